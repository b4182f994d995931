// Stand-in for Minecraft 1.20.1's MinecraftServer: only the members the mod and the stand-in host call.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The stand-in server: levels, players, commands and the tick, on one world folder. */
public class MinecraftServer {
    /** The vanilla chest loot tables the stand-in loads (the ones the mod adds pools to). */
    public static final List<ResourceLocation> CHEST_TABLES = Stream.of("ancient_city", "woodland_mansion",
            "stronghold_library", "desert_pyramid", "jungle_temple", "abandoned_mineshaft", "simple_dungeon",
            "bastion_treasure", "end_city_treasure").map(n -> new ResourceLocation("minecraft", "chests/" + n)).toList();
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache;
    private final Commands commands = new Commands();
    private final Map<java.util.UUID, Integer> ops = new HashMap<>();
    /**
     * Only the CHEST_TABLES entries are held here, where Minecraft loads every loot table from the
     * data packs.
     */
    private final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
    private final Queue<Runnable> pending = new ArrayDeque<>();
    private int tickCount;
    /** Feedback for the console (the server as a command source), in order. */
    public final List<Component> consoleMessages = new ArrayList<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        worldDir.toFile().mkdirs();
        this.profileCache = new GameProfileCache(worldDir.resolve("usercache.json"));
    }

    /** Loads the mods (once per JVM), builds the levels, loads the loot tables and registers the commands. */
    public void start() {
        ModLoader.load();
        ServerLifecycleHooks.handleServerAboutToStart(this);
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, null, -64, 384, true, worldDir.resolve("data").toFile()));
        for (String path : findResources("data/", "/dimension/")) loadDimension(path);
        for (ServerLevel level : levels.values()) level.loadBlocks();
        File levelDat = worldDir.resolve("level.dat").toFile();
        if (levelDat.exists()) {
            try {
                // level.dat carries only Data.Time here, read back into every level, where
                // Minecraft's level.dat holds the world's settings as well.
                long time = NbtIo.m_128937_(levelDat).m_128469_("Data").m_128454_("Time");
                for (ServerLevel level : levels.values()) level.setGameTime(time);
            } catch (IOException e) {
                throw new RuntimeException("Could not read " + levelDat, e);
            }
        }
        for (ResourceLocation id : CHEST_TABLES) {
            // The event gets a table made with the no-argument constructor, not one parsed from
            // the table's JSON as in Minecraft.
            LootTable table = new LootTable();
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(id, table));
            lootTables.put(id, table);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    private void loadDimension(String path) {
        String[] parts = path.split("/"); // data/<ns>/dimension/<name>.json
        ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
        JsonObject dim = readJson(path).getAsJsonObject();
        ResourceLocation typeId = new ResourceLocation(dim.get("type").getAsString());
        JsonObject type = readJson("data/" + typeId.m_135827_() + "/dimension_type/" + typeId.m_135815_() + ".json").getAsJsonObject();
        JsonObject gen = dim.getAsJsonObject("generator");
        @SuppressWarnings("unchecked")
        Codec<? extends ChunkGenerator> codec = (Codec<? extends ChunkGenerator>) BuiltInRegistries.f_256914_
                .m_7745_(new ResourceLocation(gen.get("type").getAsString()));
        if (codec == null) throw new IllegalStateException("Unknown chunk generator " + gen.get("type") + " in " + path);
        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
        File data = worldDir.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_()).resolve("data").toFile();
        levels.put(key, new ServerLevel(this, key, codec.parse(gen), type.get("min_y").getAsInt(),
                type.get("height").getAsInt(), type.get("has_skylight").getAsBoolean(), data));
    }

    private static com.google.gson.JsonElement readJson(String path) {
        InputStream in = MinecraftServer.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing resource " + path);
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        } catch (IOException e) {
            throw new RuntimeException(path, e);
        }
    }

    /** Class-path resources whose path starts with prefix and holds part, e.g. data/x/dimension/y.json. */
    private static List<String> findResources(String prefix, String part) {
        TreeSet<String> out = new TreeSet<>();
        try {
            Enumeration<URL> roots = MinecraftServer.class.getClassLoader().getResources(prefix);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI()).getParent();
                    try (Stream<Path> walk = Files.walk(base.resolve(prefix))) {
                        walk.filter(Files::isRegularFile).map(p -> base.relativize(p).toString().replace(File.separatorChar, '/'))
                                .filter(p -> p.contains(part)).forEach(out::add);
                    }
                } else if (url.getProtocol().equals("jar")) {
                    String file = url.getPath().substring(5, url.getPath().indexOf('!'));
                    try (JarFile jar = new JarFile(Paths.get(new URL("file:" + file).toURI()).toFile())) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(prefix) && n.contains(part) && !n.endsWith("/"))
                                .forEach(out::add);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return new ArrayList<>(out);
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); } // getLevel

    @Nullable
    public ServerLevel levelByName(String id) {
        for (ServerLevel l : levels.values()) if (l.m_46472_().m_135782_().toString().equals(id)) return l;
        return null;
    }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); } // getAllLevels

    public PlayerList m_6846_() { return playerList; } // getPlayerList

    public GameProfileCache m_129927_() { return profileCache; } // getProfileCache

    public Commands m_129892_() { return commands; } // getCommands

    public int m_129921_() { return tickCount; } // getTickCount

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); } // getWorldPath

    public Map<ResourceLocation, LootTable> lootTables() { return lootTables; }

    public void op(GameProfile profile, int level) { ops.put(profile.getId(), level); }

    public int m_129944_(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); } // getProfilePermissions

    public CommandSourceStack m_129893_() { return CommandSourceStack.forServer(this); } // createCommandSourceStack

    /**
     * Keeps the message in consoleMessages for the host to print, where Minecraft writes it to the
     * server log.
     */
    public void m_213846_(Component message) { consoleMessages.add(message); } // sendSystemMessage

    /** One tick: the server, level and player tick events, entities and block entities, queued work, block-entity
     *  updates, then the client. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        for (Runnable r; (r = pending.poll()) != null; ) r.run();
        for (ServerLevel level : levels.values()) level.broadcastChanges();
        Minecraft.m_91087_().m_91398_(); // the integrated client ticks with the server
    }

    /** Writes the game time (level.dat), every level's saved data and blocks, every player and the profile cache. */
    public void save() {
        CompoundTag data = new CompoundTag();
        data.m_128356_("Time", m_129783_().m_46467_());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", data);
        try {
            NbtIo.m_128944_(root, worldDir.resolve("level.dat").toFile());
        } catch (IOException e) {
            throw new RuntimeException("Could not write level.dat", e);
        }
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
        for (ServerLevel level : levels.values()) level.saveBlocks();
        for (var p : playerList.m_11314_()) playerList.save(p);
        profileCache.m_11006_();
    }

    /** Posts ServerStoppingEvent, logs everyone out (writing their files) and saves. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (var p : new ArrayList<>(playerList.m_11314_())) playerList.logout(p);
        save();
        ServerLifecycleHooks.handleServerStopped(this);
    }
}
