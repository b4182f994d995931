// Stand-in for Minecraft 1.20.1's GameProfileArgument: only the members the mod and the stand-in host call.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// A selector resolves to online players' profiles; a name to an online player, else the server's profile cache.
public class GameProfileArgument implements ArgumentType<String> {
    private GameProfileArgument() {}

    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); } // gameProfile

    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) // getGameProfiles
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String target = context.getArgument(name, String.class);
        List<GameProfile> out = new ArrayList<>();
        for (ServerPlayer p : EntityArgument.select(source, target)) out.add(p.m_36316_());
        if (!out.isEmpty()) return out;
        if (target.startsWith("@")) throw new CommandSyntaxException("No player was found");
        MinecraftServer server = source.m_81377_();
        Optional<GameProfile> cached = server.m_129927_() == null ? Optional.empty() : server.m_129927_().m_10996_(target);
        if (cached.isEmpty()) throw new CommandSyntaxException("Unknown player");
        out.add(cached.get());
        return out;
    }

    /**
     * In this stub the argument parses to the raw target string, which getGameProfiles resolves
     * later, whereas Minecraft's parse returns a result object that resolves the profiles itself.
     */
    @Override
    public String parse(StringReader reader) throws CommandSyntaxException { return EntityArgument.readTarget(reader); }
}
