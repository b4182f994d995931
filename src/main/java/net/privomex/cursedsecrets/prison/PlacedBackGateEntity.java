package net.privomex.cursedsecrets.prison;

import java.util.UUID;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.prison.capture.PrisonData;
import net.privomex.cursedsecrets.prison.event.PrisonRealmEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A Back Gate placed in the world. Right-click under a nullifying force forces it
 * open; otherwise it is simply picked back up.
 *
 * <p>When forced it reaches to the most recent sealing: the captive is released at
 * the front gate their cell is located at (or here, if none is found), and every
 * Prison Realm bound to that cell is destroyed along with this gate.
 */
public class PlacedBackGateEntity extends Entity {

    /**
     * Both ways of opening (Jacob's Ladder and right-click) wait until age reaches this.
     */
    private static final int ARMING_TICKS = 10;

    /** Range within which a player casting Jacob's Ladder forces the gate. */
    private static final double LADDER_RADIUS = 16.0;

    /**
     * Ticks lived. It is saved as "Age" so arming carries over a reload.
     */
    private int age;

    public PlacedBackGateEntity(EntityType<? extends PlacedBackGateEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
    }

    public static PlacedBackGateEntity place(ServerLevel level, double x, double y, double z, float yaw) {
        PlacedBackGateEntity gate = CSRegistry.PLACED_BACK_GATE.get().m_20615_(level);
        // Entity creation can give null; the item treats that as a failed placement and keeps its
        // stack.
        if (gate == null) return null;
        gate.m_7678_(x, y, z, yaw, 0f);
        level.m_7967_(gate);
        level.m_5594_(null, gate.m_20183_(), SoundEvents.f_12326_, SoundSource.PLAYERS, 1f, 0.7f);
        return gate;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Velocity is zeroed every tick so the gate stays where it was placed.
        m_20256_(Vec3.f_82478_);
        this.age++;
        if (m_9236_().f_46443_) return;
        ServerLevel sl = (ServerLevel) m_9236_();
        // Once armed, the first living player in range casting Jacob's Ladder forces the gate.
        if (age >= ARMING_TICKS && sl.m_7654_() != null) {
            // The inflated box reaches 16 blocks along each axis, a cube rather than a sphere.
            // Only the first match is used, and the tick ends because forcing discards the gate.
            for (ServerPlayer caster : sl.m_6443_(ServerPlayer.class, m_20191_().m_82400_(LADDER_RADIUS),
                    p -> p.m_6084_() && PrisonRealmEvents.castingJacobsLadder(p))) {
                forceOpen(sl.m_7654_(), caster, "Jacob's Ladder");
                return;
            }
        }
        // Particles on every 10th tick; also skipped on the tick the gate is forced.
        if (age % 10 != 0) return;
        sl.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.6, m_20189_(), 4, 0.25, 0.35, 0.25, 0.01);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // Non-server players, a missing server or an unarmed gate get CONSUME and nothing happens,
        // so a gate cannot be taken up during its first 10 ticks.
        if (!(player instanceof ServerPlayer wielder) || wielder.m_20194_() == null || age < ARMING_TICKS) {
            return InteractionResult.CONSUME;
        }
        // Only a nullifying force can open the gate.
        MinecraftServer server = wielder.m_20194_();
        // A non-null value names the force, and that name opens the broadcast.
        String force = PrisonRealmEvents.nullifyingForce(wielder);
        if (force != null) {
            return forceOpen(server, wielder, force);
        }
        // Without a nullifying force the gate is picked up into the inventory (dropped if full).
        ItemStack recovered = new ItemStack(CSRegistry.BACK_GATE.get());
        // When the stack does not fit, it is dropped at the player; the entity is discarded either
        // way.
        if (!wielder.m_150109_().m_36054_(recovered)) {
            wielder.m_36176_(recovered, false);
        }
        wielder.m_5661_(Component.m_237113_("You take up the Back Gate. It only opens by force.")
                .m_130940_(ChatFormatting.DARK_GRAY), true);
        this.m_146870_();
        return InteractionResult.CONSUME;
    }

    /** El gate fuerza: saca al mas reciente por su front gate y DESTRUYE ambos.
     *  (extraido para no duplicarlo entre el forzado del jugador y el de la ladder). */
    private InteractionResult forceOpen(MinecraftServer server, ServerPlayer wielder, String force) {
        PrisonData data = PrisonData.get(server);
        UUID captiveId = data.mostRecent();
        // With no one sealed, the gate stays in the world and nothing is released or destroyed.
        if (captiveId == null) {
            wielder.m_5661_(Component.m_237113_("The gate opens onto nothing. No one is sealed.")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        // rec may be null. The captive is then still released, but here, and no cell is revoked or
        // cube destroyed.
        PrisonData.Record rec = data.record(captiveId);
        Component name = PrisonData.nameOf(server, captiveId);

        // Donde los avienta: a la front gate (la dimension de su cell). Fallback
        // seguro: aqui mismo.
        ServerLevel outLevel = (ServerLevel) m_9236_();
        double ox = m_20185_(), oy = m_20186_(), oz = m_20189_();
        String whereFrom = "the Back Gate";
        if (rec != null) {
            PrisonTracker.Found front = PrisonTracker.locate(server, rec.cellId);
            // Any missing piece of the lookup, or an unknown dimension, keeps the fallback of this
            // gate's level and position.
            if (front != null && front.dimension() != null && front.pos() != null) {
                ServerLevel lvl = server.m_129880_(front.dimension());
                if (lvl != null) {
                    outLevel = lvl;
                    // The block is centred: a front gate at (10, 64, -3) releases at (10.5, 64,
                    // -2.5).
                    ox = front.pos().m_123341_() + 0.5;
                    oy = front.pos().m_123342_();
                    oz = front.pos().m_123343_() + 0.5;
                    whereFrom = front.what();
                }
            }
            // Runs whether or not the front gate was found, and before the release.
            data.revoke(rec.cellId);
            PrisonCube.destroyEverywhere(server, rec.cellId);
        }
        data.releaseAt(server, captiveId, outLevel, ox, oy, oz);

        // Burst and sounds at this gate.
        ServerLevel sl = (ServerLevel) m_9236_();
        sl.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 1, m_20189_(), 4, 0.3, 0.5, 0.3, 0);
        sl.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1, m_20189_(), 120, 0.6, 1.0, 0.6, 0.2);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_12377_.m_203334_(),
                SoundSource.PLAYERS, 1.8F, 0.5F);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5F, 0.6F);

        // The same burst where the captive comes out.
        outLevel.m_8767_(ParticleTypes.f_123810_, ox, oy + 1, oz, 120, 0.6, 1.0, 0.6, 0.2);
        outLevel.m_5594_(null, BlockPos.m_274561_(ox, oy, oz),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5F, 0.6F);

        // Sent to every online player.
        server.m_6846_().m_240416_(Component.m_237113_(force + " forces the Back Gate — ")
                        .m_7220_(name)
                        .m_7220_(Component.m_237113_(" is thrown out of the front gate (" + whereFrom + "), "
                                + "and both gates are destroyed!"))
                        .m_130940_(ChatFormatting.AQUA),
                false);
        // Discarded after one forcing, so each placed gate releases at most one captive.
        this.m_146870_();
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is ignored, so the gate leaves the world only by being taken up or forced.
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing tag reads as 0, so such a gate must arm again.
        this.age = tag.m_128451_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", this.age);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
