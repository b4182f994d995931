// Stand-in for Minecraft 1.20.1's Level: only the members the mod and the stand-in host call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld")); // OVERWORLD
    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int height;
    private final boolean hasSkyLight;
    private long gameTime;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    /** Sounds played in this level, kept for a console or a test to read (nothing is heard). */
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int minY, int height, boolean hasSkyLight) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.minY = minY;
        this.height = height;
        this.hasSkyLight = hasSkyLight;
    }

    public ResourceKey<Level> m_46472_() { return dimension; } // dimension

    @Override
    public boolean m_5776_() { return f_46443_; } // isClientSide

    @Nullable
    public MinecraftServer m_7654_() { return null; } // getServer

    public DamageSources m_269111_() { return damageSources; } // damageSources

    public long m_46467_() { return gameTime; } // getGameTime

    public void setGameTime(long time) { gameTime = time; } // host: the saved game time, read back at start

    @Override
    public int m_141937_() { return minY; } // getMinBuildHeight

    @Override
    public int m_141928_() { return height; } // getHeight

    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < minY || pos.m_123342_() >= m_151558_(); } // isOutsideBuildHeight

    /**
     * Every position inside the build height counts as loaded here, where Minecraft also requires
     * its chunk to be loaded.
     */
    public boolean m_46749_(BlockPos pos) { return !m_151570_(pos); } // isLoaded

    public boolean isLoaded(BlockPos pos) { return m_46749_(pos); }

    public boolean m_7232_(int chunkX, int chunkZ) { return true; } // hasChunk

    public LevelChunk m_6325_(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); } // getChunk

    /** The block a position holds before anything is set there: the level's terrain. */
    protected BlockState terrainAt(BlockPos pos) { return Blocks.f_50016_.m_49966_(); }

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        // Outside the build height this gives plain air, where Minecraft gives void air.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : terrainAt(pos);
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); } // getFluidState

    /**
     * The flags are ignored and, unlike Minecraft, no neighbour update, shape update or client
     * update follows a change.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        if (m_151570_(pos)) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        blocks.put(at.m_121878_(), state);
        if (old.m_60734_() != state.m_60734_()) {
            old.m_60753_(this, at, state, false);
            BlockEntity oldBe = blockEntities.remove(at);
            tickers.remove(at);
            if (oldBe != null) oldBe.m_7651_();
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(at, state);
                if (be != null) {
                    m_151523_(be);
                    be.onLoad();
                }
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate

    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3); } // removeBlock

    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity entity) { // destroyBlock
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && this instanceof net.minecraft.server.level.ServerLevel) {
            Block.m_49881_(state, this, pos, m_7702_(pos), entity, ItemStack.f_41583_);
        }
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { } // sendBlockUpdated

    // A blast at (x, y, z): blocks are blown up unless the interaction is NONE (Forge's Detonate is posted in between).
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) { // explode
        // Every interaction but NONE breaks blocks here, without the game rules Minecraft
        // consults, and no entity is hurt or pushed.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); } // getBlockEntity

    @SuppressWarnings("unchecked")
    public void m_151523_(BlockEntity be) { // setBlockEntity
        BlockPos pos = be.m_58899_();
        be.m_142339_(this);
        blockEntities.put(pos, be);
        if (be.m_58900_().m_60734_() instanceof EntityBlock eb) {
            BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) eb.m_142354_(this, be.m_58900_(), be.m_58903_());
            if (ticker != null) tickers.put(pos, ticker);
        }
    }

    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    // Host hook: the blocks set in this level over its terrain (packed position to state), as its chunks hold them.
    public Map<Long, BlockState> placedBlocks() { return blocks; }

    /**
     * Every heightmap type is treated alike here: the first non-air block from the top counts,
     * whereas Minecraft's types differ in which blocks they count.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) { // getHeight
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, m_151558_() - 1, z);
        for (; p.m_123342_() >= minY; p.m_122184_(0, -1, 0)) {
            if (!m_8055_(p).m_60795_()) return p.m_123342_() + 1;
        }
        return minY;
    }

    public boolean m_45527_(BlockPos pos) { return m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_(); } // canSeeSky

    /**
     * Only 15 or 0 here, by sky visibility alone, where Minecraft also weighs block light and sky
     * darkening.
     */
    public int m_46803_(BlockPos pos) { return hasSkyLight && m_45527_(pos) ? 15 : 0; } // getMaxLocalRawBrightness

    /**
     * A fixed value here, where Minecraft derives it from the difficulty, the time and the chunk's
     * inhabited time.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(1.5F); } // getCurrentDifficultyAt

    /**
     * The entity and block shapes are ignored here: any non-air block without fluid fills its
     * whole cube, unlike Minecraft, which tests collision shapes and entity collisions.
     */
    public boolean m_45756_(@Nullable Entity entity, AABB box) { // noCollision
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_ - 1.0E-7, box.f_82292_ - 1.0E-7, box.f_82293_ - 1.0E-7))) {
            if (solid(m_8055_(p))) return false;
        }
        return true;
    }

    private static boolean solid(BlockState state) { return !state.m_60795_() && state.m_60819_().m_76178_(); }

    /**
     * Unlike Minecraft, the block mode and block shapes are ignored, the hit point is a sample
     * point rather than the exact crossing, and a miss always reports UP.
     */
    public BlockHitResult m_45547_(ClipContext ctx) { // clip: walks the ray in 1/32-block steps
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), d = to.m_82546_(from);
        int steps = Math.max(1, (int) Math.ceil(d.m_82553_() * 32));
        BlockPos last = BlockPos.m_274446_(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.m_82549_(d.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(at);
            if (i > 0 && pos.equals(last)) continue;
            BlockState state = m_8055_(pos);
            if (solid(state) || ctx.fluid().m_45731_(state.m_60819_())) {
                return new BlockHitResult(at, face(last, pos), pos, false);
            }
            last = pos;
        }
        return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
    }

    private static Direction face(BlockPos from, BlockPos hit) {
        for (Direction dir : Direction.values()) if (hit.m_121945_(dir).equals(from)) return dir;
        return Direction.UP;
    }

    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> entities() { return entities; }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); } // getEntitiesOfClass

    public List<? extends Player> m_6907_() { // players
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        playedSounds.add(sound);
    }

    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) { // playSound
        playedSounds.add(sound);
    }

    /** One game tick of this level: entities, then block-entity tickers. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> t : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(t.getKey());
            if (be != null && !be.m_58901_()) t.getValue().m_155252_(this, t.getKey(), be.m_58900_(), be);
        }
    }
}
