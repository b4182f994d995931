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
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * DREAD TERRITORY consequences + population control:
 *  • stay inside without a Dread Pendant → your cursed energy DRAINS and cannot be regained while inside.
 *  • natural, chunk-generation, patrol and structure spawns are cancelled inside any territory.
 */
@Mod.EventBusSubscriber(modid = "cursedsecrets")
public final class DreadTerritoryEvents {

    private DreadTerritoryEvents() {}

    /** CE drained each second while inside. */
    private static final double PASSIVE_DRAIN_PER_SECOND = 45.0;

    /** Seconds inside over which the veil thickens toward full intensity. */
    private static final double VEIL_FULL_SECONDS = 240.0;

    /** Seconds each player has spent inside. */
    private static final Map<UUID, Integer> TIME_INSIDE = new HashMap<>();

    /** How long the player has been inside a territory, in seconds. */
    public static int secondsInside(UUID player) {
        return TIME_INSIDE.getOrDefault(player, 0);
    }

    /** CE ceiling while inside (cursed energy can only fall from here). */
    private static final Map<UUID, Double> CE_CEILING = new HashMap<>();

    /** Players currently inside (for the one-shot transition effects). */
    private static final Set<UUID> INSIDE = new HashSet<>();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.side != LogicalSide.SERVER) return;
        if (!(e.level instanceof ServerLevel level)) return;
        // Runs once every 20 game ticks, about once per second. The per-second constants assume
        // this rate.
        if (level.m_46467_() % 20L != 0L) return;

        DreadTerritoryData data = DreadTerritoryData.get(level);
        // Keeps running while anyone is tracked, so players still get their veil lifted after the
        // last territory is released.
        if (data.hauntings.isEmpty() && INSIDE.isEmpty()) return;

        for (ServerPlayer p : level.m_6907_()) {
            // Creative, spectator and dead players, and pendant holders, count as outside. This
            // also resets their timer and ceiling.
            boolean inside = !p.m_7500_() && !p.m_5833_() && p.m_6084_()
                    && data.inAnyTerritory(p.m_20185_(), p.m_20189_())
                    && !DreadPendantItem.hasPendant(p);
            UUID id = p.m_20148_();
            if (!inside) {
                CE_CEILING.remove(id);
                // The lift packet is sent only on the inside-to-outside transition, not every
                // second.
                if (INSIDE.remove(id)) {
                    TIME_INSIDE.remove(id);
                    CSNetwork.toClient(p, new S2CDreadVeil(0f)); // let it lift
                }
                continue;
            }

            // Veil thickens each second spent inside.
            int seconds = TIME_INSIDE.merge(id, 1, Integer::sum);
            // Example: after 1 second the intensity is 0.15 + 1/240 ≈ 0.154. It reaches the 1.0
            // cap at 204 seconds.
            float intensity = (float) Math.min(1.0, 0.15 + seconds / VEIL_FULL_SECONDS);
            CSNetwork.toClient(p, new S2CDreadVeil(intensity));

            // The add succeeds only on the first second inside, so the entry effects fire once per
            // stay.
            if (INSIDE.add(id)) {
                // Entering: play a low rumble, shake the screen, and record the
                // current CE as the ceiling: it can only fall from here.
                p.f_8906_.m_9829_(new ClientboundSoundPacket(
                        BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_215765_),
                        SoundSource.AMBIENT,
                        p.m_20185_(), p.m_20186_() - 4, p.m_20189_(), 1.6F, 0.4F, p.m_217043_().m_188505_()));
                shake(p, 12);
                CE_CEILING.put(id, CFPlayer.getCursedEnergy(p));
            }
            // Clamp to the ceiling, then keep draining.
            double ceiling = CE_CEILING.getOrDefault(id, CFPlayer.getCursedEnergy(p));
            double current = CFPlayer.getCursedEnergy(p);
            // Any energy gained since the last check is drained back. Example: ceiling 100 and
            // current 130 drains 30.
            if (current > ceiling) { // CE rose since the last check: re-clamp
                CFPlayer.drainCursedEnergy(p, current - ceiling);
                current = ceiling;
            }
            if (current > 0) {
                CFPlayer.drainCursedEnergy(p, PASSIVE_DRAIN_PER_SECOND);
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
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn e) {
        MobSpawnType type = e.getSpawnType();
        // Spawner, egg, command and other spawn types are never cancelled here.
        if (type != MobSpawnType.NATURAL && type != MobSpawnType.CHUNK_GENERATION
                && type != MobSpawnType.PATROL && type != MobSpawnType.STRUCTURE) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (DreadTerritoryData.get(level).inAnyTerritory(e.getX(), e.getZ())) {
            e.setSpawnCancelled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent e) {
        // These maps are static and outlive a single server. Clearing them prevents stale state
        // from carrying into the next one.
        CE_CEILING.clear();
        INSIDE.clear();
        TIME_INSIDE.clear();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        UUID id = e.getEntity().m_20148_();
        CE_CEILING.remove(id);
        INSIDE.remove(id);
        TIME_INSIDE.remove(id);
    }

    /** Clears the player's territory state on respawn and lifts the veil. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        UUID id = e.getEntity().m_20148_();
        CE_CEILING.remove(id);
        INSIDE.remove(id);
        TIME_INSIDE.remove(id);
        if (e.getEntity() instanceof ServerPlayer p) {
            CSNetwork.toClient(p, new S2CDreadVeil(0f)); // no carried fog
        }
    }

    /** Applies the cursedfate:shake effect if it is registered; does nothing otherwise. */
    private static void shake(ServerPlayer p, int ticks) {
        // Any failure while looking up or applying the effect is swallowed so the level tick is
        // never interrupted.
        try {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS
                    .getValue(new ResourceLocation("cursedfate", "shake"));
            if (eff != null) {
                p.m_7292_(new MobEffectInstance(eff, ticks, 0, false, false, false));
            }
        } catch (Throwable ignored) {}
    }
}
