// Stand-in for Minecraft 1.20.1's EntityArgument: only the members the mod and the stand-in host call.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

// Parses a player name, a UUID or a selector (@a, @p, @r, @s); players are looked up when the command runs.
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    /**
     * There is no listSuggestions override, so the interface's default gives no completions, where
     * the game suggests player names and selectors.
     */
    public static EntityArgument m_91470_() { return new EntityArgument(); } // players

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) // getPlayers
            throws CommandSyntaxException {
        List<ServerPlayer> found = select(context.getSource(), context.getArgument(name, String.class));
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException { return readTarget(reader); }

    static String readTarget(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only the selector letter is read here; unlike the game, a bracketed argument list such
        // as [distance=..5] is not parsed and is left unread.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char type = reader.canRead() ? reader.peek() : ' ';
            if ("aprs".indexOf(type) < 0) throw reader.error("Unknown selector type '@" + (type == ' ' ? "" : type) + "'", start);
            reader.skip();
            return "@" + type;
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty() || name.length() > 16 && !isUuid(name)) throw reader.error("Invalid name or UUID", start);
        return name;
    }

    private static boolean isUuid(String s) {
        try {
            java.util.UUID.fromString(s);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // The online players a name, UUID or selector stands for, seen from the source.
    static List<ServerPlayer> select(CommandSourceStack source, String target) {
        List<ServerPlayer> online = source.m_81377_().m_6846_().m_11314_();
        List<ServerPlayer> out = new ArrayList<>();
        switch (target) {
            case "@a" -> out.addAll(online);
            case "@s" -> {
                if (source.m_81373_() instanceof ServerPlayer self) out.add(self);
            }
            case "@p", "@r" -> {
                List<ServerPlayer> here = new ArrayList<>();
                for (ServerPlayer p : online) if (p.m_9236_() == source.m_81372_()) here.add(p);
                if (here.isEmpty()) break;
                if (target.equals("@r")) {
                    out.add(here.get(source.m_81372_().f_46441_.m_188503_(here.size())));
                } else {
                    Vec3 at = source.m_81371_();
                    out.add(here.stream().min(Comparator.comparingDouble(p -> distSqr(p, at))).get());
                }
            }
            default -> {
                for (ServerPlayer p : online)
                    if (p.m_36316_().getName().equalsIgnoreCase(target) || p.m_20148_().toString().equalsIgnoreCase(target)) out.add(p);
            }
        }
        return out;
    }

    private static double distSqr(ServerPlayer p, Vec3 at) {
        double dx = p.m_20185_() - at.f_82479_, dy = p.m_20186_() - at.f_82480_, dz = p.m_20189_() - at.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
}
