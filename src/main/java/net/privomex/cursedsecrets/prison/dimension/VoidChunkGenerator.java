/*
 * Generates chunks with nothing in them. The chunk-building hook hands the chunk back untouched,
 * and the build, carve and spawn hooks do nothing. Height queries report fixed bounds of 0 and
 * 256. Column sampling returns 256 copies of one block state. Instances are serialised through
 * CODEC, which stores only the biome source, so the generator keeps no other state to persist.
 */
package net.privomex.cursedsecrets.prison.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * An empty void generator: no terrain, surface, carvers or mob spawns. Every
 * column is air from y 0 up to the generation depth.
 */
public class VoidChunkGenerator extends ChunkGenerator {

    /**
     * Reads and writes a single map field, biome_source, through BiomeSource.f_47888_. Decoding
     * passes the result to the one-argument constructor, and encoding reads f_62137_ back from the
     * generator.
     */
    public static final Codec<VoidChunkGenerator> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.f_62137_)
            ).apply(instance, VoidChunkGenerator::new));

    /**
     * Together with GEN_DEPTH this sets a column that starts at y 0 and spans 256 blocks, so it
     * covers y 0 through 255.
     */
    private static final int MIN_Y = 0;
    private static final int GEN_DEPTH = 256;

    public VoidChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState randomState,
                                                    StructureManager structureManager,
                                                    ChunkAccess chunk) {
        // Wraps the given chunk in an already completed future, so nothing is scheduled on the
        // executor and the chunk comes back exactly as it was received.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structureManager,
                          RandomState randomState, ChunkAccess chunk) {
        // nothing to build
    }

    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState randomState,
                          BiomeManager biomeManager, StructureManager structureManager,
                          ChunkAccess chunk, GenerationStep.Carving step) {
        // nothing to carve
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
        // no natural mob spawns
    }

    @Override
    public int m_6331_() {
        // Uses the same 256 that sets the length of the sampled column below, so the reported
        // depth and the column always agree.
        return GEN_DEPTH;
    }

    @Override
    public int m_6337_() {
        return MIN_Y;
    }

    @Override
    public int m_142062_() {
        // Matches m_6337_ above, so both bounds report y 0.
        return MIN_Y;
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types heightmap,
                         LevelHeightAccessor level, RandomState randomState) {
        // Ignores all of its arguments, so every x, z and heightmap type reports the same height
        // of 0.
        return MIN_Y;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState randomState) {
        // Allocates a fresh array on each call with one slot per block of depth, since the array
        // goes to the caller inside the returned column.
        BlockState[] column = new BlockState[GEN_DEPTH];
        // Fills every slot with the state that m_49966_ returns for Blocks.f_50016_, so all 256
        // positions hold the same state.
        Arrays.fill(column, Blocks.f_50016_.m_49966_());
        // Anchors the column at MIN_Y, so index 0 stands for y 0 and index 255 stands for y 255.
        return new NoiseColumn(MIN_Y, column);
    }

    @Override
    public void m_213600_(List<String> info, RandomState randomState, BlockPos pos) {
        // no debug info
    }
}
