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
 * Optional bridge to the Kenjaku mod: when it is installed, the vessel's visible
 * identity is replaced with the deceased's through Kenjaku's skin-sync channel.
 * Does nothing when Kenjaku is absent; Kenjaku types are referenced only from the
 * inner class, which is loaded only after {@code ModList} reports the mod present.
 */
public final class KenjakuDisguise {
    /**
     * Read once when this class initializes, so the mod list must be populated before first use.
     */
    private static final boolean PRESENT = ModList.get().isLoaded("kenjaku");

    private KenjakuDisguise() {}

    /** Begin or refresh the disguise: Kenjaku syncs the deceased's skin and name. */
    public static void apply(ServerPlayer vessel, UUID deceased, String deceasedName) {
        // Returning here keeps Inner from loading, so no Kenjaku type is resolved when the mod is
        // absent.
        if (!PRESENT) return;
        try {
            Inner.apply(vessel, deceased, deceasedName);
        } catch (Throwable ignored) {
            // the disguise is cosmetic; failures are ignored
        }
    }

    /** End the disguise: the real name is restored and Kenjaku clears its sync. */
    public static void clear(ServerPlayer vessel, String realName) {
        if (!PRESENT) return;
        try {
            // Failures are ignored here as in apply.
            Inner.clear(vessel, realName);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Re-sends the player's tab-list entry and, if the player is alive, respawns
     * their avatar for every other player so the changed profile shows, together
     * with the player's position, non-default entity data and equipment.
     */
    private static void refreshPlayerInfo(ServerPlayer player) {
        // Removing and then re-adding with every action makes clients rebuild the tab entry from
        // the changed profile.
        player.f_8924_.m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(List.of(player.m_20148_())));
        player.f_8924_.m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(
                EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class), List.of(player)));
        // A dead player has no avatar to respawn, so only the tab entry is refreshed.
        if (!player.m_6084_()) return;
        ClientboundRemoveEntitiesPacket remove = new ClientboundRemoveEntitiesPacket(player.m_19879_());
        ClientboundAddPlayerPacket add = new ClientboundAddPlayerPacket(player);
        ClientboundTeleportEntityPacket teleport = new ClientboundTeleportEntityPacket(player);
        // The re-added avatar starts from entity defaults, so resend the
        // non-default tracked data.
        List<SynchedEntityData.DataValue<?>> nonDefault = player.m_20088_().m_252804_();
        // No data packet is sent when there is no non-default data.
        ClientboundSetEntityDataPacket data = nonDefault == null
                ? null : new ClientboundSetEntityDataPacket(player.m_19879_(), nonDefault);
        // Resend worn and held items as well.
        List<Pair<EquipmentSlot, ItemStack>> equip = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            // Empty slots are left out, and with no items at all the equipment packet is skipped.
            if (!stack.m_41619_()) equip.add(Pair.of(slot, stack));
        }
        ClientboundSetEquipmentPacket equipment = equip.isEmpty()
                ? null : new ClientboundSetEquipmentPacket(player.m_19879_(), equip);
        // The order matters: remove, then add, then position, then equipment and data, because the
        // later packets refer to the re-added entity.
        for (ServerPlayer viewer : player.f_8924_.m_6846_().m_11314_()) {
            if (viewer == player) continue; // skip the player themselves
            viewer.f_8906_.m_9829_(remove);
            viewer.f_8906_.m_9829_(add);
            viewer.f_8906_.m_9829_(teleport);
            if (equipment != null) viewer.f_8906_.m_9829_(equipment);
            if (data != null) viewer.f_8906_.m_9829_(data);
        }
    }

    private static final class Inner {
        static void apply(ServerPlayer vessel, UUID deceased, String name) {
            // The vessel keeps its UUID but takes the deceased's name.
            setProfile(vessel, new GameProfile(vessel.m_20148_(), name));
            send(vessel, deceased, name, false);
            refresh(vessel);
            // Resend the sync and refresh once more after 20 ticks, if the vessel is still online.
            KenjakuMod.queueServerWork(20, () -> {
                // Looked up again by UUID when the work runs. This is null if the player has left,
                // and then nothing is sent.
                ServerPlayer current = vessel.f_8924_.m_6846_().m_11259_(vessel.m_20148_());
                if (current != null) { send(current, deceased, name, false); refresh(current); }
            });
        }

        static void clear(ServerPlayer vessel, String realName) {
            // The profile still holds the deceased's name, so restore the real one when known.
            if (realName != null && !realName.isEmpty()) {
                setProfile(vessel, new GameProfile(vessel.m_20148_(), realName));
            }
            // Null deceased and name together with the clear flag end the sync on every client.
            send(vessel, null, null, true);
            refresh(vessel);
        }

        private static void setProfile(ServerPlayer player, GameProfile profile) {
            ((PlayerAccessor) player).kenjaku$setGameProfile(profile);
            // Recomputes the cached display name so it follows the swapped profile.
            player.refreshDisplayName();
        }

        private static void send(ServerPlayer vessel, UUID deceased, String name, boolean clear) {
            // Goes to all connected clients, not only those tracking the vessel.
            KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(),
                    new KenjakuSkinSyncMessage(vessel.m_20148_(), deceased, name, clear, false));
        }

        private static void refresh(ServerPlayer player) {
            refreshPlayerInfo(player);
        }
    }
}
