package net.privomex.cursedsecrets.prison.capture;

import cursedfate.init.CursedfateModMobEffects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CursedSecrets;
import net.privomex.cursedsecrets.prison.dimension.PrisonDimensions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

import org.joml.Quaternionf;

/**
 * Server-wide saved registry of everyone held in the prison dimension.
 * Each captive gets their own plot on a line along the X axis, with the
 * plots spaced far apart.
 */
public class PrisonData extends SavedData {
    public static final String NAME = "cursedsecrets_captives";

    /** Distance, along X, between consecutive captive plots. */
    private static final int PLOT_SPACING = 512;
    /** X of the first plot. */
    private static final int PLOT_ORIGIN_X = 256;
    /** Y of every plot's centre (the floor is one block below). */
    private static final int CELL_Y = 96;
    /** Horizontal radius of a cell (7x7 including the walls). */
    private static final int CELL_RADIUS = 3;

    /**
     * A captive: where they came from, which plot they occupy, and who may open
     * the cell's front gate. The captor is always authorized.
     */
    public static final class Record {
        public final UUID cellId;            // stable identity of this cell occupancy
        public final UUID captor;
        public final ResourceLocation returnDim; // orig dimension at capture
        public final double rx, ry, rz;
        public final float ryaw, rpitch;     // origin position, used to send them back
        public final int plotIndex;          // which plot they occupy in the prison
        /** Explicit release location; when set, a returning player is sent here instead of their origin. */
        @Nullable public ResourceLocation outDim;
        public double outX, outY, outZ;
        public String captiveName = "";
        public String captorName = "";
        public int generation = 1;           // +1 every time the cell's keys are revoked
        public final Set<UUID> authorized = new LinkedHashSet<>();

        Record(UUID cellId, UUID captor, ResourceLocation returnDim, double rx, double ry, double rz,
                float ryaw, float rpitch, int plotIndex) {
            this.cellId = cellId;
            this.captor = captor;
            this.returnDim = returnDim;
            this.rx = rx; this.ry = ry; this.rz = rz;
            this.ryaw = ryaw; this.rpitch = rpitch;
            this.plotIndex = plotIndex;
            // The captor is authorized from creation on; readMap keeps this after a load.
            this.authorized.add(captor);
        }

        public boolean mayOpenFrontGate(UUID who) { return authorized.contains(who); }
    }

    private final Map<UUID, Record> captives = new LinkedHashMap<>();
    /** Captives freed while their player was offline or their mob unloaded; drained on next login or load. Keyed by uuid. */
    private final Map<UUID, Record> pendingReturn = new LinkedHashMap<>();
    private int nextPlot = 0;
    private boolean debug = false; // persisted debug flag

    // ---- static access --------------------------------------------------

    public static PrisonData get(MinecraftServer server) {
        // Stored in the overworld's data storage.
        ServerLevel overworld = server.m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        // load is used when saved data exists under NAME, and a new empty instance otherwise.
        return storage.m_164861_(PrisonData::load, PrisonData::new, NAME);
    }

    // ---- queries --------------------------------------------------------

    public boolean isCaptive(UUID id) { return captives.containsKey(id); }

    /** Whether debug mode is on. */
    public boolean isDebug() { return debug; }

    public void setDebug(boolean value) {
        this.debug = value;
        m_77762_();
    }

    @Nullable public Record record(UUID id) { return captives.get(id); }

    /**
     * Returns a copy, so callers may release captives while walking it.
     */
    public List<UUID> all() { return new ArrayList<>(captives.keySet()); }

    /** Every captive a given player is currently holding. */
    public List<UUID> capturedBy(UUID captor) {
        List<UUID> out = new ArrayList<>();
        for (Map.Entry<UUID, Record> e : captives.entrySet()) {
            if (e.getValue().captor.equals(captor)) out.add(e.getKey());
        }
        return out;
    }

    /** The most recently imprisoned captive, or {@code null} if none. */
    @Nullable public UUID mostRecent() {
        UUID last = null;
        // The last key in insertion order is the newest capture, since capture never re-puts an
        // existing key.
        for (UUID id : captives.keySet()) last = id; // LinkedHashMap keeps insertion order
        return last;
    }

    // ---- capture / release ---------------------------------------------

    /**
     * Capture {@code target}: stash where they came from, carve out a fresh plot,
     * place the cell around it, teleport the target in, and lock them down.
     * Returns the new record, or {@code null} if {@code target} is already captive
     * or the prison dimension is unavailable.
     */
    @Nullable
    public Record capture(MinecraftServer server, ServerPlayer captor, LivingEntity target) {
        if (captives.containsKey(target.m_20148_())) return null;
        ServerLevel prison = server.m_129880_(PrisonDimensions.PRISON_LEVEL);
        if (prison == null) {
            CursedSecrets.LOGGER.warn("Prison dimension is missing; cannot capture {}", target.m_7755_().getString());
            return null;
        }

        // Plot indices only ever grow and release never hands one back, so a new captive never
        // lands in a cell that still holds skulls or another captive. Plot 0 sits at X 256, plot 1
        // at 768, plot 2 at 1280.
        int plot = nextPlot++;
        Record rec = new Record(UUID.randomUUID(), captor.m_20148_(),
                target.m_9236_().m_46472_().m_135782_(),
                target.m_20185_(), target.m_20186_(), target.m_20189_(),
                target.m_146908_(), target.m_146909_(), plot);
        rec.captiveName = target.m_7755_().getString();
        rec.captorName = captor.m_36316_().getName();
        // The record is stored and marked dirty before the cell is built and the target moved, so
        // the capture is saved even if a later step fails.
        captives.put(target.m_20148_(), rec);
        this.m_77762_();

        BlockPos center = plotCenter(plot);
        buildCell(prison, center);

        LivingEntity placed = teleportInto(prison, target, center);
        // Applies to the entity that actually arrived, which for a mob may be a new instance.
        applyCaptiveState(placed);

        prison.m_5594_(null, center, SoundEvents.f_11774_, SoundSource.PLAYERS, 1f, 0.5f);
        return rec;
    }

    /**
     * Release {@code captiveId} back to their origin position (or, if that dimension
     * is gone, to their respawn point in the overworld) and clear the prison cell.
     * @return {@code false} if they weren't a captive.
     */
    public boolean release(MinecraftServer server, UUID captiveId) {
        Record rec = captives.remove(captiveId);
        if (rec == null) return false;
        this.m_77762_();

        ServerLevel cellLevel = server.m_129880_(PrisonDimensions.PRISON_LEVEL);
        // The skulls are cleared whether or not the captive is found.
        if (cellLevel != null) clearSkeletonHold(cellLevel, plotCenter(rec.plotIndex));

        ServerPlayer player = server.m_6846_().m_11259_(captiveId);
        if (player != null) {
            returnPlayer(server, player, rec);  // online: free now
            return true;
        }
        // The captive is a mob currently in the shared level?
        ServerLevel prison = server.m_129880_(PrisonDimensions.PRISON_LEVEL);
        Entity mob = prison != null ? prison.m_8791_(captiveId) : null;
        if (mob instanceof LivingEntity living && !(mob instanceof Player)) {
            returnMob(server, living, rec);     // free a mob immediately
            return true;
        }
        // Not found: queue for their next login, or, for a mob in an unloaded cell, its next load.
        pendingReturn.put(captiveId, rec);
        return true;
    }

    /**
     * Release {@code captiveId} at an explicit location instead of their origin.
     * A captive who isn't online gets the location stored and goes through the
     * normal release path.
     * @return {@code false} if they weren't a captive.
     */
    public boolean releaseAt(MinecraftServer server, UUID captiveId, ServerLevel where, double x, double y, double z) {
        Record rec = captives.get(captiveId);
        if (rec == null) return false;
        ServerPlayer player = server.m_6846_().m_11259_(captiveId);
        if (player == null) {
            // Stored on the record before delegating, so returnPlayer picks it up whether the
            // player is freed now or later through pendingReturn.
            rec.outDim = where.m_46472_().m_135782_();
            rec.outX = x; rec.outY = y; rec.outZ = z;
            return release(server, captiveId);
        }
        // The online path mirrors release, but moves the player to the given spot instead of their
        // origin.
        captives.remove(captiveId);
        this.m_77762_();

        ServerLevel cellLevel = server.m_129880_(PrisonDimensions.PRISON_LEVEL);
        if (cellLevel != null) clearSkeletonHold(cellLevel, plotCenter(rec.plotIndex));

        clearCaptiveState(player);
        // Half a block up, with pitch reset to level; yaw is kept.
        player.m_8999_(where, x, y + 0.5, z, player.m_146908_(), 0f);
        player.m_20256_(Vec3.f_82478_);
        player.f_19864_ = true;
        return true;
    }

    /** Apply a freed-while-offline record to a player as they log back in. */
    public void consumePending(MinecraftServer server, ServerPlayer player) {
        Record rec = pendingReturn.remove(player.m_20148_());
        if (rec != null) {
            this.m_77762_();
            returnPlayer(server, player, rec);
        }
    }

    private void returnPlayer(MinecraftServer server, ServerPlayer player, Record rec) {
        // An explicit release location (see releaseAt) takes precedence over the origin.
        if (rec.outDim != null) {
            ServerLevel out = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, rec.outDim));
            // If the stored release dimension doesn't load, this falls through to the normal
            // origin return.
            if (out != null) {
                player.m_8999_(out, rec.outX, rec.outY + 0.5, rec.outZ, player.m_146908_(), 0f);
                clearCaptiveState(player);
                return;
            }
        }
        ServerLevel back = returnLevel(server, rec);
        BlockPos respawn = player.m_8961_();
        double tx = rec.rx, ty = rec.ry, tz = rec.rz;
        float tyaw = rec.ryaw, tpitch = rec.rpitch;
        // The origin dimension no longer loads and returnLevel fell back to the overworld, so the
        // player's respawn point, centred on its block, is used instead of coordinates from
        // another dimension. With no respawn point, the origin coordinates are used in the
        // overworld as they are.
        if (back == server.m_129783_() && !back.m_46472_().m_135782_().equals(rec.returnDim)
                && respawn != null) {
            tx = respawn.m_123341_() + 0.5; ty = respawn.m_123342_(); tz = respawn.m_123343_() + 0.5;
        }
        player.m_8999_(back, tx, ty, tz, tyaw, tpitch);
        clearCaptiveState(player);
    }

    /** Teleport a freed mob back to their origin dimension (or the releaseAt location) and restore them. */
    private void returnMob(MinecraftServer server, LivingEntity mob, Record rec) {
        // An explicit release location (see releaseAt) takes precedence over the origin, as for players.
        ServerLevel out = rec.outDim == null ? null
                : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, rec.outDim));
        ServerLevel back = out != null ? out : returnLevel(server, rec);
        double tx = out != null ? rec.outX : rec.rx;
        double ty = out != null ? rec.outY + 0.5 : rec.ry;
        double tz = out != null ? rec.outZ : rec.rz;
        // State is cleared before the move, because a cross-dimension change can hand back a new
        // entity and the result is not kept here.
        clearCaptiveState(mob);
        // Cross-dimension mob move via the changeDimension + teleporter API.
        if (back == mob.m_9236_()) {
            mob.m_6021_(tx, ty, tz);
        } else {
            mob.changeDimension(back, new PlaceAt(tx, ty, tz));
        }
    }

    private ServerLevel returnLevel(MinecraftServer server, Record rec) {
        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, rec.returnDim);
        ServerLevel back = server.m_129880_(dimKey);
        return back != null ? back : server.m_129783_();
    }

    /** Release every captive. @return how many were released. */
    public int releaseAll(MinecraftServer server) {
        int n = 0;
        // Walks the copy returned by all(), because release removes entries from captives and
        // removing from the live map while iterating it would throw
        // ConcurrentModificationException.
        for (UUID id : all()) if (release(server, id)) n++;
        return n;
    }

    /**
     * Enforce a captive's confinement and lockdown. Teleports a player captive
     * back into their cell if they left the prison dimension, pins them to the
     * plot centre, and keeps the captive effects on.
     */
    public void enforce(MinecraftServer server, LivingEntity captive) {
        Record rec = captives.get(captive.m_20148_());
        if (rec == null) return;
        ServerLevel prison = server.m_129880_(PrisonDimensions.PRISON_LEVEL);
        if (prison == null) return;
        BlockPos center = plotCenter(rec.plotIndex);
        double cx = center.m_123341_() + 0.5, cy = center.m_123342_(), cz = center.m_123343_() + 0.5;

        // A captive outside the prison dimension is pulled back only if it is a player; mobs
        // elsewhere are left where they are.
        if (captive.m_9236_() != prison) {
            // Escaped the dimension entirely: snap back into their plot.
            if (captive instanceof ServerPlayer sp) {
                sp.m_8999_(prison, cx, cy, cz, 0f, 0f);
            }
        } else if (captive instanceof ServerPlayer sp) {
            // Pin them to their plot (a tiny threshold so small drift doesn't spam
            // teleport packets), then zero motion and fall distance.
            if (sp.m_20275_(cx, cy, cz) > 0.0004) {
                // 0.0004 is 0.02 squared, so only drift of more than about 0.02 blocks triggers a
                // teleport.
                sp.f_8906_.m_9774_(cx, cy, cz, sp.m_146908_(), sp.m_146909_());
            }
            sp.m_20256_(Vec3.f_82478_);
            sp.f_19864_ = true;
            sp.f_19789_ = 0f;
        }
        applyCaptiveState(captive);
    }

    /**
     * Periodically anchor each non-player captive inside their plot: if they
     * drifted more than a few blocks from its centre, move them back, and keep
     * the captive effects on. Freed mobs waiting for their cell to load are sent back.
     */
    public void tickMobCaptives(MinecraftServer server) {
        if (captives.isEmpty() && pendingReturn.isEmpty()) return;
        ServerLevel prison = server.m_129880_(PrisonDimensions.PRISON_LEVEL);
        if (prison == null) return;
        // A mob freed while its cell was unloaded goes back once it is loaded again.
        for (UUID id : new ArrayList<>(pendingReturn.keySet())) {
            if (prison.m_8791_(id) instanceof LivingEntity living && !(living instanceof Player)) {
                returnMob(server, living, pendingReturn.remove(id));
                this.m_77762_();
            }
        }
        for (Map.Entry<UUID, Record> e : captives.entrySet()) {
            // Online players are handled by enforce, not here.
            if (server.m_6846_().m_11259_(e.getKey()) != null) continue; // skip online players
            Entity ent = prison.m_8791_(e.getKey());
            // Players, and captives not loaded in the prison level, are skipped this round.
            if (!(ent instanceof LivingEntity living) || ent instanceof Player) continue;
            BlockPos center = plotCenter(e.getValue().plotIndex);
            // 6 * 6 against a squared distance: a mob is moved back only once it is more than 6
            // blocks from the centre.
            if (living.m_20275_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5) > 6 * 6) {
                living.m_6021_(center.m_123341_() + 0.5, center.m_123342_(), center.m_123343_() + 0.5);
            }
            applyCaptiveState(living);
        }
    }

    // ---- captive state --------------------------------------------------

    /** Apply and refresh the lockdown effects and state on a captive. */
    private void applyCaptiveState(LivingEntity captive) {
        // The mod's ability-disable effect, kept topped up while the target is held.
        try {
            MobEffect disable = CursedfateModMobEffects.ABILITY_DISABLE.get();
            // The ability-disable effect is only added when absent and lasts 60 ticks, so it
            // lapses unless this runs again within that window. The other effects are re-added at
            // 300 ticks on every call.
            if (disable != null && !captive.m_21023_(disable)) {
                captive.m_7292_(new MobEffectInstance(disable, 60, 0, false, false));
            }
        } catch (Throwable ignored) { /* mod effect missing — the rest still applies */ }
        captive.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 300, 0, false, false));
        captive.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 300, 0, false, false));
        captive.m_21195_(MobEffects.f_19611_);
        if (captive.m_20146_() < captive.m_6062_()) {
            captive.m_20301_(captive.m_6062_()); // keep their air full
        }
        captive.m_21195_(MobEffects.f_19597_);
        captive.m_20331_(true);
        captive.m_21153_(captive.m_21233_());        // kept at full health
        // SEALED_TAG is set on every call and is removed only by clearCaptiveState.
        if (captive instanceof ServerPlayer sp) {
            // Flag read back by isSealedByTag.
            sp.getPersistentData().m_128379_(SEALED_TAG, true);
            // Keep the food bar full.
            sp.m_36324_().m_38705_(20);
            sp.m_36324_().m_38717_(5.0f);
            sp.m_36324_().m_150378_(0f);
            sp.m_7311_(0);
            sp.f_19789_ = 0f;
        }
    }

    /** Persistent-data flag set on a sealed player. */
    public static final String SEALED_TAG = "cs_prison_sealed";

    public static boolean isSealedByTag(Player player) {
        // Reads the player's persistent data, so it reflects the last apply or clear done on that
        // player.
        return player.getPersistentData().m_128471_(SEALED_TAG);
    }

    /** Remove every tag/effect the prison added so a released captive walks out clean. */
    private void clearCaptiveState(LivingEntity captive) {
        // Clear the mod's ability-disable effect first.
        try {
            MobEffect disable = CursedfateModMobEffects.ABILITY_DISABLE.get();
            if (disable != null) captive.m_21195_(disable);
        } catch (Throwable ignored) {
            // mod missing/not ready — nothing to clear, the rest still cleans up
        }
        captive.m_21195_(MobEffects.f_19608_);
        captive.m_21195_(MobEffects.f_19611_);
        captive.m_21195_(MobEffects.f_216964_);
        captive.m_20331_(false);
        captive.m_21195_(MobEffects.f_19597_);
        captive.m_21195_(MobEffects.f_19613_);
        captive.m_21195_(MobEffects.f_19599_);
        captive.m_21195_(MobEffects.f_19619_);
        captive.m_20242_(false);
        if (captive instanceof ServerPlayer sp) {
            sp.getPersistentData().m_128473_(SEALED_TAG);
            // Kill any leftover motion so they don't fling forward on release.
            sp.m_20256_(Vec3.f_82478_);
            sp.f_19864_ = true;
            sp.f_19789_ = 0f;
            sp.m_7311_(0);
            sp.m_36324_().m_38705_(20);
            if (sp.m_21223_() <= 0f) sp.m_21153_(sp.m_21233_()); // don't release a corpse
        }
        // Brief protection right after release.
        captive.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 4, false, true, true));
    }

    // ---- teleportation --------------------------------------------------

    private LivingEntity teleportInto(ServerLevel prison, LivingEntity target, BlockPos center) {
        double x = center.m_123341_() + 0.5, y = center.m_123342_(), z = center.m_123343_() + 0.5;
        if (target instanceof ServerPlayer sp) {
            sp.m_8999_(prison, x, y, z, 0f, 0f);
            return sp;
        }
        // Cross-dimension mob move via the changeDimension + teleporter API.
        Entity moved = target.changeDimension(prison, new PlaceAt(x, y, z));
        // changeDimension may return a different entity than target; the original is used if it
        // returns nothing living.
        return moved instanceof LivingEntity le ? le : target;
    }

    /** A teleporter that just plants the entity at a fixed point in the destination. */
    private static final class PlaceAt implements ITeleporter {
        private final double x, y, z;
        PlaceAt(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
        @Override
        public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld,
                float yaw, Function<Boolean, Entity> repositionEntity) {
            // false asks the default repositioning not to look for or build a portal; the fixed
            // point is then set on the entity it returns.
            Entity placed = repositionEntity.apply(false);
            placed.m_6021_(x, y, z);
            placed.m_20256_(Vec3.f_82478_);
            return placed;
        }
    }

    // ---- geometry / cell build ------------------------------------------

    /** Centre point of captive plot {@code plotIndex} (just above the cell floor). */
    public BlockPos plotCenter(int plotIndex) {
        return new BlockPos(PLOT_ORIGIN_X + plotIndex * PLOT_SPACING, CELL_Y, 0);
    }

    /**
     * Build the cell around {@code center}: a floor, barrier walls and ceiling,
     * and water filling the interior, then the ring of skull displays.
     */
    private void buildCell(ServerLevel prison, BlockPos center) {
        BlockState barrier = Blocks.f_50375_.m_49966_();
        BlockState floor = Blocks.f_50080_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        // With CELL_Y 96, the floor is at 95 and the ceiling at 100, leaving water from 96 to 99,
        // four blocks high, over a 5x5 interior.
        int r = CELL_RADIUS, floorY = center.m_123342_() - 1, ceilY = center.m_123342_() + 1 + 3;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                for (int y = floorY; y <= ceilY; y++) {
                    p.m_122178_(center.m_123341_() + dx, y, center.m_123343_() + dz);
                    boolean shell = dx == -r || dx == r || dz == -r || dz == r
                            || y == floorY || y == ceilY;
                    // The floor check comes before the shell check, so the bottom layer is floor
                    // even under the walls.
                    if (y == floorY) {
                        prison.m_46597_(p, floor);   // floor
                    } else if (shell) {
                        prison.m_46597_(p, barrier); // walls and ceiling
                    } else {
                        prison.m_46597_(p, water);   // interior filled with water
                    }
                }
            }
        }
        buildSkeletonHold(prison, center);
    }

    /**
     * Surround the captive with three rings of skull block displays (decorative
     * entities, not blocks), each ring at its own height, radius and head count.
     */
    private void buildSkeletonHold(ServerLevel prison, BlockPos center) {
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_();
        double cz = center.m_123343_() + 0.5;
        // {offset y, ring radius, head count}
        double[][] rings = {
                {-0.4, 1.9, 7.0},
                {1.0, 2.1,  9.0},
                {2.3, 1.8,  7.0},
        };
        for (double[] ring : rings) {
            double dy = ring[0];
            double radius = ring[1];
            int count = (int) ring[2];
            for (int i = 0; i < count; i++) {
                // Adding dy to the angle staggers each ring's heads against the other rings. The
                // rings hold 7, 9 and 7 heads, 23 in all.
                double a = 2 * Math.PI * i / count + dy;
                double x = cx + Math.cos(a) * radius;
                double z = cz + Math.sin(a) * radius;
                // The yaw is derived from the head's angle on the ring, so each head turns with
                // its position.
                spawnSkull(prison, x, cy + dy, z, (float) Math.toDegrees(-a) + 90f);
            }
        }
    }

    /** Spawn one skull block_display at {@code (x, y, z)} facing {@code yaw}. */
    private void spawnSkull(ServerLevel prison, double x, double y, double z, float yaw) {
        Display.BlockDisplay skull = EntityType.f_268573_.m_20615_(prison);
        if (skull == null) return;
        CompoundTag nbt = new CompoundTag();
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(x));
        pos.add(DoubleTag.m_128500_(y));
        pos.add(DoubleTag.m_128500_(z));
        // The position comes from this Pos tag, read by m_20258_ before the entity is added to the
        // level.
        nbt.m_128365_("Pos", pos);
        nbt.m_128379_("NoGravity", true);
        nbt.m_128365_("block_state", NbtUtils.m_129202_(Blocks.f_50310_.m_49966_()));
        // transformation: centre the block on the entity, face it by yaw (left
        // rotation), scale it up slightly, and no right rotation.
        CompoundTag transform = new CompoundTag();
        ListTag translation = new ListTag();
        // Shifting by -0.5 on X and Z centres the one-block model on the entity's position.
        translation.add(FloatTag.m_128566_(-0.5F));
        translation.add(FloatTag.m_128566_(0.0F));
        translation.add(FloatTag.m_128566_(-0.5F));
        transform.m_128365_("translation", translation);
        // The left rotation is a pure Y turn by yaw, written in x, y, z, w order.
        Quaternionf rot = new Quaternionf().rotateY((float) Math.toRadians(yaw));
        ListTag left = new ListTag();
        left.add(FloatTag.m_128566_(rot.x));
        left.add(FloatTag.m_128566_(rot.y));
        left.add(FloatTag.m_128566_(rot.z));
        left.add(FloatTag.m_128566_(rot.w));
        transform.m_128365_("left_rotation", left);
        ListTag scale = new ListTag();
        scale.add(FloatTag.m_128566_(1.15F));
        scale.add(FloatTag.m_128566_(1.15F));
        scale.add(FloatTag.m_128566_(1.15F));
        transform.m_128365_("scale", scale);
        ListTag right = new ListTag();
        right.add(FloatTag.m_128566_(0.0F));
        right.add(FloatTag.m_128566_(0.0F));
        right.add(FloatTag.m_128566_(0.0F));
        // (0, 0, 0, 1) is the identity quaternion, so there is no right rotation.
        right.add(FloatTag.m_128566_(1.0F));
        transform.m_128365_("right_rotation", right);
        nbt.m_128365_("transformation", transform);
        // Fixed dim brightness regardless of the surrounding light.
        CompoundTag brightness = new CompoundTag();
        brightness.m_128405_("block", 4);
        brightness.m_128405_("sky", 0);
        nbt.m_128365_("brightness", brightness);
        // Short render distance.
        nbt.m_128350_("view_range", 2.0F);
        skull.m_20258_(nbt);
        prison.m_7967_(skull);
    }

    /** Remove a cell's skull displays when its captive is released. */
    private void clearSkeletonHold(ServerLevel prison, BlockPos center) {
        // The centre block grown by 5 in every direction covers every ring radius (at most 2.1).
        // Plots are 512 apart, so no other cell's displays fall in the box, but every block
        // display inside it is removed, not only skulls.
        AABB box = new AABB(center).m_82400_(5);
        for (Display.BlockDisplay d
                : prison.m_45976_(Display.BlockDisplay.class, box)) {
            d.m_146870_();
        }
    }

    // ---- persistence ----------------------------------------------------

    public static PrisonData load(CompoundTag tag) {
        PrisonData data = new PrisonData();
        data.nextPlot = tag.m_128451_("NextPlot");
        data.debug = tag.m_128471_("Debug");
        // Missing lists read as empty and NextPlot as 0, so fresh storage loads as an empty
        // registry starting at plot 0.
        readMap(tag.m_128437_("Captives", 10), data.captives);           // 10 = compound tags
        readMap(tag.m_128437_("PendingReturn", 10), data.pendingReturn);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("NextPlot", nextPlot);
        tag.m_128379_("Debug", debug);
        tag.m_128365_("Captives", writeMap(captives));
        tag.m_128365_("PendingReturn", writeMap(pendingReturn));
        return tag;
    }

    private static void readMap(ListTag list, Map<UUID, Record> into) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            // An entry without a CellId gets a new random one on each load until it is written
            // back.
            Record rec = new Record(
                    c.m_128403_("CellId") ? c.m_128342_("CellId") : UUID.randomUUID(),
                    c.m_128342_("Captor"), new ResourceLocation(c.m_128461_("ReturnDim")),
                    c.m_128459_("X"), c.m_128459_("Y"), c.m_128459_("Z"),
                    c.m_128457_("Yaw"), c.m_128457_("Pitch"), c.m_128451_("Plot"));
            rec.captiveName = c.m_128461_("CaptiveName");
            rec.captorName = c.m_128461_("CaptorName");
            // An absent Generation reads as 0; clamping keeps every record at 1 or above, which
            // revoke's 0 result relies on.
            rec.generation = Math.max(1, c.m_128451_("Generation"));
            if (c.m_128441_("OutDim")) {
                rec.outDim = new ResourceLocation(c.m_128461_("OutDim"));
                rec.outX = c.m_128459_("OutX"); rec.outY = c.m_128459_("OutY"); rec.outZ = c.m_128459_("OutZ");
            }
            ListTag auth = c.m_128437_("Authorized", 11); // 11 = int-array tags (UUIDs)
            for (Tag t : auth) rec.authorized.add(NbtUtils.m_129233_(t));
            // The captor is re-added so they stay authorized even if the saved list lacks them.
            rec.authorized.add(rec.captor);
            into.put(c.m_128342_("Captive"), rec);
        }
    }

    private static ListTag writeMap(Map<UUID, Record> from) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Record> e : from.entrySet()) {
            Record rec = e.getValue();
            CompoundTag c = new CompoundTag();
            c.m_128362_("Captive", e.getKey());
            c.m_128362_("CellId", rec.cellId);
            c.m_128362_("Captor", rec.captor);
            c.m_128359_("CaptiveName", rec.captiveName);
            c.m_128359_("CaptorName", rec.captorName);
            c.m_128405_("Generation", rec.generation);
            // OutDim and its coordinates are written only when set; readMap keys off whether
            // OutDim is present.
            if (rec.outDim != null) {
                c.m_128359_("OutDim", rec.outDim.toString());
                c.m_128347_("OutX", rec.outX); c.m_128347_("OutY", rec.outY); c.m_128347_("OutZ", rec.outZ);
            }
            c.m_128359_("ReturnDim", rec.returnDim.toString());
            c.m_128347_("X", rec.rx); c.m_128347_("Y", rec.ry); c.m_128347_("Z", rec.rz);
            c.m_128350_("Yaw", rec.ryaw); c.m_128350_("Pitch", rec.rpitch);
            c.m_128405_("Plot", rec.plotIndex);
            ListTag auth = new ListTag();
            for (UUID u : rec.authorized) auth.add(NbtUtils.m_129226_(u));
            c.m_128365_("Authorized", auth);
            list.add(c);
        }
        return list;
    }

    // ---- cell (occupancy) queries & control -----------------------------

    /** The captive currently held by a given cell occupancy, or null. */
    @Nullable public UUID captiveOfCell(UUID cellId) {
        for (Map.Entry<UUID, Record> e : captives.entrySet()) {
            if (e.getValue().cellId.equals(cellId)) return e.getKey();
        }
        return null;
    }

    /** The occupancy record for a cell id, or null. */
    @Nullable public Record cell(UUID cellId) {
        for (Record r : captives.values()) if (r.cellId.equals(cellId)) return r;
        return null;
    }

    /** Every current cell record. */
    public List<Record> cells() { return new ArrayList<>(captives.values()); }

    /**
     * Revoke every key to this cell by advancing its generation.
     * @return the cell's new generation, or 0 if there is no such cell.
     */
    public int revoke(UUID cellId) {
        Record rec = cell(cellId);
        // Generations start at 1, so 0 can only mean no such cell.
        if (rec == null) return 0;
        rec.generation++;
        this.m_77762_();
        return rec.generation;
    }

    /** The captive recorded under {@code name} (case-insensitive), or null. */
    @Nullable public UUID captiveByName(String name) {
        for (Map.Entry<UUID, Record> e : captives.entrySet()) {
            // The first match in insertion order wins, so two captives sharing a name resolve to
            // the earlier one.
            if (e.getValue().captiveName.equalsIgnoreCase(name)) return e.getKey();
        }
        return null;
    }

    public static Component nameOf(MinecraftServer server, UUID id) {
        ServerPlayer p = server.m_6846_().m_11259_(id);
        // An offline player shows as their UUID string.
        return Component.m_237113_(
                p != null ? p.m_36316_().getName() : id.toString());
    }
}
