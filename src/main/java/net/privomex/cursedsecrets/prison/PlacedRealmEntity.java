package net.privomex.cursedsecrets.prison;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.CSRegistry;
import net.privomex.cursedsecrets.prison.capture.PrisonData;
import net.privomex.cursedsecrets.prison.capture.SealSequence;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A Prison Realm placed in the world. Once armed, prey within {@link #TRIGGER_RADIUS}
 * starts the seal sequence; right-click takes the cube back up. It takes no damage.
 *
 * <p>The cube itself lives in {@link #DATA_CUBE} (synced to watching clients) so it
 * is handed back whole when the realm is taken up.
 */
public class PlacedRealmEntity extends Entity {

    /** Distance within which prey triggers the realm. */
    public static final double TRIGGER_RADIUS = 4d;

    /** Ticks after placement before the realm can trigger. */
    private static final int ARMING_TICKS = 20;

    /**
     * Defaults to an unbound Prison Realm stack (set in the override below).
     */
    private static final EntityDataAccessor<ItemStack> DATA_CUBE =
            SynchedEntityData.m_135353_(PlacedRealmEntity.class, EntityDataSerializers.f_135033_);

    /** Who placed it; the realm never takes its placer. */
    @Nullable
    private UUID placedBy;
    /**
     * Counted only on the server and saved as "Age".
     */
    private int age;

    /** Set once the realm has triggered, or when it was placed with an already bound
     *  cube. A spent realm takes no one. */
    private boolean spent;

    public PlacedRealmEntity(EntityType<? extends PlacedRealmEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = false;
    }

    /** Spawns a placed realm carrying {@code cube} (copied, count 1). */
    @Nullable
    public static PlacedRealmEntity place(ServerLevel level, ItemStack cube, ServerPlayer placer,
                                          double x, double y, double z) {
        PlacedRealmEntity realm = CSRegistry.PLACED_REALM.get().m_20615_(level);
        if (realm == null) return null;
        realm.m_6034_(x, y, z);
        // A one-item copy is stored; shrinking the caller's stack is left to the caller.
        realm.setCube(cube.m_255036_(1));
        realm.placedBy = placer.m_20148_();
        // A cube already bound to a cell is placed spent, so it can never take a second captive.
        realm.spent = PrisonCube.cellOf(cube) != null;
        level.m_7967_(realm);
        level.m_5594_(null, realm.m_20183_(), SoundEvents.f_12376_, SoundSource.PLAYERS, 0.9f, 0.6f);
        return realm;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_CUBE, new ItemStack(CSRegistry.PRISON_REALM.get()));
    }

    public ItemStack getCube() {
        return this.f_19804_.m_135370_(DATA_CUBE);
    }

    public void setCube(ItemStack cube) {
        this.f_19804_.m_135381_(DATA_CUBE, cube);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(Vec3.f_82478_); // inert: nothing pushes it around
        // Client instances return before age counts.
        if (!(m_9236_() instanceof ServerLevel level)) return;
        this.age++;
        // A spent or unarmed realm skips the scan entirely.
        if (this.spent || this.age < ARMING_TICKS) return;

        MinecraftServer server = level.m_7654_();
        PrisonData data = PrisonData.get(server);
        // Only players are taken, unless debug mode is on, in which case any living entity is.
        boolean takeMobs = data.isDebug();
        // Debug widens the query from server players to every living entity.
        Class<? extends LivingEntity> scanFor =
                takeMobs ? LivingEntity.class : ServerPlayer.class;
        for (LivingEntity near : level.m_6443_(scanFor,
                m_20191_().m_82400_(TRIGGER_RADIUS), this::isValidPrey)) {
            // The inflated box keeps corners about 6.9 blocks away (4·√3); this trims it to 4
            // blocks.
            if (m_20270_(near) > TRIGGER_RADIUS) continue;
            // Prey already held or already being sealed is passed over and the next candidate is
            // tried.
            if (data.isCaptive(near.m_20148_())) continue;
            if (SealSequence.isSealing(near.m_20148_())) continue;
            trigger(level, server, near);
            // At most one prey per tick.
            return;
        }
    }

    /** Alive, not the placer, and not a creative or spectator player. */
    private boolean isValidPrey(LivingEntity candidate) {
        if (!candidate.m_6084_()) return false;
        // With a null placedBy this comparison is false, so no one is excluded.
        if (candidate.m_20148_().equals(this.placedBy)) return false;
        if (candidate instanceof Player p) {
            return !p.m_7500_() && !p.m_5833_();
        }
        return true; // mob
    }

    /** The placed realm snaps shut on {@code prey}: picks a captor (the placer if online,
     *  else the prey if it is a player, else the first online player) and starts the seal. */
    private void trigger(ServerLevel level, MinecraftServer server, LivingEntity prey) {
        ServerPlayer captor = this.placedBy == null ? null
                : server.m_6846_().m_11259_(this.placedBy);
        if (captor == null && prey instanceof ServerPlayer sp) captor = sp;
        if (captor == null) {
            List<ServerPlayer> online = server.m_6846_().m_11314_();
            // Returning before spent is set keeps the realm armed, so it tries again next tick.
            if (online.isEmpty()) return; // no one online to act as captor
            captor = online.get(0);
        }
        // Set before the seal begins so later ticks don't trigger again while the sequence runs.
        this.spent = true;

        level.m_5594_(null, m_20183_(), SoundEvents.f_12377_.m_203334_(), SoundSource.PLAYERS, 1.6f, 0.5f);

        // The realm is spent the moment the ritual starts.
        SealSequence.begin(server, captor, prey, this);
    }

    /** Binds the held cube to {@code rec} and marks the realm spent. */
    public void onSealed(PrisonData.Record rec) {
        // Writing back a changed copy, not editing the held stack, gives the synced field a new
        // value to send.
        ItemStack cube = getCube().m_41777_();
        PrisonCube.bind(cube, rec);
        setCube(cube);
        this.spent = true;
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // Right-click hands the cube back (dropped if the inventory is full).
        ItemStack cube = getCube().m_41777_();
        if (!player.m_150109_().m_36054_(cube)) {
            player.m_36176_(cube, false);
        }
        player.m_5661_(Component.m_237113_("You take up the Prison Realm.")
                .m_130940_(ChatFormatting.DARK_PURPLE), true);
        m_146870_();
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
    protected void m_5841_() {
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    /** Takes no damage from any source. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_142391_() {
        return true;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing Cube keeps the default unbound stack; a missing PlacedBy stays null, which
        // excludes no one.
        if (tag.m_128441_("Cube")) {
            setCube(ItemStack.m_41712_(tag.m_128469_("Cube")));
        }
        if (tag.m_128403_("PlacedBy")) {
            this.placedBy = tag.m_128342_("PlacedBy");
        }
        // Missing Spent reads false and missing Age 0, so such a realm arms again after 20 ticks.
        this.spent = tag.m_128471_("Spent");
        this.age = tag.m_128451_("Age");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("Cube", getCube().m_41739_(new CompoundTag()));
        if (this.placedBy != null) {
            tag.m_128362_("PlacedBy", this.placedBy);
        }
        tag.m_128379_("Spent", this.spent);
        tag.m_128405_("Age", this.age);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
