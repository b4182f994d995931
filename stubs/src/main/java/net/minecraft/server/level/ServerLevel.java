// Stand-in for Minecraft 1.20.1's ServerLevel: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    @Nullable
    private final ChunkGenerator generator;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    /** Where the set blocks, block entities and entities are saved (the chunks' place: next to the level's data folder). */
    private final File blocksFile;
    private final Map<Long, NoiseColumn> columns = new HashMap<>();
    /** Positions whose block entity changed this tick (sendBlockUpdated). */
    private final Set<BlockPos> changed = new LinkedHashSet<>();
    /** Particles sent from this level, kept for a console or a test to read (nothing is drawn). */
    public final List<ParticleOptions> sentParticles = new ArrayList<>();

    /** A level of the stand-in server; without a generator its terrain is flat stone below y 64. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable ChunkGenerator generator,
            int minY, int height, boolean hasSkyLight, File dataFolder) {
        super(dimension, false, minY, height, hasSkyLight);
        this.server = server;
        this.generator = generator;
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.blocksFile = new File(dataFolder.getParentFile(), "blocks.dat");
    }

    @Override
    public MinecraftServer m_7654_() { return server; } // getServer

    @Override
    public ServerLevel m_6018_() { return this; } // getLevel

    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage

    public ServerChunkCache m_7726_() { return chunkSource; } // getChunkSource

    @Nullable
    public ChunkGenerator generator() { return generator; }

    @Override
    protected BlockState terrainAt(BlockPos pos) {
        if (generator == null) return pos.m_123342_() < 64 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
        long key = (long) pos.m_123341_() << 32 | (pos.m_123343_() & 0xFFFFFFFFL);
        return columns.computeIfAbsent(key, k -> generator.m_214184_(pos.m_123341_(), pos.m_123343_(), this, new RandomState()))
                .m_183556_(pos.m_123342_());
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ServerPlayer> m_6907_() { return (List<ServerPlayer>) super.m_6907_(); } // players

    @Nullable
    public Entity m_8791_(UUID id) { // getEntity
        for (Entity e : entities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** Every loaded entity the test takes and the filter accepts, wherever it is in the level. */
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) { // getEntities
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities())) {
            T t = test.m_141992_(e);
            if (t != null && !e.m_213877_() && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) { // sendParticles
        sentParticles.add(particle);
        return count;
    }

    public void m_8624_(ServerPlayer player) { m_7967_(player); } // addNewPlayer

    // sendBlockUpdated: marks the position; its update packet is built at the end of the tick.
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { changed.add(pos.m_7949_()); }

    // Host hook, at the end of the tick as the chunk holders do: each changed block entity's update packet goes to
    // the players in this level (the local player's client handles it at once, others get it on their connection).
    public void broadcastChanges() {
        List<BlockPos> positions = new ArrayList<>(changed);
        changed.clear();
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        for (BlockPos pos : positions) {
            BlockEntity be = m_7702_(pos);
            Packet<?> packet = be == null ? null : be.m_58483_(); // getUpdatePacket
            if (packet == null) continue;
            for (ServerPlayer p : m_6907_()) {
                if (local != null && local.m_20148_().equals(p.m_20148_())) Minecraft.m_91087_().m_91403_().handle(packet);
                else p.f_8906_.m_9829_(packet); // send
            }
        }
    }

    // Host hook: writes the set blocks, the block entities' and the other entities' save tags (players aside), as the
    // chunks are saved.
    public void saveBlocks() {
        ListTag blocks = new ListTag();
        placedBlocks().forEach((pos, state) -> {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", pos);
            t.m_128365_("State", NbtUtils.m_129202_(state)); // writeBlockState
            blocks.add(t);
        });
        ListTag entities = new ListTag();
        for (BlockEntity be : blockEntities().values()) entities.add(be.m_187481_()); // saveWithFullMetadata
        ListTag others = new ListTag();
        for (Entity e : entities()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            if (e instanceof Player || e.m_213877_() || !e.m_142391_() || id == null) continue; // shouldBeSaved
            CompoundTag t = e.m_20240_(new CompoundTag()); // saveWithoutId
            t.m_128359_("id", id.toString());
            others.add(t);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Blocks", blocks);
        tag.m_128365_("BlockEntities", entities);
        tag.m_128365_("Entities", others);
        try {
            blocksFile.getParentFile().mkdirs();
            NbtIo.m_128944_(tag, blocksFile);
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + blocksFile, e);
        }
    }

    // Host hook: reads what saveBlocks wrote; each block entity is loaded from its tag, added and told onLoad, and each
    // entity is made by its type and loaded, as when its chunk loads.
    public void loadBlocks() {
        if (!blocksFile.exists()) return;
        CompoundTag tag;
        try {
            tag = NbtIo.m_128937_(blocksFile);
        } catch (IOException e) {
            throw new RuntimeException("Could not read " + blocksFile, e);
        }
        ListTag blocks = tag.m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag t = blocks.m_128728_(i);
            placedBlocks().put(t.m_128454_("Pos"), NbtUtils.m_247651_(null, t.m_128469_("State"))); // readBlockState
        }
        ListTag entities = tag.m_128437_("BlockEntities", 10);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag t = entities.m_128728_(i);
            BlockPos pos = new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z"));
            BlockEntity be = BlockEntity.m_155241_(pos, m_8055_(pos), t); // loadStatic
            if (be == null) continue;
            m_151523_(be); // setBlockEntity
            be.onLoad();
        }
        ListTag others = tag.m_128437_("Entities", 10);
        for (int i = 0; i < others.size(); i++) {
            CompoundTag t = others.m_128728_(i);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(t.m_128461_("id")));
            Entity e = type == null ? null : type.m_20615_(this); // create
            if (e == null) continue;
            e.m_20258_(t); // load
            m_7967_(e); // posts EntityJoinLevelEvent, as Forge does for entities loaded with their chunk
        }
    }

    public void m_143261_(ServerPlayer player) { m_7967_(player); } // addDuringTeleport
}
