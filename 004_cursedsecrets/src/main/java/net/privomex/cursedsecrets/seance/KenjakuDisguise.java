package net.privomex.cursedsecrets.seance;

import com.mojang.authlib.GameProfile;

import java.util.EnumSet;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

/**
 * Soft bridge to Kenjaku.
 *
 * <p>On possession the live player's authlib {@link GameProfile} is renamed to the deceased's
 * name, a skin sync for the deceased is broadcast, and the player is re-announced to every
 * client. Kenjaku classes live in {@link Inner}, only touched when Kenjaku is present.
 */
public final class KenjakuDisguise {

    /**
     * Evaluated once at class load, so a mod-list change later is never seen.
     */
    private static final boolean PRESENT = ModList.get().isLoaded("kenjaku");

    private KenjakuDisguise() {}

    /** Swap the live host's skin to the deceased's on possession. No-op without Kenjaku. */
    public static void apply(ServerPlayer vessel, UUID deceased, String deceasedName) {
        if (!PRESENT) return;
        // Catching Throwable also swallows linkage errors raised if the Kenjaku classes fail to
        // load.
        try {
            Inner.apply(vessel, deceased, deceasedName);
        } catch (Throwable ignored) {
            // Any failure inside Kenjaku is ignored; the player simply stays undisguised.
        }
    }

    /** Restore the host's own skin and stop the render. No-op if Kenjaku is absent. */
    public static void clear(ServerPlayer vessel, String realName) {
        if (!PRESENT) return;
        try {
            Inner.clear(vessel, realName);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Cycles the player's tab-list entry for everyone: removes it, then re-adds it with every
     * info action so clients pick up the player's current profile.
     */
    private static void refreshPlayerInfo(ServerPlayer player) {
        player.f_8924_.m_6846_().m_11268_(new ClientboundPlayerInfoRemovePacket(
                java.util.List.of(player.m_20148_())));
        player.f_8924_.m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(
                EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class), java.util.List.of(player)));
    }

    /** isolated so the Kenjaku-compiled names never load when Kenjaku is absent */
    private static final class Inner {

        /**
         * Renames the vessel's profile to the deceased's name (keeping the vessel's id), syncs the
         * deceased's skin and re-announces the vessel; the sync and re-announce are repeated
         * 20 ticks later if the vessel is still online.
         */
        static void apply(ServerPlayer vessel, UUID deceased, String name) {
            // The vessel's own id is kept so the tab list, entity and skin sync all still refer to
            // the same player; only the name changes.
            setProfile(vessel, new GameProfile(vessel.m_20148_(), name));
            send(vessel, deceased, name, false);
            refresh(vessel);
            // The player is looked up again by id when the work runs rather than reusing the
            // captured object; if no player holds that id any more, the second pass is skipped.
            KenjakuMod.queueServerWork(20, () -> {
                ServerPlayer current = vessel.f_8924_.m_6846_().m_11259_(vessel.m_20148_());
                if (current != null) {
                    send(current, deceased, name, false);
                    refresh(current);
                }
            });
        }

        static void clear(ServerPlayer vessel, String realName) {
            // A null or empty name leaves the disguised profile in place, but the skin clear and
            // refresh still go out.
            if (realName != null && !realName.isEmpty()) {
                setProfile(vessel, new GameProfile(vessel.m_20148_(), realName));
            }
            // In clear mode the deceased id and name are sent as null.
            send(vessel, null, null, true);
            refresh(vessel);
        }

        /** Swap the live player's authlib profile + display name. */
        private static void setProfile(ServerPlayer player, GameProfile profile) {
            ((PlayerAccessor) player).kenjaku$setGameProfile(profile);
            // Runs after the profile swap so the display name is rebuilt from the new name.
            player.refreshDisplayName();
        }

        private static void send(ServerPlayer vessel, UUID deceased, String name, boolean clear) {
            KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(),
                    new KenjakuSkinSyncMessage(vessel.m_20148_(), deceased, name, clear, false));
        }

        private static void refresh(ServerPlayer player) {
            refreshPlayerInfo(player);
            // When this check fails, only the tab-list entry is cycled and no entity packets are
            // sent.
            if (!player.m_6084_()) return;
            ClientboundRemoveEntitiesPacket remove = new ClientboundRemoveEntitiesPacket(player.m_19879_());
            ClientboundAddPlayerPacket add = new ClientboundAddPlayerPacket(player);
            ClientboundTeleportEntityPacket teleport = new ClientboundTeleportEntityPacket(player);

            // Re-send the non-default entity data so it survives the remove + re-add.
            java.util.List<net.minecraft.network.syncher.SynchedEntityData.DataValue<?>> nonDef =
                    player.m_20088_().m_252804_();
            // A null list means no entity-data packet, and viewers keep the defaults from the
            // re-add.
            ClientboundSetEntityDataPacket data = nonDef == null ? null
                    : new ClientboundSetEntityDataPacket(player.m_19879_(), nonDef);

            // Re-send every non-empty equipment slot.
            java.util.List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EquipmentSlot, ItemStack>> equip = new java.util.ArrayList<>();
            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                ItemStack s = player.m_6844_(slot);
                if (!s.m_41619_()) equip.add(com.mojang.datafixers.util.Pair.of(slot, s));
            }
            // With no equipped items, no equipment packet is built.
            ClientboundSetEquipmentPacket equipment = equip.isEmpty() ? null
                    : new ClientboundSetEquipmentPacket(player.m_19879_(), equip);

            for (ServerPlayer viewer : player.f_8924_.m_6846_().m_11314_()) {
                // The player's own client never gets its own entity removed and re-added; it sees
                // only the tab-list cycle and skin sync.
                if (viewer == player) continue;
                // Order matters: equipment and data name the entity id, so they must follow the
                // re-add or they would target a removed entity.
                viewer.f_8906_.m_9829_(remove);
                viewer.f_8906_.m_9829_(add);
                viewer.f_8906_.m_9829_(teleport);
                if (equipment != null) viewer.f_8906_.m_9829_(equipment);
                if (data != null) viewer.f_8906_.m_9829_(data);
            }
        }
    }
}
