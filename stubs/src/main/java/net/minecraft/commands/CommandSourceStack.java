// Stand-in for Minecraft 1.20.1's CommandSourceStack: only the members the mod and the stand-in host call.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Who runs a command, where, and with what permission. Feedback and failures are kept (shared by the
// copies made from this stack) and passed to an optional sink, e.g. a console printer or the player's chat.
public class CommandSourceStack {
    private static final class Output {
        final List<Component> feedback = new ArrayList<>();
        final List<Component> failures = new ArrayList<>();
        @Nullable Consumer<Component> sink;
    }

    @Nullable private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final boolean silent;
    private final Output output;

    public CommandSourceStack(@Nullable Entity entity, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, MinecraftServer server) {
        this(entity, position, level, permissionLevel, textName, server, false, new Output());
    }

    private CommandSourceStack(@Nullable Entity entity, Vec3 position, ServerLevel level, int permissionLevel,
                               String textName, MinecraftServer server, boolean silent, Output output) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.silent = silent;
        this.output = output;
    }

    // The console: no entity, the overworld at the origin, permission 4; messages go to the server's log.
    public static CommandSourceStack forServer(MinecraftServer server) {
        return new CommandSourceStack(null, Vec3.f_82478_, server.m_129783_(), 4, "Server", server).setSink(server::m_213846_);
    }

    // Where feedback and failures are printed as they come (null: only kept).
    public CommandSourceStack setSink(@Nullable Consumer<Component> sink) {
        output.sink = sink;
        return this;
    }

    public List<Component> feedback() { return output.feedback; } // messages from sendSuccess

    public List<Component> failures() { return output.failures; } // messages from sendFailure

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission

    @Nullable
    public Entity m_81373_() { return entity; } // getEntity

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public MinecraftServer m_81377_() { return server; } // getServer

    public ServerLevel m_81372_() { return level; } // getLevel

    public Vec3 m_81371_() { return position; } // getPosition

    public CommandSourceStack m_81325_(int level) { // withPermission
        return level == permissionLevel ? this
            : new CommandSourceStack(entity, position, this.level, level, textName, server, silent, output);
    }

    public CommandSourceStack m_81324_() { // withSuppressedOutput
        return silent ? this : new CommandSourceStack(entity, position, level, permissionLevel, textName, server, true, output);
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) { // sendSuccess
        if (silent) return;
        Component c = message.get();
        output.feedback.add(c);
        if (output.sink != null) output.sink.accept(c);
    }

    public void m_81352_(Component message) { // sendFailure
        if (silent) return;
        output.failures.add(message);
        if (output.sink != null) output.sink.accept(message);
    }
}
