// Stand-in for Minecraft 1.20.1's Main: only the members the mod and the stand-in host call.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** The start: the host's part of running the mod, on the stand-in server (see DESIGN.md, "The start"). */
public class Main {
    private static final String END = "\u0000end";

    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Dev";
        MinecraftServer server = new MinecraftServer(Path.of("run", "world"));
        server.start();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        server.op(profile, 4);
        ServerPlayer player = server.m_6846_().login(profile);
        System.out.println(name + " joined the game");

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) if (!line.isBlank()) lines.add(line.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        int shown = 0;
        long next = System.nanoTime();
        while (true) { // one input line a tick, its feedback printed right after it
            String line = lines.poll();
            if (END.equals(line)) break;
            if (line != null) {
                System.out.println("> " + line);
                server.m_129892_().m_230957_(player.m_20203_(), line);
            }
            server.tick();
            for (; shown < player.messages.size(); shown++) System.out.println(text(player.messages.get(shown)));
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
        }
        server.stop();
        System.out.println("Server stopped");
    }

    private static String text(Component c) { return c.getString(); }
}
