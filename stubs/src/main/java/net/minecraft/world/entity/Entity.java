// Stand-in for Minecraft 1.20.1's Entity: only the members the mod and the stand-in host call.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Keeps position, rotation, motion and flags in plain fields; its size and eye height come from
 * the fixed type size. Minecraft's Entity instead uses current dimensions that change with pose.
 */
public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime: ticks left of the cooldown after a hit
    public float f_19789_; // fallDistance
    public boolean f_19864_; // hurtMarked
    public boolean f_19862_; // horizontalCollision
    public boolean f_19812_; // noPhysics
    public boolean f_19850_ = true; // blocksBuilding
    private boolean onGround;
    private boolean silent;
    private float maxUpStep = 0.6F;
    protected final RandomSource f_19796_ = RandomSource.m_216327_(); // random
    protected final SynchedEntityData f_19804_; // entityData
    @Nullable
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int airSupply = 300;
    private CompoundTag persistentData;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    protected abstract void m_8097_(); // defineSynchedData

    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData

    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    public void m_7350_(EntityDataAccessor<?> key) { } // onSyncedDataUpdated

    public SynchedEntityData m_20088_() { return f_19804_; } // getEntityData

    public EntityType<?> m_6095_() { return type; } // getType

    public Level m_9236_() { return level; } // level

    public void setLevel(Level level) { this.level = level; } // Forge: Entity.setLevel

    @Nullable
    public MinecraftServer m_20194_() { return level.m_7654_(); } // getServer

    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources

    public RandomSource m_217043_() { return f_19796_; } // getRandom

    public int m_19879_() { return id; } // getId

    public UUID m_20148_() { return uuid; } // getUUID

    public String m_20149_() { return uuid.toString(); } // getStringUUID

    public void m_20084_(UUID uuid) { this.uuid = uuid; } // setUUID

    public Vec3 m_20182_() { return position; } // position

    public double m_20185_() { return position.f_82479_; } // getX

    public double m_20186_() { return position.f_82480_; } // getY

    public double m_20189_() { return position.f_82481_; } // getZ

    public BlockPos m_20183_() { return BlockPos.m_274446_(position); } // blockPosition

    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); } // chunkPosition

    public int m_146903_() { return Mth.m_14107_(position.f_82479_); } // getBlockX

    public int m_146904_() { return Mth.m_14107_(position.f_82480_); } // getBlockY

    public int m_146907_() { return Mth.m_14107_(position.f_82481_); } // getBlockZ

    public float m_20206_() { return type.m_20679_(); } // getBbHeight

    public float m_20205_() { return type.m_20678_(); } // getBbWidth

    public float m_20192_() { return m_20206_() * 0.85F; } // getEyeHeight

    public double m_20188_() { return position.f_82480_ + m_20192_(); } // getEyeY

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); } // getEyePosition

    public float m_146908_() { return yRot; } // getYRot

    public void m_146922_(float yRot) { this.yRot = yRot; } // setYRot

    public float m_146909_() { return xRot; } // getXRot

    public void m_146926_(float xRot) { this.xRot = xRot; } // setXRot

    public Vec3 m_20154_() { return m_20252_(1.0F); } // getLookAngle

    /**
     * partialTick is ignored, so this always uses the current rotation; Minecraft interpolates
     * from the previous tick's rotation when partialTick is below 1.
     */
    public Vec3 m_20252_(float partialTick) { // getViewVector
        float pitch = xRot * Mth.f_144830_;
        float yaw = -yRot * Mth.f_144830_;
        float cy = Mth.m_14089_(yaw), sy = Mth.m_14031_(yaw), cp = Mth.m_14089_(pitch), sp = Mth.m_14031_(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement

    public void m_20256_(Vec3 v) { this.deltaMovement = v; } // setDeltaMovement

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); } // setDeltaMovement

    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); } // push

    public void m_6034_(double x, double y, double z) { this.position = new Vec3(x, y, z); } // setPos

    public void m_146884_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); } // setPos

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); } // teleportTo

    public AABB m_20191_() { // getBoundingBox
        double w = m_20205_() / 2.0;
        return new AABB(m_20185_() - w, m_20186_(), m_20189_() - w, m_20185_() + w, m_20186_() + m_20206_(), m_20189_() + w);
    }

    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); } // distanceTo

    public double m_20280_(Entity e) { return position.m_82557_(e.position); } // distanceToSqr

    public double m_20275_(double x, double y, double z) { return position.m_82531_(x, y, z); } // distanceToSqr

    public boolean m_6084_() { return !m_213877_(); } // isAlive

    public boolean m_213877_() { return removalReason != null; } // isRemoved

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); } // discard

    public void m_142687_(RemovalReason reason) { // remove
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    public void revive() { removalReason = null; } // Forge: Entity.revive

    public boolean m_20096_() { return onGround; } // onGround

    public void m_6853_(boolean b) { onGround = b; } // setOnGround

    public void m_20225_(boolean b) { silent = b; } // setSilent

    public void m_274367_(float step) { maxUpStep = step; } // setMaxUpStep

    public boolean m_20068_() { return noGravity; } // isNoGravity

    public void m_20242_(boolean b) { noGravity = b; } // setNoGravity

    public boolean m_20147_() { return invulnerable; } // isInvulnerable

    public void m_20331_(boolean b) { invulnerable = b; } // setInvulnerable

    public boolean m_5833_() { return false; } // isSpectator

    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown

    public void m_20260_(boolean b) { shiftKeyDown = b; } // setShiftKeyDown

    public void m_7311_(int ticks) { remainingFireTicks = ticks; } // setRemainingFireTicks

    public int m_20146_() { return airSupply; } // getAirSupply

    public void m_20301_(int air) { airSupply = air; } // setAirSupply

    public int m_6062_() { return 300; } // getMaxAirSupply

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; } // getSoundSource

    /**
     * Minecraft gives the custom name or a translatable type name; this gives the literal registry
     * path, or the class's simple name for an unregistered type.
     */
    public Component m_7755_() { // getName
        ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237113_(key == null ? getClass().getSimpleName() : key.m_135815_());
    }

    public Component m_5446_() { return m_7755_(); } // getDisplayName

    public void m_213846_(Component message) { } // sendSystemMessage

    public boolean m_6469_(DamageSource source, float amount) { return false; } // hurt

    @Nullable
    public net.minecraft.world.entity.item.ItemEntity m_19983_(net.minecraft.world.item.ItemStack stack) { // spawnAtLocation
        // Forge's drop capture list is not consulted, so the item always goes straight into the
        // level.
        if (stack.m_41619_() || level.f_46443_) return null;
        var item = new net.minecraft.world.entity.item.ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        item.m_32060_();
        level.m_7967_(item);
        return item;
    }

    protected int m_8088_() { return 0; } // getPermissionLevel

    public boolean m_20310_(int level) { return m_8088_() >= level; } // hasPermissions

    public CommandSourceStack m_20203_() { // createCommandSourceStack
        return new CommandSourceStack(this, position, (ServerLevel) level, m_8088_(), m_7755_().getString(), m_20194_())
                .setSink(this::m_213846_);
    }

    public boolean m_214076_(ServerLevel level, LivingEntity killed) { return true; } // killedEntity

    /**
     * Only the invulnerable flag counts here, while Minecraft also treats removed entities, fire
     * against fire-immune types and fall against immune types as invulnerable, and lets some
     * sources bypass the flag.
     */
    public boolean m_6673_(DamageSource source) { return invulnerable; } // isInvulnerableTo

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; } // interact

    public boolean m_6087_() { return false; } // isPickable

    public boolean m_6094_() { return false; } // isPushable

    public boolean m_5829_() { return false; } // canBeCollidedWith

    public boolean m_6072_() { return true; } // canChangeDimensions

    public boolean m_5825_() { return type.m_20672_(); } // fireImmune

    /**
     * Always true here; Minecraft returns false for passengers and for removal reasons that must
     * not save.
     */
    public boolean m_142391_() { return true; } // shouldBeSaved

    protected void m_5841_() { } // doWaterSplashEffect

    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); } // getAddEntityPacket

    public void m_8119_() { m_6075_(); } // tick

    /**
     * Unlike Minecraft, baseTick here also moves the entity, and it handles no fire damage, water,
     * lava or portals.
     */
    public void m_6075_() { // baseTick
        f_19797_++;
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (!deltaMovement.equals(Vec3.f_82478_)) move();
    }

    // Moves by the motion; a fall that reaches the top of a non-air block stops there, on the ground (as move does).
    private void move() {
        // Only falling meets blocks: from y 64.3 with motion -0.5, a non-air block at y 63 stops
        // it at 64. Walls, ceilings and block shapes never block, and horizontalCollision is never
        // set, unlike Entity.move.
        Vec3 to = position.m_82549_(deltaMovement);
        onGround = false;
        for (int y = Mth.m_14107_(position.f_82480_); deltaMovement.f_82480_ <= 0.0 && y + 1 >= to.f_82480_; y--) {
            if (y + 1 <= position.f_82480_ && !level.m_8055_(BlockPos.m_274561_(to.f_82479_, y, to.f_82481_)).m_60795_()) {
                to = new Vec3(to.f_82479_, y + 1, to.f_82481_);
                deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
                onGround = true;
                break;
            }
        }
        m_146884_(to);
    }

    public CompoundTag getPersistentData() { // Forge
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) { // Forge
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        // Only this subset is written; Minecraft also saves fall distance, fire, on-ground,
        // silent, custom name, tags and passengers.
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rot = new ListTag();
        rot.add(FloatTag.m_128566_(yRot));
        rot.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128405_("Air", airSupply);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable s) caps.m_128365_(key.toString(), s.serializeNBT());
        });
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void m_20258_(CompoundTag tag) { // load
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        ListTag motion = tag.m_128437_("Motion", 6);
        // Motion is taken as stored, while Minecraft zeroes any component above 10 in magnitude on
        // load.
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        ListTag rot = tag.m_128437_("Rotation", 5);
        if (rot.size() == 2) {
            yRot = rot.m_128775_(0);
            xRot = rot.m_128775_(1);
        }
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        CompoundTag caps = tag.m_128469_("ForgeCaps");
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable s && caps.m_128441_(key.toString())) s.deserializeNBT(caps.m_128423_(key.toString()));
        });
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.m_128500_(v));
        return list;
    }

    @Nullable
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) { // Forge
        Level from = level;
        if (!(from instanceof ServerLevel current) || from == dest) return null;
        // The same object moves to dest and keeps its id, while Minecraft creates a fresh copy in
        // dest and removes this one.
        return teleporter.placeEntity(this, current, dest, yRot, spawnPortal -> {
            current.removeEntity(this);
            this.level = dest;
            dest.m_7967_(this);
            return this;
        });
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
