// Stand-in for Minecraft 1.20.1's ServerLevel: only the members the mod and the stand-in host call.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    @Nullable
    private final ChunkGenerator generator;
    private final DimensionDataStorage dataStorage;
    private final Map<Long, NoiseColumn> columns = new HashMap<>();
    /** Particles sent from this level, kept for a console or a test to read (nothing is drawn). */
    public final List<ParticleOptions> sentParticles = new ArrayList<>();

    /** A level of the stand-in server; without a generator its terrain is flat stone below y 64. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable ChunkGenerator generator,
            int minY, int height, boolean hasSkyLight, File dataFolder) {
        super(dimension, false, minY, height, hasSkyLight);
        this.server = server;
        this.generator = generator;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() { return server; } // getServer

    @Override
    public ServerLevel m_6018_() { return this; } // getLevel

    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage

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

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx,
            double dy, double dz, double speed) { // sendParticles
        sentParticles.add(particle);
        return count;
    }

    public void m_8624_(ServerPlayer player) { m_7967_(player); } // addNewPlayer

    public void m_143261_(ServerPlayer player) { m_7967_(player); } // addDuringTeleport
}
