// Stand-in for Minecraft 1.20.1's ItemEntity: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    @Nullable
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    /**
     * Only the position and stack are set here, unlike Minecraft, whose constructor also gives the
     * item a random yaw and a small random motion.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        item = stack;
    }

    @Override
    protected void m_8097_() { }

    public ItemStack m_32055_() { return item; } // getItem

    public void m_32045_(ItemStack stack) { item = stack; } // setItem

    public void m_32060_() { pickupDelay = 10; } // setDefaultPickUpDelay

    public void m_32010_(int ticks) { pickupDelay = ticks; } // setPickUpDelay

    public void m_149678_() { age = -32768; } // setUnlimitedLifetime

    public void m_32064_() { age = -6000; } // setExtendedLifetime

    public void m_32052_(@Nullable UUID id) { thrower = id; } // setThrower

    @Nullable
    public UUID m_19749_() { return thrower; } // getOwner (thrower)

    @Override
    public void m_8119_() { // tick
        if (!m_20068_()) m_5997_(0.0, -0.04, 0.0); // gravity, unless isNoGravity
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (age != -32768) age++;
        if (item.m_41619_() || (age >= 6000 && !m_9236_().f_46443_)) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Unlike Minecraft, neither health nor thrower is written.
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128448_("Age");
        pickupDelay = tag.m_128448_("PickupDelay");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
