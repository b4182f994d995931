package net.privomex.cursedsecrets.boss;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.privomex.cursedsecrets.barrier.CFPlayer;
import net.privomex.cursedsecrets.item.DreadPendantItem;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.net.S2CDreadVeil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Live territory upkeep, all server-side with a once/second cadence:
 * veil sync to players inside (and its removal on exit), the cursed-energy drain and cap,
 * mob-spawn fencing inside territories, blow clamping, the wound healing lock, and cleanup on
 * logout/respawn.
 *
 * DREAD TERRITORY consequences + population control:
 *  • stay inside without a Dread Pendant → your cursed energy DRAINS and cannot be regained while inside.
 *  • natural, chunk-generation, patrol and structure spawns are cancelled inside any territory.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class DreadTerritoryEvents {

    private DreadTerritoryEvents() {}

    /** CE drained per second while inside. */
    private static final double PASSIVE_DRAIN_PER_SECOND = 45.0;

    /** Highest CE each inside player may hold; anything gained above it is drained again. */
    private static final Map<UUID, Double> CE_CEILING = new HashMap<>();
    /**
     * Who is currently inside any territory.
     *
     * Players currently inside (for the one-shot transition effects).
     */
    private static final Set<UUID> INSIDE = new HashSet<>();

    /** Seconds a player has spent inside territories; cleared on leaving. */
    private static final Map<UUID, Integer> TIME_INSIDE = new HashMap<>();

    /** Seconds inside until the veil reaches full intensity. */
    private static final double VEIL_FULL_SECONDS = 240.0;

    /** How long the player has been inside a territory, in seconds. */
    public static int secondsInside(UUID player) {
        return TIME_INSIDE.getOrDefault(player, 0);
    }

    /**
     * How deep under a territory this player has let itself get — 0 fresh, 4 deepest — by
     * seconds spent inside.
     */
    public static int exposureTier(UUID player) {
        // 299 s gives tier 1 and 300 s gives tier 2. From 1080 s on the tier stays 4.
        int s = secondsInside(player);
        if (s >= 1080) return 4;
        if (s >= 600) return 3;
        if (s >= 300) return 2;
        if (s >= 120) return 1;
        return 0;
    }

    /** Danger multiplier: +18% per exposure tier. */
    public static float dangerMult(UUID player) {
        // Ranges from 1.0 at tier 0 to 1.72 at tier 4.
        return 1.0F + 0.18F * exposureTier(player);
    }

    /** Largest share of a player's max health a single Dread or puppet hit may deal. */
    public static final float MAX_SINGLE_BLOW = 0.45F;

    @SubscribeEvent
    public static void clampDreadBlow(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer hurt)) return;
        Entity src = event.getSource().m_7639_();
        if (!(src instanceof DreadEntity) && !(src instanceof DreadPuppetEntity)) return;
        // The cap scales with the victim's max health. At 20 max health no single hit deals more
        // than 9.
        float cap = hurt.m_21233_() * MAX_SINGLE_BLOW;
        if (event.getAmount() > cap) {
            event.setAmount(cap);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Runs once every 20 game ticks; the per-second constants assume this pace.
        // Runs once every 20 game ticks, about once per second. The per-second constants assume
        // this rate.
        if (level.m_46467_() % 20L != 0) return;

        DreadTerritoryData data = DreadTerritoryData.get(level);
        // Still runs with no hauntings while INSIDE is non-empty, so players left in a released
        // territory get the veil lifted.
        // Keeps running while anyone is tracked, so players still get their veil lifted after the
        // last territory is released.
        if (data.hauntings.isEmpty() && INSIDE.isEmpty()) return;

        for (ServerPlayer p : level.m_6907_()) {
            // A player failing any check, including one holding the pendant, is handled as
            // outside.
            // Creative, spectator and dead players, and pendant holders, count as outside. This
            // also resets their timer and ceiling.
            boolean inside = !p.m_7500_() && !p.m_5833_() && p.m_6084_()
                    && data.inAnyTerritory(p.m_20185_(), p.m_20189_())
                    && !DreadPendantItem.hasPendant(p);
            UUID id = p.m_20148_();
            if (!inside) {
                CE_CEILING.remove(id);
                // remove returns true only on the first second outside, so the veil-clear packet
                // is sent once.
                // The lift packet is sent only on the inside-to-outside transition, not every
                // second.
                if (INSIDE.remove(id)) {
                    TIME_INSIDE.remove(id);
                    // let it lift
                    CSNetwork.toClient(p, new S2CDreadVeil(0));
                }
                continue;
            }

            // -&-&- The veil starts at 15% and ramps to full over VEIL_FULL_SECONDS inside. -&-&-
            // Veil thickens each second spent inside.
            int seconds = TIME_INSIDE.merge(id, 1, Integer::sum);
            // At 60 s the intensity is 0.40, and it is full from 204 s (0.15 + 204/240 = 1.0).
            // Example: after 1 second the intensity is 0.15 + 1/240 ≈ 0.154. It reaches the 1.0
            // cap at 204 seconds.
            float intensity = (float) Math.min(1.0, 0.15 + seconds / VEIL_FULL_SECONDS);
            CSNetwork.toClient(p, new S2CDreadVeil(intensity));

            // add is true only on the first second of a stay, so the entry sound, shake and
            // ceiling seed happen once per stay.
            // The add succeeds only on the first second inside, so the entry effects fire once per
            // stay.
            if (INSIDE.add(id)) {
                // -&-&- Entry, once: the dread sound and a jolt of camera shake. -&-&-
                // Entering: play a low rumble, shake the screen, and record the
                // current CE as the ceiling: it can only fall from here.
                p.f_8906_.m_9829_(new ClientboundSoundPacket(
                        BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_215765_),
                        SoundSource.AMBIENT, p.m_20185_(), p.m_20186_() - 4, p.m_20189_(),
                        1.6F, 0.4F, p.m_217043_().m_188505_()));
                shake(p, 12);
                CE_CEILING.put(id, CFPlayer.getCursedEnergy(p));
            }

            // Clamp to the ceiling, then keep draining.
            double ceiling = CE_CEILING.getOrDefault(id, CFPlayer.getCursedEnergy(p));
            double current = CFPlayer.getCursedEnergy(p);
            // CE only ever falls here: anything gained above the ceiling is drained back off.
            // Any energy gained since the last check is drained back. Example: ceiling 100 and
            // current 130 drains 30.
            // CE rose since the last check: re-clamp
            if (current > ceiling) {
                CFPlayer.drainCursedEnergy(p, current - ceiling);
                current = ceiling;
            }
            // Passive veil-blood drain.
            if (current > 0) {
                CFPlayer.drainCursedEnergy(p, PASSIVE_DRAIN_PER_SECOND);
                // The drain is mirrored locally, floored at 0, and stored as the next ceiling, so
                // CE regained during the next second is removed again. 100 CE becomes a ceiling of
                // 55.
                // Drain is only applied while energy is positive. The tracked value is floored at
                // 0, so the ceiling never goes negative.
                current = Math.max(0, current - PASSIVE_DRAIN_PER_SECOND);
            }
            // Stores the post-drain value, so next second's clamp cannot restore the energy just
            // drained.
            CE_CEILING.put(id, current);
        }
    }

    /** Cancels natural, chunk-generation, patrol and structure spawns inside any territory. */
    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        MobSpawnType type = event.getSpawnType();
        // Only these four spawn types are blocked; every other spawn type passes.
        // Spawner, egg, command and other spawn types are never cancelled here.
        if (type != MobSpawnType.NATURAL && type != MobSpawnType.CHUNK_GENERATION
                && type != MobSpawnType.PATROL && type != MobSpawnType.STRUCTURE) return;
        // During chunk generation the level is a generation region; its server level holds the territories.
        ServerLevel level = event.getLevel().m_6018_();
        if (DreadTerritoryData.get(level).inAnyTerritory(event.getX(), event.getZ())) {
            event.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The static maps outlive a single server run, so they are emptied to let the next one
        // start clean.
        // These maps are static and outlive a single server. Clearing them prevents stale state
        // from carrying into the next one.
        CE_CEILING.clear();
        INSIDE.clear();
        TIME_INSIDE.clear();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        CE_CEILING.remove(id);
        INSIDE.remove(id);
        TIME_INSIDE.remove(id);
    }

    /** Clears the player's territory state on respawn and lifts the veil. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // -&-&- Respawning clears the player's territory state and lifts the veil. -&-&-
        UUID id = event.getEntity().m_20148_();
        CE_CEILING.remove(id);
        INSIDE.remove(id);
        TIME_INSIDE.remove(id);
        if (event.getEntity() instanceof ServerPlayer p) {
            // no carried fog
            CSNetwork.toClient(p, new S2CDreadVeil(0f));
        }
    }

    /**
     * Cancels all healing while the player's Dread wound, stored as the game time in
     * {@code cs_dread_wound_until}, is still running.
     */
    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        if (!(p.m_9236_() instanceof ServerLevel sl)) return;
        // A missing key reads as 0, so a player who was never wounded heals normally.
        if (p.getPersistentData().m_128454_("cs_dread_wound_until") > sl.m_46467_()) {
            event.setCanceled(true);
        }
    }

    /**
     * The veil makes you feel it: camera shake via the Cursed Fate shake status effect.
     *
     * Applies the cursedfate:shake effect if it is registered; does nothing otherwise.
     */
    private static void shake(ServerPlayer p, int ticks) {
        // Any failure while looking up or applying the effect is swallowed so the level tick is
        // never interrupted.
        try {
            // Looked up by name at runtime. When the effect is not registered, nothing is applied.
            MobEffect eff =
                    ForgeRegistries.MOB_EFFECTS
                            .getValue(new ResourceLocation("cursedfate", "shake"));
            if (eff != null) {
                // Amplifier 0, with the three flags off.
                p.m_7292_(new MobEffectInstance(eff, ticks, 0, false, false, false));
            }
        } catch (Throwable ignored) {
            // Cursed Fate is optional; without it there is no shake.
        }
    }
}
