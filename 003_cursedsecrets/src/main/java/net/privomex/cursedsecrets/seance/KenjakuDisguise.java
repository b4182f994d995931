package net.privomex.cursedsecrets.seance;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.privomex.kenjaku.KenjakuMod;
import net.privomex.kenjaku.mixin.PlayerAccessor;
import net.privomex.kenjaku.network.KenjakuSkinSyncMessage;
import net.minecraft.network.protocol.game.ClientboundAddPlayerPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side name and skin disguise for a séance vessel, driven through the optional kenjaku mod.
 *
 * <p>Every entry point is a no-op when kenjaku is not loaded. Its classes are only touched from
 * {@link Inner}, and any failure there (including a {@link NoClassDefFoundError}) is swallowed.</p>
 */
public final class KenjakuDisguise {

    private static final boolean PRESENT = ModList.get().isLoaded("kenjaku");

    private KenjakuDisguise() {}

    /**
     * Give the vessel the deceased's profile name, then send {@link KenjakuSkinSyncMessage} to every
     * client and re-spawn the vessel for the other players. A no-op when kenjaku is absent.
     */
    public static void apply(ServerPlayer vessel, UUID deceased, String deceasedName) {
        if (!PRESENT) return;
        try {
            Inner.apply(vessel, deceased, deceasedName);
        } catch (Throwable t) {
            // kenjaku present but incompatible: carry on without the disguise
        }
    }

    /**
     * Put the vessel's real profile name back and send the clear to every client. A no-op when
     * kenjaku is absent.
     */
    public static void clear(ServerPlayer vessel, String realName) {
        if (!PRESENT) return;
        try {
            Inner.clear(vessel, realName);
        } catch (Throwable t) {
            // kenjaku present but incompatible: carry on without the disguise
        }
    }

    /** Remove and re-add the player's tab entry on every client so the current profile is picked up. */
    private static void refreshPlayerInfo(ServerPlayer player) {
        player.f_8924_.m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(player.m_20148_())));
        player.f_8924_.m_6846_().m_11268_(
                new ClientboundPlayerInfoUpdatePacket(
                        EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class),
                        List.of(player)));
    }

    private static final class Inner {

        static void apply(ServerPlayer vessel, UUID deceased, String name) {
            PlayerAccessor accessor = (PlayerAccessor) vessel;
            GameProfile disguised = new GameProfile(vessel.m_20148_(), name);
            accessor.kenjaku$setGameProfile(disguised);
            vessel.refreshDisplayName();

            KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(),
                    new KenjakuSkinSyncMessage(vessel.m_20148_(), deceased, name, false));
            refresh(vessel);

            // Repeat the update once after 20 ticks if the player is still online.
            KenjakuMod.queueServerWork(20, () -> {
                ServerPlayer current = vessel.f_8924_.m_6846_().m_11259_(vessel.m_20148_());
                if (current != null) {
                    KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(),
                            new KenjakuSkinSyncMessage(vessel.m_20148_(), deceased, name, false));
                    refresh(current);
                }
            });
        }

        static void clear(ServerPlayer vessel, String realName) {
            if (realName != null && !realName.isEmpty()) {
                ((PlayerAccessor) vessel).kenjaku$setGameProfile(new GameProfile(vessel.m_20148_(), realName));
                vessel.refreshDisplayName();
            }
            KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(),
                    new KenjakuSkinSyncMessage(vessel.m_20148_(), null, null, true));
            refresh(vessel);
        }

        /**
         * Refresh the tab entry, then re-spawn the player entity (with its equipment and entity data)
         * for every other client so they pick up the swapped profile and skin. The player's own client
         * keeps its entity.
         */
        private static void refresh(ServerPlayer player) {
            KenjakuDisguise.refreshPlayerInfo(player);
            if (!player.m_6084_()) return;
            ClientboundRemoveEntitiesPacket remove = new ClientboundRemoveEntitiesPacket(player.m_19879_());
            ClientboundAddPlayerPacket add = new ClientboundAddPlayerPacket(player);
            ClientboundTeleportEntityPacket teleport = new ClientboundTeleportEntityPacket(player);
            List<SynchedEntityData.DataValue<?>> nonDefault =
                    player.m_20088_().m_252804_();
            ClientboundSetEntityDataPacket data = nonDefault == null
                    ? null : new ClientboundSetEntityDataPacket(player.m_19879_(), nonDefault);
            List<Pair<EquipmentSlot, ItemStack>> equip = new ArrayList<>();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = player.m_6844_(slot);
                if (!stack.m_41619_()) equip.add(Pair.of(slot, stack));
            }
            ClientboundSetEquipmentPacket equipment = equip.isEmpty()
                    ? null : new ClientboundSetEquipmentPacket(player.m_19879_(), equip);
            for (ServerPlayer viewer : player.f_8924_.m_6846_().m_11314_()) {
                if (viewer == player) continue; // the player keeps their own entity
                viewer.f_8906_.m_9829_(remove);
                viewer.f_8906_.m_9829_(add);
                viewer.f_8906_.m_9829_(teleport);
                if (equipment != null) viewer.f_8906_.m_9829_(equipment);
                if (data != null) viewer.f_8906_.m_9829_(data);
            }
        }
    }

}
