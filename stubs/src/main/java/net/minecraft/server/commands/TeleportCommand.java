// Stand-in for Minecraft 1.20.1's TeleportCommand: only /tp <targets> <destination>, for players (the stand-in's EntityArgument selects players).
package net.minecraft.server.commands;

import java.util.Collection;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

public class TeleportCommand {
    public static void m_139008_(CommandDispatcher<CommandSourceStack> dispatcher) { // register
        // Only the targets-and-destination form; Minecraft's /tp also takes a lone destination,
        // coordinates and rotation.
        dispatcher.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("destination", EntityArgument.m_91470_())
                                .executes(ctx -> teleportToEntity(ctx.getSource(), EntityArgument.m_91477_(ctx, "targets"),
                                        EntityArgument.m_91477_(ctx, "destination").iterator().next())))));
    }

    // As Forge does it: EntityTeleportEvent.TeleportCommand before each move; a cancelled one leaves that target in place.
    private static int teleportToEntity(CommandSourceStack source, Collection<ServerPlayer> targets, ServerPlayer destination) {
        for (ServerPlayer target : targets) {
            if (MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(target, destination.m_20185_(), destination.m_20189_()))) continue;
            target.m_8999_(destination.m_284548_(), destination.m_20185_(), destination.m_20186_(), destination.m_20189_(),
                    destination.m_146908_(), destination.m_146909_());
        }
        // A fixed plural text here; Minecraft's translated message names the single target when
        // there is one.
        source.m_288197_(() -> Component.m_237113_("Teleported " + targets.size() + " entities to " + destination.m_36316_().getName()), true);
        return targets.size();
    }
}
