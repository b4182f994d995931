package net.privomex.cursedsecrets.prison.event;

import cursedfate.network.CursedfateModVariables;

import javax.annotation.Nullable;

import net.privomex.cursedsecrets.prison.capture.PrisonData;
import net.privomex.cursedsecrets.prison.capture.SealSequence;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Server-side hooks for the prison realm: the server tick drives the
 * {@linkplain SealSequence seal sequence} and, every 20 ticks, the
 * {@linkplain PrisonData#tickMobCaptives mob-captive upkeep}; player ticks and
 * logins enforce captivity on captive players.
 */
public final class PrisonRealmEvents {
    private PrisonRealmEvents() {}

    /** Persistent-data key of the Angel 6 flow value. */
    private static final String ANGEL_FLOW_KEY = "AngelAbility6Flow";

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick fires in both the START and END phases. Acting only on END advances the
        // sequence once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        SealSequence.tick(server);
        // The seal sequence runs every tick. The captive upkeep runs only when the counter is a
        // multiple of 20, so one tick in twenty.
        if (server.m_129921_() % 20 == 0) PrisonData.get(server).tickMobCaptives(server);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire on both sides and in both phases. Enforcement happens only on the
        // server, once per tick.
        if (event.phase != TickEvent.Phase.END || event.side.isClient()) return;
        if (!(event.player instanceof ServerPlayer captive)) return;
        MinecraftServer server = captive.m_20194_();
        if (server == null) return;
        PrisonData data = PrisonData.get(server);
        if (data.isCaptive(captive.m_20148_())) data.enforce(server, captive);
    }

    /** Clear any in-progress seal sequence on shutdown. */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SealSequence.clear();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer captive)) return;
        MinecraftServer server = captive.m_20194_();
        if (server == null) return;
        PrisonData data = PrisonData.get(server);
        // Apply anything queued for this player while offline, captive or not.
        data.consumePending(server, captive);
        // Enforcing at login means a returning captive is held before their first player tick.
        if (data.isCaptive(captive.m_20148_())) data.enforce(server, captive);
    }

    /** A target who logs out mid-seal is released before the host saves the player. */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        SealSequence.end(event.getEntity().m_20148_());
    }

    /**
     * A target whose chunk unloads mid-seal leaves the level, not yet removed, before the host
     * saves the chunk: its seal ends first. Removed targets (dead, moved, logged out) are left to
     * the tick and to onLogout.
     */
    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        if (!event.getLevel().f_46443_ && !event.getEntity().m_213877_()) SealSequence.end(event.getEntity().m_20148_());
    }

    /**
     * Returns the name of the nullifying force the wielder is using: the Inverted
     * Spear of Heaven in the main hand or an active Jacob's Ladder cast; null if none.
     */
    @Nullable
    public static String nullifyingForce(ServerPlayer wielder) {
        ItemStack held = wielder.m_21205_();
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        // Only the path is compared, so an item with this path under any namespace counts. The
        // spear is checked first, so it wins when both apply.
        if (key != null && key.m_135815_().equals("inverted_spearof_heaven")) return "The Inverted Spear of Heaven";
        if (castingJacobsLadder(wielder)) return "Jacob's Ladder";
        return null;
    }

    /**
     * True while the player's Angel 6 flow is positive and their technique is
     * Extinguishment; false on any failure.
     */
    public static boolean castingJacobsLadder(ServerPlayer player) {
        try {
            // A flow of zero or below means no cast, and the capability is then not consulted.
            if (player.getPersistentData().m_128459_(ANGEL_FLOW_KEY) <= 0) return false;
            // A player without the capability reads as not casting.
            return player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .map(cap -> "TechniqueExtinguishment".equals(cap.Technique))
                    .orElse(false);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
