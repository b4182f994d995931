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
 *
 * Optional bridge to the Kenjaku mod: when it is installed, the vessel's visible
 * identity is replaced with the deceased's through Kenjaku's skin-sync channel.
 * Does nothing when Kenjaku is absent; Kenjaku types are referenced only from the
 * inner class, which is loaded only after {@code ModList} reports the mod present.
 *
 * Server-side name and skin disguise for a séance vessel, driven through the optional kenjaku mod.
 *
 * <p>Every entry point is a no-op when kenjaku is not loaded. Its classes are only touched from
 * {@link Inner}, and any failure there (including a {@link NoClassDefFoundError}) is swallowed.</p>
 */
public final class KenjakuDisguise {

    /**
     * Evaluated once at class load, so a mod-list change later is never seen.
     *
     * Read once when this class initializes, so the mod list must be populated before first use.
     */
    private static final boolean PRESENT = ModList.get().isLoaded("kenjaku");

    private KenjakuDisguise() {}

    /**
     * Swap the live host's skin to the deceased's on possession. No-op without Kenjaku.
     *
     * Begin or refresh the disguise: Kenjaku syncs the deceased's skin and name.
     *
     * Give the vessel the deceased's profile name, then send {@link KenjakuSkinSyncMessage} to every
     * client and re-spawn the vessel for the other players. A no-op when kenjaku is absent.
     */
    public static void apply(ServerPlayer vessel, UUID deceased, String deceasedName) {
        // Returning here keeps Inner from loading, so no Kenjaku type is resolved when the mod is
        // absent.
        if (!PRESENT) return;
        // Catching Throwable also swallows linkage errors raised if the Kenjaku classes fail to
        // load.
        try {
            Inner.apply(vessel, deceased, deceasedName);
        } catch (Throwable ignored) {
            // Any failure inside Kenjaku is ignored; the player simply stays undisguised.
            // the disguise is cosmetic; failures are ignored
            // kenjaku present but incompatible: carry on without the disguise
        }
    }

    /**
     * Restore the host's own skin and stop the render. No-op if Kenjaku is absent.
     *
     * End the disguise: the real name is restored and Kenjaku clears its sync.
     *
     * Put the vessel's real profile name back and send the clear to every client. A no-op when
     * kenjaku is absent.
     */
    public static void clear(ServerPlayer vessel, String realName) {
        if (!PRESENT) return;
        try {
            // Failures are ignored here as in apply.
            Inner.clear(vessel, realName);
        } catch (Throwable ignored) {
            // kenjaku present but incompatible: carry on without the disguise
        }
    }

    /**
     * Cycles the player's tab-list entry for everyone: removes it, then re-adds it with every
     * info action so clients pick up the player's current profile.
     *
     * Remove and re-add the player's tab entry on every client so the current profile is picked up.
     */
    private static void refreshPlayerInfo(ServerPlayer player) {
        // Removing and then re-adding with every action makes clients rebuild the tab entry from
        // the changed profile.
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
            // The vessel keeps its UUID but takes the deceased's name.
            setProfile(vessel, new GameProfile(vessel.m_20148_(), name));
            send(vessel, deceased, name, false);
            refresh(vessel);
            // The player is looked up again by id when the work runs rather than reusing the
            // captured object; if no player holds that id any more, the second pass is skipped.
            // Resend the sync and refresh once more after 20 ticks, if the vessel is still online.
            // Repeat the update once after 20 ticks if the player is still online.
            KenjakuMod.queueServerWork(20, () -> {
                // Looked up again by UUID when the work runs. This is null if the player has left,
                // and then nothing is sent.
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
            // The profile still holds the deceased's name, so restore the real one when known.
            if (realName != null && !realName.isEmpty()) {
                setProfile(vessel, new GameProfile(vessel.m_20148_(), realName));
            }
            // In clear mode the deceased id and name are sent as null.
            // Null deceased and name together with the clear flag end the sync on every client.
            send(vessel, null, null, true);
            refresh(vessel);
        }

        /** Swap the live player's authlib profile + display name. */
        private static void setProfile(ServerPlayer player, GameProfile profile) {
            ((PlayerAccessor) player).kenjaku$setGameProfile(profile);
            // Runs after the profile swap so the display name is rebuilt from the new name.
            // Recomputes the cached display name so it follows the swapped profile.
            player.refreshDisplayName();
        }

        private static void send(ServerPlayer vessel, UUID deceased, String name, boolean clear) {
            // Goes to all connected clients, not only those tracking the vessel.
            KenjakuMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(),
                    new KenjakuSkinSyncMessage(vessel.m_20148_(), deceased, name, clear, false));
        }

        /**
         * Re-sends the player's tab-list entry and, if the player is alive, respawns
         * their avatar for every other player tracking them so the changed profile shows, together
         * with the player's position, non-default entity data and equipment.
         *
         * Refresh the tab entry, then re-spawn the player entity (with its equipment and entity data)
         * for every other client tracking it so they pick up the swapped profile and skin. The player's own client
         * keeps its entity.
         */
        private static void refresh(ServerPlayer player) {
            refreshPlayerInfo(player);
            // When this check fails, only the tab-list entry is cycled and no entity packets are
            // sent.
            // A dead player has no avatar to respawn, so only the tab entry is refreshed.
            if (!player.m_6084_()) return;
            ClientboundRemoveEntitiesPacket remove = new ClientboundRemoveEntitiesPacket(player.m_19879_());
            ClientboundAddPlayerPacket add = new ClientboundAddPlayerPacket(player);
            ClientboundTeleportEntityPacket teleport = new ClientboundTeleportEntityPacket(player);

            // Re-send the non-default entity data so it survives the remove + re-add.
            // The re-added avatar starts from entity defaults, so resend the
            // non-default tracked data.
            java.util.List<net.minecraft.network.syncher.SynchedEntityData.DataValue<?>> nonDef =
                    player.m_20088_().m_252804_();
            // A null list means no entity-data packet, and viewers keep the defaults from the
            // re-add.
            // No data packet is sent when there is no non-default data.
            ClientboundSetEntityDataPacket data = nonDef == null ? null
                    : new ClientboundSetEntityDataPacket(player.m_19879_(), nonDef);

            // Re-send every non-empty equipment slot.
            // Resend worn and held items as well.
            java.util.List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EquipmentSlot, ItemStack>> equip = new java.util.ArrayList<>();
            for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
                ItemStack s = player.m_6844_(slot);
                // Empty slots are left out, and with no items at all the equipment packet is skipped.
                if (!s.m_41619_()) equip.add(com.mojang.datafixers.util.Pair.of(slot, s));
            }
            // With no equipped items, no equipment packet is built.
            ClientboundSetEquipmentPacket equipment = equip.isEmpty() ? null
                    : new ClientboundSetEquipmentPacket(player.m_19879_(), equip);

            // The order matters: remove, then add, then position, then equipment and data, because the
            // later packets refer to the re-added entity. Only players with the player's chunk in view
            // track its entity; anyone else (another level, far off) would be handed a phantom copy.
            for (ServerPlayer viewer : player.m_284548_().m_7726_().f_8325_.m_183262_(player.m_146902_(), false)) {
                // The player's own client never gets its own entity removed and re-added; it sees
                // only the tab-list cycle and skin sync.
                // skip the player themselves
                // the player keeps their own entity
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
