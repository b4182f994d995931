package net.privomex.cursedsecrets;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Base of the tests: a fresh stand-in server on a temporary world, with the mod loaded once per JVM by the start's loader. */
abstract class ModTest {
    @TempDir
    Path world;
    MinecraftServer server;

    MinecraftServer start() {
        server = new MinecraftServer(world);
        server.start();
        return server;
    }

    /** Stops the running server and starts a new one on the same world folder. */
    MinecraftServer restart() {
        server.stop();
        return start();
    }

    ServerPlayer login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        server.op(profile, 4);
        return server.m_6846_().login(profile);
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Runs a command as the player and returns what it printed (feedback and failures). */
    String run(ServerPlayer player, String command) {
        int before = player.messages.size();
        server.m_129892_().m_230957_(player.m_20203_(), command);
        StringBuilder out = new StringBuilder();
        for (int i = before; i < player.messages.size(); i++) out.append(player.messages.get(i).getString()).append('\n');
        return out.toString();
    }

    @AfterEach
    void stopServer() {
        if (server != null) server.stop();
    }
}
