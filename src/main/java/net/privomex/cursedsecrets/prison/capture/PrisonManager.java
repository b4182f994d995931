package net.privomex.cursedsecrets.prison.capture;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.prison.PrisonCube;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Prison Cube handling: the Front Gate release by hand and the Back Gate force-open.
 *
 * The sealing animation itself (12 red tendrils around the target, radial particles,
 * the capture at the end) lives in {@link SealSequence}.
 */
public final class PrisonManager {

    /** Reach of the view-ray targeting, in blocks. */
    private static final double TARGET_RANGE = 24.0;

    private PrisonManager() {}

    // ---------------------------------------------------------------------------------
    // Right-click with the cube (Bind)
    // ---------------------------------------------------------------------------------

    /** Prison Cube Bind: a bound cube acts as the Front Gate, releasing whoever is sealed
     *  in its cell; an empty cube only shows a hint. */
    public static void onBindCast(Player caster, ItemStack cube) {
        // Only the server side acts. A client-side call returns at once, and so does a caster that
        // is not a server player.
        if (caster.m_9236_().m_5776_()) return;
        if (!(caster instanceof ServerPlayer captor)) return;
        MinecraftServer server = captor.m_20194_();
        if (server == null) return;

        PrisonData data = PrisonData.get(server);
        UUID cellId = PrisonCube.cellOf(cube);

        // Bound cube: the Front Gate — release whoever is sealed inside.
        if (cellId != null) { frontGate(server, captor, data, cube, cellId); return; }
        // Empty cube: harmless until set.
        captor.m_5661_(Component.m_237113_("The cube is empty. Set it down, and wait.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
    }

    /**
     * Start sealing a living target. Returns true if a seal was started. No range
     * check happens here.
     */
    public static boolean sealDirectly(MinecraftServer server, ServerPlayer captor,
                                       LivingEntity target) {
        // No checks of its own. An already sealing or captive target makes begin return false with
        // no message to the captor.
        return SealSequence.begin(server, captor, target);
    }

    /** Front Gate: release whoever is sealed in this cube. */
    private static void frontGate(MinecraftServer server, ServerPlayer holder,
                                  PrisonData data, ItemStack cube, UUID cellId) {
        PrisonData.Record rec = PrisonCube.recordOf(server, cube);
        // A cube bound to a cell that no longer exists, a voided copy of an older generation, or a
        // cube whose cell holds no one is cleared, so its next use shows the empty-cube hint.
        if (rec == null) { PrisonCube.unbind(cube); return; }
        UUID captiveId = data.captiveOfCell(cellId);
        if (captiveId == null) { PrisonCube.unbind(cube); return; }
        // You can't let yourself out from inside — the realm only opens from outside.
        if (captiveId.equals(holder.m_20148_())) {
            holder.m_5661_(Component.m_237113_("You are inside it. It does not open from within.")
                    .m_130940_(ChatFormatting.DARK_RED), true);
            return;
        }
        // The name is looked up before the release and the unbind, and the broadcast below uses
        // it.
        Component name = PrisonData.nameOf(server, captiveId);
        holder.m_5661_(Component.m_237113_("You open the Front Gate — the seal is released.")
                .m_130940_(ChatFormatting.AQUA), true);
        holder.m_9236_().m_5594_(null, holder.m_20183_(), SoundEvents.f_12376_,
                SoundSource.PLAYERS, 1.0f, 1.2f);

        // Release comes first; the cube loses its cell only after the captive is out.
        data.release(server, captiveId);
        PrisonCube.unbind(cube);

        server.m_6846_().m_240416_(
                Component.m_237113_("").m_7220_(name)
                        .m_7220_(Component.m_237113_(" was released from the Prison Realm."))
                        .m_130940_(ChatFormatting.DARK_GRAY), false);
    }

    // ---------------------------------------------------------------------------------
    // Targeting
    // ---------------------------------------------------------------------------------

    /** Nearest living entity within range along the caster's view ray; only alive,
     *  pickable entities other than the caster count. */
    @Nullable
    private static LivingEntity lookedAt(ServerPlayer caster, double range) {
        Vec3 eye = caster.m_146892_();
        Vec3 end = eye.m_82549_(caster.m_20154_().m_82490_(range));
        // The search box is the caster's box stretched along the full view vector and grown by 1
        // block, so every entity the ray could meet is a candidate for the exact test.
        AABB search = caster.m_20191_().m_82369_(caster.m_20154_().m_82490_(range)).m_82400_(1.0);

        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity entity : caster.m_9236_().m_6443_(LivingEntity.class, search,
                candidate -> candidate != caster && candidate.m_6084_() && candidate.m_6087_())) {
            // Each candidate box is grown by 0.35 so near misses still count. The hit is where the
            // eye-to-end segment meets that box.
            Optional<Vec3> hit = entity.m_20191_().m_82400_(0.35).m_82371_(eye, end);
            if (hit.isEmpty()) continue;
            double distance = eye.m_82557_(hit.get());
            // Strict less-than, so on equal distances the first entity found stays.
            if (distance < bestDist) { bestDist = distance; best = entity; }
        }
        return best;
    }

    private static void beginSeal(MinecraftServer server, ServerPlayer captor, LivingEntity target,
                                  PrisonData data) {
        // The same two conditions begin refuses on, tested here first so the captor gets a message
        // instead of a silent refusal.
        if (data.isCaptive(target.m_20148_()) || SealSequence.isSealing(target.m_20148_())) {
            captor.m_5661_(Component.m_237113_("").m_7220_(target.m_5446_())
                    .m_7220_(Component.m_237113_(" is already within the Prison Realm."))
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        SealSequence.begin(server, captor, target);
    }

    // ---------------------------------------------------------------------------------
    // Back Gate — the force-open
    // ---------------------------------------------------------------------------------

    /**
     * The Back Gate, opened violently. Whoever is sealed in this cube is freed and the
     * cube is consumed.
     *
     * @return true if anyone was freed
     */
    public static boolean forceGate(MinecraftServer server, ServerPlayer wielder, String toolName,
                                    ItemStack cube) {
        PrisonData data = PrisonData.get(server);
        UUID cellId = PrisonCube.cellOf(cube);
        // An unbound cube and a cell with no captive both end as "holds no one", with the cube
        // kept.
        UUID captiveId = cellId == null ? null : data.captiveOfCell(cellId);
        if (captiveId == null) {
            wielder.m_5661_(Component.m_237113_("This Prison Realm holds no one.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        Component name = PrisonData.nameOf(server, captiveId);
        data.release(server, captiveId);
        // Shrinks the stack by one, so a stacked cube loses only one item.
        cube.m_41774_(1); // the cube is consumed

        wielder.m_9236_().m_5594_(null, wielder.m_20183_(), SoundEvents.f_12377_.m_203334_(),
                SoundSource.PLAYERS, 1.6f, 0.6f);
        wielder.m_9236_().m_5594_(null, wielder.m_20183_(), SoundEvents.f_11983_,
                SoundSource.PLAYERS, 1.4f, 0.7f);
        // Particles need a server level; the sounds above play either way.
        if (wielder.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123747_,
                    wielder.m_20185_(), wielder.m_20186_() + 1, wielder.m_20189_(), 3, 0.3, 0.5, 0.3, 0);
            level.m_8767_(ParticleTypes.f_123810_,
                    wielder.m_20185_(), wielder.m_20186_() + 1, wielder.m_20189_(), 80, 0.5, 0.8, 0.5, 0.15);
        }

        server.m_6846_().m_240416_(
                Component.m_237113_(toolName + " tears open the Back Gate — ").m_7220_(name)
                        .m_7220_(Component.m_237113_(" is freed, and the Prison Realm is undone!"))
                        .m_130940_(ChatFormatting.AQUA), false);
        return true;
    }

}
