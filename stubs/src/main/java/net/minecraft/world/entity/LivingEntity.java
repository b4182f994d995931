// Stand-in for Minecraft 1.20.1's LivingEntity: only the members the mod and the stand-in host call.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected float f_20898_; // lastHurt
    protected boolean f_20890_; // dead
    public int f_20919_; // deathTime
    public float f_20883_; // yBodyRot
    public float f_20885_; // yHeadRot
    protected float f_20902_; // zza
    private float speed;

    public void setZza(float zza) { f_20902_ = zza; } // LivingEntity.setZza
    @Nullable
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributeSupplier = supplier != null ? supplier : m_21183_().m_22265_();
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() { } // defineSynchedData

    public static AttributeSupplier.Builder m_21183_() { // createLivingAttributes
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { // getAttribute
        return attributes.computeIfAbsent(attribute, attributeSupplier::createInstance);
    }

    public double m_21133_(Attribute attribute) { // getAttributeValue
        AttributeInstance inst = m_21051_(attribute);
        return inst == null ? attribute.m_22082_() : inst.m_22135_();
    }

    public float m_21223_() { return health; } // getHealth

    public void m_21153_(float h) { health = Mth.m_14036_(h, 0.0F, m_21233_()); } // setHealth

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); } // getMaxHealth

    public boolean m_21224_() { return health <= 0.0F; } // isDeadOrDying

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; } // isAlive

    public int m_21230_() { return Mth.m_14107_(m_21133_(Attributes.f_22284_)); } // getArmorValue

    public void m_7910_(float s) { speed = s; } // setSpeed

    public void m_5634_(float amount) { // heal
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (health > 0.0F) m_21153_(health + event.getAmount());
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        // Forge's LivingAttackEvent is not posted first here, and there is no absorption, shield,
        // knockback or LivingDamageEvent as in Minecraft.
        if (m_9236_().f_46443_ || m_213877_() || m_21224_() || m_6673_(source)) return false;
        if (f_19802_ > 10) { // within the cooldown of the last hit, only what a harder hit adds lands
            if (amount <= f_20898_) return false;
            float more = amount - f_20898_;
            f_20898_ = amount;
            amount = more;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        float damage = m_6515_(source, m_21161_(source, event.getAmount()));
        if (source.m_7639_() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        m_21153_(health - damage);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    protected float m_21161_(DamageSource source, float amount) { // getDamageAfterArmorAbsorb
        float armor = m_21230_();
        // Toughness and damage size are ignored: armor 20 against 10 damage leaves 2 here, where
        // Minecraft's formula leaves 4; armor-bypassing sources are not exempted.
        return amount * (1.0F - Mth.m_14036_(armor / 25.0F, 0.0F, 0.8F));
    }

    /**
     * Resistance and protection enchantments reduce nothing here, unlike Minecraft.
     */
    protected float m_6515_(DamageSource source, float amount) { return amount; } // getDamageAfterMagicAbsorb

    public void m_6667_(DamageSource source) { // die
        if (m_213877_() || f_20890_) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        Entity killer = source.m_7639_();
        if (killer != null && m_9236_() instanceof ServerLevel sl) killer.m_214076_(sl, this);
        // Only dropCustomDeathLoot runs, with looting 0; Minecraft also drops the loot table,
        // equipment and experience.
        if (m_9236_() instanceof ServerLevel) m_7472_(source, 0, killer instanceof net.minecraft.world.entity.player.Player);
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) { } // dropCustomDeathLoot

    /**
     * Always true here; Minecraft refuses regeneration and poison for undead and lets Forge's
     * applicable event decide.
     */
    public boolean m_7301_(MobEffectInstance effect) { return true; } // canBeAffected

    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); } // addEffect

    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) { // addEffect
        if (!m_7301_(effect)) return false;
        // A new instance replaces any existing one outright; Minecraft merges them, keeping the
        // stronger or longer, and posts Forge's added event.
        activeEffects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); } // hasEffect

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); } // getEffect

    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; } // removeEffect

    public boolean m_21219_() { // removeAllEffects
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); } // getItemBySlot

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); } // setItemSlot

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) { // setItemInHand
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); } // getMainHandItem

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); } // getOffhandItem

    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    public void m_6672_(InteractionHand hand) { // startUsingItem
        useItem = m_21120_(hand);
        useItemRemaining = useItem.m_41779_();
    }

    public boolean m_6117_() { return !useItem.m_41619_(); } // isUsingItem

    /** Counts down the item in use; when its time is up the host finishes it (Item.finishUsingItem). */
    private void tickUsingItem() {
        if (useItem.m_41619_() || --useItemRemaining > 0) return;
        ItemStack result = useItem.m_41671_(m_9236_(), this);
        InteractionHand hand = m_21120_(InteractionHand.MAIN_HAND) == useItem ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        useItem = ItemStack.f_41583_;
        m_21008_(hand, result);
    }

    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); } // swing

    public void m_21011_(InteractionHand hand, boolean updateSelf) { } // swing

    public void m_21190_(InteractionHand hand) { } // broadcastBreakEvent

    public boolean m_142582_(Entity other) { // hasLineOfSight
        if (other.m_9236_() != m_9236_()) return false;
        return m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    public boolean m_6147_() { return false; } // onClimbable

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; } // causeFallDamage

    protected void m_6138_() { } // pushEntities

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) { return null; } // getHurtSound

    @Nullable
    protected SoundEvent m_5592_() { return null; } // getDeathSound

    public float m_6100_() { return 1.0F; } // getVoicePitch

    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        m_8107_();
        if (m_21224_()) m_6153_();
    }

    protected void m_6153_() { // tickDeath
        if (++f_20919_ >= 20 && !m_9236_().f_46443_ && !(this instanceof net.minecraft.world.entity.player.Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    /**
     * Gravity of 0.08, then horizontal motion set from speed times zza along yaw, else all motion
     * scaled by 0.6, 0.98, 0.6; no block friction, jumping or fluids, unlike Minecraft.
     */
    public void m_8107_() { // aiStep
        tickEffects();
        tickUsingItem();
        if (!m_20068_()) m_5997_(0.0, -0.08, 0.0); // gravity, unless isNoGravity
        if (speed > 0.0F && f_20902_ != 0.0F) {
            float yaw = m_146908_() * Mth.f_144830_;
            double step = speed * f_20902_;
            m_20334_(-Mth.m_14031_(yaw) * step, m_20184_().f_82480_, Mth.m_14089_(yaw) * step);
        } else if (!m_20184_().equals(Vec3.f_82478_)) {
            m_20256_(m_20184_().m_82542_(0.6, 0.98, 0.6));
        }
        f_20902_ = 0.0F;
        m_6138_();
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().m_19552_(this, () -> { })) it.remove();
        }
    }

    /**
     * Only Health is saved here; Minecraft also saves effects, attributes, absorption and hurt and
     * death timers.
     */
    @Override
    public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); } // addAdditionalSaveData

    @Override
    public void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }
}
