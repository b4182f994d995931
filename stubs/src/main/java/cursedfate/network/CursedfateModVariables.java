// Stand-in for the Cursed Fate mod's CursedfateModVariables: only the members the mod and the stand-in host call.
package cursedfate.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cursedfate")
public class CursedfateModVariables {
    public static final ResourceLocation KEY = new ResourceLocation("cursedfate", "player_variables");
    /**
     * Built straight from its key name here, whereas Forge hands out capabilities through
     * CapabilityManager.get with a CapabilityToken.
     */
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(KEY.toString());

    // every player gets its own variables, saved under ForgeCaps "cursedfate:player_variables"
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        Object object = event.getObject();
        if (object instanceof Player) event.addCapability(KEY, new PlayerVariablesProvider());
    }

    public static class PlayerVariables {
        public double CursedEnegry = 0;
        public double CursedEnegryMax = 0;
        public String Technique = "";
        public double AbilityToCast = 0;
        public double AbilityToBind = 0;
        public ItemStack CursedAccessories = ItemStack.f_41583_;
        public boolean DomainExpansionActive = false;
        public boolean SimpleDomain = false;
        public boolean SimpleDomainTry = false;
        // fields the seance names (kept by the vessel or never swapped)
        public double holdability = 0;
        public double holdability1 = 0;
        public double Level = 0;
        public double xp = 0;
        public double xpMaxLevel = 0;
        public double CEMastery = 0;
        public double CEMasteryXp = 0;
        public double StrengthMastery = 0;
        public double MeleeMasteryXp = 0;
        public double WeaponMastery = 0;
        public double WeaponMasteryXp = 0;
        public double InnateMastery = 0;
        public double InnateMasteryXp = 0;
        public boolean InnateXPReworked = false;
        public double CurrentQuest = 0;
        public double QuestOption1 = 0;
        public double QuestOption2 = 0;
        public double QuestOption3 = 0;
        public double QuestProgression = 0;
        public boolean RCTUnlocked = false;

        // sends the variables to the player's client: the stand-in's one client is the local player
        public void syncPlayerVariables(Entity entity) {
            if (!(entity instanceof ServerPlayer)) return;
            Player local = Minecraft.m_91087_().f_91074_; // getInstance().player
            if (local != null && local.m_20148_().equals(entity.m_20148_())) { // getUUID
                local.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(new PlayerVariables()).readNBT(this.writeNBT());
            }
        }

        // every public field under its own name
        public Tag writeNBT() {
            CompoundTag nbt = new CompoundTag();
            for (Field f : fields()) {
                try {
                    Class<?> t = f.getType();
                    if (t == double.class) nbt.m_128347_(f.getName(), f.getDouble(this)); // putDouble
                    else if (t == boolean.class) nbt.m_128379_(f.getName(), f.getBoolean(this)); // putBoolean
                    else if (t == String.class) nbt.m_128359_(f.getName(), f.get(this) == null ? "" : (String) f.get(this)); // putString
                    else if (t == ItemStack.class) {
                        ItemStack stack = (ItemStack) f.get(this);
                        nbt.m_128365_(f.getName(), (stack == null ? ItemStack.f_41583_ : stack).m_41739_(new CompoundTag())); // put(save)
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return nbt;
        }

        public void readNBT(Tag tag) {
            if (!(tag instanceof CompoundTag nbt)) return;
            for (Field f : fields()) {
                String name = f.getName();
                try {
                    Class<?> t = f.getType();
                    if (t == double.class) f.setDouble(this, nbt.m_128459_(name)); // getDouble
                    else if (t == boolean.class) f.setBoolean(this, nbt.m_128471_(name)); // getBoolean
                    else if (t == String.class) f.set(this, nbt.m_128461_(name)); // getString
                    else if (t == ItemStack.class) f.set(this, ItemStack.m_41712_(nbt.m_128469_(name))); // of(getCompound)
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private Field[] fields() {
            return java.util.Arrays.stream(PlayerVariables.class.getFields())
                    .filter(f -> !Modifier.isStatic(f.getModifiers())).toArray(Field[]::new);
        }
    }

    // the capability attached to each player; the host saves it under ForgeCaps with its key
    public static class PlayerVariablesProvider implements ICapabilitySerializable<Tag> {
        private final PlayerVariables variables = new PlayerVariables();
        private final LazyOptional<PlayerVariables> instance = LazyOptional.of(() -> variables);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
            return cap == PLAYER_VARIABLES_CAPABILITY ? instance.cast() : LazyOptional.empty();
        }

        @Override
        public Tag serializeNBT() {
            return variables.writeNBT();
        }

        @Override
        public void deserializeNBT(Tag nbt) {
            variables.readNBT(nbt);
        }
    }
}
