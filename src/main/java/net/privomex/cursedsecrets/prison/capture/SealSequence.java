package net.privomex.cursedsecrets.prison.capture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.privomex.cursedsecrets.prison.PlacedRealmEntity;
import net.privomex.cursedsecrets.prison.PrisonCube;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The Prison Realm sealing sequence (server only).
 *
 *  - 12 red rods (block displays), each with a small cube at its end, start as short
 *    stubs at the target's mid-height and grow to full length over the first ticks.
 *  - The target is rooted in place and made invulnerable for the whole sequence.
 *  - While the rods hold at full length, a warning tone plays every 30 ticks.
 *  - After {@link #T_HOLD} the rods draw back toward the center; a player target is
 *    given darkness during this phase.
 *  - At {@link #T_SEAL} the rods are discarded, the target is captured into
 *    {@link PrisonData}, and the cell is bound to the captor's Prison Cube — or handed
 *    to the {@link PlacedRealmEntity} that started the sequence.
 */
public final class SealSequence {

    /** Number of red tendrils around the target. */
    private static final int TENDRILS = 12;
    /** Tick by which the rods have drawn back in. */
    private static final int T_CONVERGE = 200;
    /** Full rod length, in blocks. */
    private static final float FULL_LENGTH = 3.0f;
    /** Starting and ending rod length — a short stub at the center. */
    private static final float STUB_LENGTH = 0.15f;
    /** The rod's cross section. */
    private static final float THICKNESS = 0.2f;
    /** Tick at which the seal closes and the target is captured. */
    private static final int T_SEAL = 200;
    /** Edge of the small cube that forms at the end of each rod. */
    private static final float CUBE_SIZE = 0.4f;
    /** Ticks the rods take to grow to full length. */
    private static final int T_GROW = 4;
    /** Last tick of the warning phase. */
    private static final int T_HOLD = 176;

    private SealSequence() {}

    // ---------------------------------------------------------------------------------
    // Sequence state
    // ---------------------------------------------------------------------------------

    /** One tendril: the rod and the small cube at its end. */
    private static final class Limb {
        final Display.BlockDisplay rod;
        final Display.BlockDisplay cube;
        final Vec3 dir;
        Limb(Display.BlockDisplay rod, Display.BlockDisplay cube, Vec3 dir) {
            this.rod = rod; this.cube = cube; this.dir = dir;
        }
    }

    /** State of one running seal. */
    private static final class Active {
        final ServerPlayer captor;
        final LivingEntity target;
        final ServerLevel level;
        final Vec3 center;                       // position of the seal (fixed throughout the sequence)
        final List<Limb> limbs = new ArrayList<>();
        PlacedRealmEntity placed;                // receives the sealed cell on completion, if set
        int tick;
        Active(ServerPlayer captor, LivingEntity target) {
            this.captor = captor;
            this.target = target;
            // The cast requires the target to be in a server level.
            this.level = (ServerLevel) target.m_9236_();
            // Mid-height of the target — the point the tendrils radiate from.
            this.center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        }
    }

    /**
     * Keyed by target UUID, so a target has at most one running seal. Insertion order means
     * sequences step in the order they began.
     */
    private static final Map<UUID, Active> ACTIVE = new LinkedHashMap<>();

    public static boolean isSealing(UUID target) { return ACTIVE.containsKey(target); }

    /** End this target's seal at once, with no capture (a target who logs out, or whose chunk unloads, mid-seal). */
    public static void end(UUID target) {
        Active a = ACTIVE.remove(target);
        if (a != null) abort(a);
    }

    /**
     * Like {@link #begin(MinecraftServer, ServerPlayer, LivingEntity)}, but on completion the
     * sealed cell goes to the given placed realm (if it is still alive) instead of the
     * captor's cube.
     */
    public static boolean begin(MinecraftServer server, ServerPlayer captor, LivingEntity target,
                                PlacedRealmEntity placed) {
        // The placed realm is only read in seal, so attaching it right after a successful start is
        // enough. A refused start leaves it unattached.
        if (!begin(server, captor, target)) return false;
        Active a = ACTIVE.get(target.m_20148_());
        if (a != null) a.placed = placed;
        return true;
    }

    /** Start the seal for this target. Returns false if the target is already being sealed
     *  or is already captive. Does not check range. */
    public static boolean begin(MinecraftServer server, ServerPlayer captor, LivingEntity target) {
        // Both refusals come before anything is spawned or any effect is applied.
        if (ACTIVE.containsKey(target.m_20148_())) return false;
        if (PrisonData.get(server).isCaptive(target.m_20148_())) return false;

        Active a = new Active(captor, target);
        ACTIVE.put(target.m_20148_(), a);

        // The target can't be hurt while the ritual runs, and is rooted in place.
        target.m_20331_(true);
        root(target);

        // Every rod and its cube start as a short stub at the center; the update on
        // tick 1 grows them to full length.
        Vec3[] dirs = fibonacciSphere(TENDRILS);
        for (Vec3 d : dirs) {
            // Interpolation 0 makes the stubs appear at once; the grow on tick 1 animates.
            Display.BlockDisplay rod = spawn(a.level, TENDRIL_BLOCK, a.center, rodTransform(d, STUB_LENGTH), 0);
            Display.BlockDisplay cube = spawn(a.level, CUBE_BLOCK, a.center, cubeTransform(d, STUB_LENGTH), 0);
            // Only pairs where both displays exist are tracked, moved and later discarded.
            if (rod != null && cube != null) a.limbs.add(new Limb(rod, cube, d));
        }

        captor.m_5661_(Component.m_237113_("Prison Realm — the gate opens.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        a.level.m_6263_(null, a.center.f_82479_, a.center.f_82480_, a.center.f_82481_,
                SoundEvents.f_12377_.m_203334_(), SoundSource.PLAYERS, 1.5f, 0.4f);
        a.level.m_6263_(null, a.center.f_82479_, a.center.f_82480_, a.center.f_82481_,
                SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 0.4f);
        return true;
    }

    /** Run one tick of every live sequence. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        Iterator<Map.Entry<UUID, Active>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Active a = it.next().getValue();
            // Only the target is watched. If it is dead or has moved to another level, the
            // sequence ends with no capture. The captor's state is not checked.
            if (!a.target.m_6084_() || a.target.m_9236_() != a.level) {
                abort(a);
                it.remove();
                continue;
            }
            // The step runs before the seal test, so tick 200 still gets a full step (root,
            // darkness) right before the capture.
            step(a);
            if (a.tick >= T_SEAL) {
                seal(server, a);
                it.remove();
            }
            a.tick++;
        }
    }

    // ---------------------------------------------------------------------------------
    // One tick
    // ---------------------------------------------------------------------------------

    private static void step(Active a) {
        root(a.target);
        // Extra velocity nulling — keeps the target from being pushed away.
        a.target.m_20256_(Vec3.f_82478_);
        a.target.f_19864_ = true;

        // Timeline with the current constants: tick 0 only roots the target. Tick 1 starts a
        // 4-tick grow, done by tick 5. Warning tones play at ticks 34, 64, 94, 124 and 154. Tick
        // 177 starts a 24-tick draw-back, and tick 200 seals. Ticks 2 to 4 fall in no branch while
        // the displays interpolate.
        int t = a.tick;

        // Tick 1: grow the rods to full length over T_GROW ticks.
        if (t == 1) {
            for (Limb l : a.limbs) {
                update(l.rod, TENDRIL_BLOCK, a.center, rodTransform(l.dir, FULL_LENGTH), T_GROW);
                update(l.cube, CUBE_BLOCK, a.center, cubeTransform(l.dir, FULL_LENGTH), T_GROW);
            }
            a.level.m_6263_(null, a.center.f_82479_, a.center.f_82480_, a.center.f_82481_,
                    SoundEvents.f_215740_, SoundSource.PLAYERS, 1.2f, 0.6f);
            a.level.m_6263_(null, a.center.f_82479_, a.center.f_82480_, a.center.f_82481_,
                    SoundEvents.f_215781_, SoundSource.PLAYERS, 0.9f, 0.7f);
        }

        // Until T_HOLD: the rods hold at full length, with a warning tone every 30 ticks.
        else if (t > T_GROW && t <= T_HOLD) {
            if ((t - T_GROW) % 30 == 0) {
                a.level.m_6263_(null, a.center.f_82479_, a.center.f_82480_, a.center.f_82481_,
                        SoundEvents.f_11768_, SoundSource.PLAYERS, 0.8f, 0.5f);
            }
        }

        // Right after T_HOLD: the closing begins.
        else if (t == T_HOLD + 1) {
            // The rods shrink back to stubs — drawn in toward the center.
            int dur = T_SEAL - T_HOLD;
            // dur is 200 - 176 = 24 ticks, so the draw-back ends on the tick the rods are
            // discarded.
            for (Limb l : a.limbs) {
                update(l.rod, TENDRIL_BLOCK, a.center, rodTransform(l.dir, STUB_LENGTH), dur);
                update(l.cube, CUBE_BLOCK, a.center, cubeTransform(l.dir, STUB_LENGTH), dur);
            }
            a.level.m_6263_(null, a.center.f_82479_, a.center.f_82480_, a.center.f_82481_,
                    SoundEvents.f_12376_, SoundSource.PLAYERS, 1.4f, 0.7f);
            a.level.m_6263_(null, a.center.f_82479_, a.center.f_82480_, a.center.f_82481_,
                    SoundEvents.f_215772_, SoundSource.PLAYERS, 1.0f, 0.8f);
        }

        // A player target is kept in darkness during the closing phase.
        if (t > T_HOLD && a.target instanceof ServerPlayer sp) {
            // Darkness lasts 30 ticks and is re-applied every tick from 177 to 200, so it outlasts
            // the capture by about 30 ticks (1.5 s).
            sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 30, 0, false, false));
        }
    }

    /** The gate closes — particles, sound, capture. */
    private static void seal(MinecraftServer server, Active a) {
        ServerLevel level = a.level;
        Vec3 c = a.center;

        // The displays go first, so none remain even if the capture below fails.
        discardLimbs(a);
        // Particles bursting out from the center.
        level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(RED_DUST, c.f_82479_, c.f_82480_, c.f_82481_, 140, 0.5, 0.6, 0.5, 0.5);
        level.m_8767_(RED_DUST, c.f_82479_, c.f_82480_, c.f_82481_, 60, 0.1, 0.1, 0.1, 1.4);

        // The closing sounds.
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_12377_.m_203334_(),
                SoundSource.PLAYERS, 1.5f, 0.5f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.5f);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 0.4f);

        // Lift the invulnerability and the rooting effects before the capture itself.
        endRitual(a.target);

        // Record the capture in PrisonData.
        PrisonData.Record rec = PrisonData.get(server).capture(server, a.captor, a.target);
        if (rec == null) return; // the capture itself failed — nothing sealed

        // A live placed realm takes the sealed cell; otherwise it is bound to the captor's cube.
        if (a.placed != null && a.placed.m_6084_()) {
            a.placed.onSealed(rec);
        } else {
            // The captor is looked up again: one who respawned is a new player object, and for one
            // who left, the bound cube is dropped where the seal closed.
            ServerPlayer captor = server.m_6846_().m_11259_(a.captor.m_20148_());
            if (captor != null) bindCaptorsCube(captor, rec);
            else level.m_7967_(new ItemEntity(level, c.f_82479_, c.f_82480_, c.f_82481_, PrisonCube.issue(rec)));
        }

        a.captor.m_5661_(Component.m_237113_("").m_7220_(a.target.m_5446_())
                .m_7220_(Component.m_237113_(" is sealed within the Prison Realm."))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        server.m_6846_().m_240416_(
                Component.m_237113_(a.captor.m_36316_().getName() + " sealed ")
                        .m_7220_(a.target.m_5446_()).m_7220_(Component.m_237113_(" within the Prison Realm."))
                        .m_130940_(ChatFormatting.DARK_GRAY), false);
    }

    /** Bind the cell to the first empty Prison Cube in the captor's inventory (splitting one
     *  off a stack); without one, a fresh bound cube goes to the inventory, or is dropped
     *  if it's full. */
    private static void bindCaptorsCube(ServerPlayer captor, PrisonData.Record rec) {
        Inventory inv = captor.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (PrisonCube.isEmpty(s)) {
                // From a stack, one empty cube is split off and a separately bound cube is issued.
                // A single cube is bound in place.
                if (s.m_41613_() > 1) {
                    s.m_41774_(1);
                    ItemStack bound = PrisonCube.issue(rec);
                    // If the inventory can't take the bound cube, it is dropped at the captor.
                    if (!inv.m_36054_(bound)) captor.m_36176_(bound, false);
                } else {
                    PrisonCube.bind(s, rec);
                }
                // Only the first empty cube found is used.
                return;
            }
        }
        // With no empty cube anywhere, a fresh bound cube is issued.
        ItemStack bound = PrisonCube.issue(rec);
        if (!inv.m_36054_(bound)) captor.m_36176_(bound, false);
    }

    /** Clean up when the target dies or leaves the level in the middle. */
    private static void abort(Active a) {
        // The entry stays in ACTIVE; callers remove it.
        discardLimbs(a);
        endRitual(a.target);
    }

    // ---------------------------------------------------------------------------------
    // Display helpers
    // ---------------------------------------------------------------------------------

    private static final BlockState TENDRIL_BLOCK = Blocks.f_50451_.m_49966_();
    private static final BlockState CUBE_BLOCK = Blocks.f_50451_.m_49966_();

    /** A deep red dust particle. */
    private static final DustParticleOptions RED_DUST = new DustParticleOptions(
            new Vector3f(0.72f, 0.03f, 0.05f), 1.6f);

    /** Spawn a block display with the given block and initial transformation. Returns
     *  null if the entity can't be created. */
    private static Display.BlockDisplay spawn(ServerLevel level, BlockState block, Vec3 pos,
                                              CompoundTag transform, int interpolationTicks) {
        // The caller skips a limb whose display could not be created.
        Display.BlockDisplay disp = EntityType.f_268573_.m_20615_(level);
        if (disp == null) return null;
        disp.m_20258_(displayNbt(block, pos, transform, interpolationTicks));
        level.m_7967_(disp);
        return disp;
    }

    /** Re-set the transformation and interpolation-duration of an existing display. */
    private static void update(Display.BlockDisplay disp, BlockState block, Vec3 pos,
                               CompoundTag transform, int interpolationTicks) {
        // The whole tag is reloaded, including Pos. The same center keeps the display in place,
        // and a non-zero duration animates from the current transform to the new one.
        disp.m_20258_(displayNbt(block, pos, transform, interpolationTicks));
    }

    private static CompoundTag displayNbt(BlockState block, Vec3 pos, CompoundTag transform,
                                          int interpolationTicks) {
        CompoundTag nbt = new CompoundTag();
        ListTag posTag = new ListTag();
        posTag.add(DoubleTag.m_128500_(pos.f_82479_));
        posTag.add(DoubleTag.m_128500_(pos.f_82480_));
        posTag.add(DoubleTag.m_128500_(pos.f_82481_));
        nbt.m_128365_("Pos", posTag);
        nbt.m_128379_("NoGravity", true);
        nbt.m_128365_("block_state", NbtUtils.m_129202_(block));
        nbt.m_128365_("transformation", transform);
        nbt.m_128405_("interpolation_duration", interpolationTicks);
        // Interpolation starts as soon as the tag is applied.
        nbt.m_128405_("start_interpolation", 0);
        // View range multiplier.
        nbt.m_128350_("view_range", 2.0f);
        // Orientation is fully controlled via the left_rotation quaternion.
        // Width/height of the culling box.
        nbt.m_128350_("width", 12.0f);
        // A 12 x 12 box covers the reach of rod plus cube (3 + 0.2 blocks) on every side of the
        // center.
        nbt.m_128350_("height", 12.0f);
        // max light — the Prison Realm always glows.
        CompoundTag brightness = new CompoundTag();
        // Full block and sky light, so the rods look the same in any lighting.
        brightness.m_128405_("block", 15);
        brightness.m_128405_("sky", 15);
        nbt.m_128365_("brightness", brightness);
        return nbt;
    }

    /**
     * Transformation for a rod: a THICKNESS-square beam of the given length pointing along
     * dir, centred on the origin across its cross section.
     */
    private static CompoundTag rodTransform(Vec3 dir, float length) {
        // rotationTo turns the display's +Z axis onto dir. The scale then stretches the block
        // along Z to the rod length, e.g. 3 blocks at full length.
        Quaternionf rot = new Quaternionf().rotationTo(0, 0, 1, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_);
        Vector3f scale = new Vector3f(THICKNESS, THICKNESS, length);
        Vector3f pivot = new Vector3f(THICKNESS / 2f, THICKNESS / 2f, 0);
        // The block's unit cube starts at its corner, so after scaling the beam's axis sits at
        // (0.1, 0.1) across. Rotating that offset and subtracting it puts the axis through the
        // center, so every rod radiates from the same point.
        Vector3f shifted = pivot.rotate(rot);
        Vector3f translation = new Vector3f(-shifted.x, -shifted.y, -shifted.z);
        return transformTag(translation, rot, scale);
    }

    /** Transformation for the cube at the end of a rod: centred on dir * length. */
    private static CompoundTag cubeTransform(Vec3 dir, float length) {
        // Each axis is shifted by half the cube edge so the cube is centred on the rod tip. For
        // example, dir (0, 1, 0) at length 3 gives (-0.2, 2.8, -0.2), a cube spanning y 2.8 to
        // 3.2.
        Vector3f translation = new Vector3f(
                (float) dir.f_82479_ * length - CUBE_SIZE / 2f,
                (float) dir.f_82480_ * length - CUBE_SIZE / 2f,
                (float) dir.f_82481_ * length - CUBE_SIZE / 2f);
        return transformTag(translation, new Quaternionf(),
                new Vector3f(CUBE_SIZE, CUBE_SIZE, CUBE_SIZE));
    }

    private static CompoundTag transformTag(Vector3f trans, Quaternionf leftRot, Vector3f scale) {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("translation", floats(trans.x, trans.y, trans.z));
        tag.m_128365_("left_rotation", floats(leftRot.x, leftRot.y, leftRot.z, leftRot.w));
        tag.m_128365_("scale", floats(scale.x, scale.y, scale.z));
        // Identity; all orientation comes from left_rotation.
        tag.m_128365_("right_rotation", floats(0, 0, 0, 1));
        return tag;
    }

    private static ListTag floats(float... values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(FloatTag.m_128566_(v));
        return list;
    }

    private static void discardLimbs(Active a) {
        for (Limb l : a.limbs) {
            l.rod.m_146870_();
            l.cube.m_146870_();
        }
        // Emptied, so a second discard does nothing.
        a.limbs.clear();
    }

    /** N points evenly distributed on the sphere — the tendril directions. */
    private static Vec3[] fibonacciSphere(int n) {
        Vec3[] out = new Vec3[n];
        // Golden angle, pi * (3 - sqrt 5), about 2.39996 rad (137.5 degrees) between successive
        // points.
        final double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < n; i++) {
            // y runs from 1 down to -1 in equal steps. With n = 12 each step is 2/11, about 0.18:
            // point 0 points straight up, point 11 straight down. n must be at least 2, since n -
            // 1 is a divisor.
            double y = 1 - (i / (double) (n - 1)) * 2;
            // max(0, ...) keeps rounding from putting a negative under the root at the poles.
            double r = Math.sqrt(Math.max(0, 1 - y * y));
            double theta = golden * i;
            // Unit length, so the transform lengths come out in blocks.
            out[i] = new Vec3(Math.cos(theta) * r, y, Math.sin(theta) * r).m_82541_();
        }
        return out;
    }

    // ---------------------------------------------------------------------------------
    // Effect management — refreshed every tick, removed at the end
    // ---------------------------------------------------------------------------------

    private static void root(LivingEntity target) {
        // Effects last 0.6 sec and are refreshed every tick; amplifier 250 all but stops the target.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 12, 250, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 12, 250, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 12, 250, false, false));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 12, 0, false, false));
    }

    private static void endRitual(LivingEntity target) {
        // Lifts invulnerability and removes all four effect types that root applies.
        target.m_20331_(false);
        target.m_21195_(MobEffects.f_19597_);
        target.m_21195_(MobEffects.f_19613_);
        target.m_21195_(MobEffects.f_19599_);
        target.m_21195_(MobEffects.f_19619_);
    }

    /** Abort every running sequence, lifting its effects from the targets. */
    public static void clear() {
        // Aborts each entry from a copy of the values, then empties the map.
        for (Active a : new ArrayList<>(ACTIVE.values())) abort(a);
        ACTIVE.clear();
    }
}
