// Stand-in for Minecraft 1.20.1's Player: only the members the mod and the stand-in host call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.privomex.kenjaku.mixin.PlayerAccessor;

public abstract class Player extends LivingEntity implements PlayerAccessor {
    private GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_; // containerMenu: set when NetworkHooks.openScreen opens a menu

    protected Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public GameProfile m_36316_() { return gameProfile; } // getGameProfile

    @Override
    public void kenjaku$setGameProfile(GameProfile profile) { this.gameProfile = profile; } // as Kenjaku's mixin does

    public Inventory m_150109_() { return inventory; } // getInventory

    public Abilities m_150110_() { return abilities; } // getAbilities

    public FoodData m_36324_() { return foodData; } // getFoodData

    public PlayerEnderChestContainer m_36327_() { return enderChestInventory; } // getEnderChestInventory

    public ItemCooldowns m_36335_() { return cooldowns; } // getCooldowns

    public boolean m_7500_() { return abilities.f_35937_; } // isCreative

    public void m_5661_(Component message, boolean actionBar) { } // displayClientMessage

    /**
     * Only the entity's own interaction runs; when that passes, Minecraft goes on to try the held
     * item on a living entity.
     */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) { return entity.m_6096_(this, hand); } // interactOn

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { // drop
        if (stack.m_41619_()) return null;
        // The dropped item gets no motion here, unlike Minecraft, which throws it in the look
        // direction.
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        entity.m_32010_(40);
        if (includeThrowerName) entity.m_32052_(m_20148_());
        m_9236_().m_7967_(entity);
        return entity;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); } // getName

    public void refreshDisplayName() { } // Forge: the display name is read from the profile each time

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return inventory.f_35976_.get(0);
        return super.m_6844_(slot);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.m_6836_(inventory.f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) inventory.f_35976_.set(0, stack);
        else super.m_8061_(slot, stack);
    }

    @Override
    public void m_8119_() { // tick, with Forge's player tick events around it
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128365_("EnderItems", enderChestInventory.m_7927_());
        // Minecraft nests this flag in an abilities compound and also saves food data, which this
        // stub leaves out.
        tag.m_128379_("instabuild", abilities.f_35937_);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        enderChestInventory.m_7797_(tag.m_128437_("EnderItems", 10));
        abilities.f_35937_ = tag.m_128471_("instabuild");
    }
}
