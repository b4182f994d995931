package net.privomex.cursedsecrets.barrier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.privomex.cursedsecrets.block.BarrierCorpseBlockEntity;
import net.privomex.cursedsecrets.net.CSNetwork;
import net.privomex.cursedsecrets.net.S2CFogState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Drives the lit Lord's Fog Barrier's outer fog and its entry penalty for the
 * players around one corpse. Spawns are blocked by the entity-join hook, not
 * here (see {@link BarrierSpawnEvents}).
 */
public final class FogBarrier {

    /** Evaluate every {@code TICK_INTERVAL} server ticks. */
    public static final int TICK_INTERVAL = 3;

    /** Min ticks between Barrier-force relocations of one player. */
    private static final int RELOCATE_COOLDOWN = 10;

    /** Fraction of the fog thickness past the disk edge inside which players are moved out. */
    private static final double CATCH_FRACTION = 0.30;
    /** Flat cursed-energy drain per evaluation for an intruder in the fog outside the disk. */
    private static final double CE_DRAIN_PER_TICK = 2.0;
    /** Progress through the zone (0..1) at which the shove begins — late, so resting outside is safe. */
    private static final double PUSH_START_DEPTH = 0.70;

    /** Ticks of the last Barrier-force relocation per player (keyed by UUID). */
    private static final Map<UUID, Long> LAST_MOVE = new HashMap<>();

    private FogBarrier() {}

    public static void tick(Level level, BlockPos pos, BarrierCorpseBlockEntity be) {
        // The registry, players and relocation are only handled server-side.
        if (!(level instanceof ServerLevel server)) return;

        int fingers = be.getFingerCount();
        double radius = BarrierMath.radius(fingers);
        if (radius <= 0) return;                         // no protected area
        int thickness = BarrierMath.thickness(fingers);

        double cx = pos.m_123341_() + 0.5, cz = pos.m_123343_() + 0.5;
        // Game time, used to measure the relocation cooldown.
        long now = server.m_46467_();

        double fogOuter = radius + thickness;          // outer edge of the fog ring
        // Example: radius 20, thickness 10 gives a fog ring from 20 to 30 and a turn line at 23.
        double turnLine = radius + CATCH_FRACTION * thickness;   // past this, players are moved out
        // The corpse's network: its other active disks count as protected too.
        BarrierRegistry registry = BarrierRegistry.get(server.m_7654_());
        // An untracked corpse gets 0, so only this corpse's own disk protects.
        long group = registry.groupOf(server, pos);

        Set<UUID> seen = new HashSet<>();
        // A box 4 blocks wider than the ring and full build height. The exact circular tests
        // follow below.
        AABB scan = new AABB(cx - fogOuter - 4, level.m_141937_(), cz - fogOuter - 4,
                cx + fogOuter + 4, level.m_151558_(), cz + fogOuter + 4);
        for (ServerPlayer player : server.m_45976_(ServerPlayer.class, scan)) {
            UUID uuid = player.m_20148_();
            seen.add(uuid);
            double dx = player.m_20185_() - cx, dz = player.m_20189_() - cz;
            double d = Math.sqrt(dx * dx + dz * dz);

            boolean hr = CFPlayer.isHeavenlyRestriction(player);
            // Inside this disk or any active disk of the same network.
            boolean inProtected = d < radius
                    || registry.inGroupActiveDisk(server, player.m_20185_(), player.m_20189_(), group);
            // Per-corpse memory. A resident is exempt from drain, shove and relocation until it
            // leaves the protected area.
            Boolean resident = be.insiderState.get(uuid);
            if (resident == null) resident = inProtected;   // first sight decides
            else if (!inProtected) resident = false;        // crossing back out re-arms the catch
            be.insiderState.put(uuid, resident);

            // Client fog layer — fades in across the fog ring, strongest at the
            // disk edge. Never inside the protected disk.
            if (!player.m_5833_() && !hr && d >= radius && d < fogOuter && !inProtected) {
                double fade = Math.min(10.0, thickness * 0.30);
                // Thickness 10 gives fade 3. With fogOuter 30, intensity is 0.5 at d 28.5 and 1
                // from d 27 inward. The fade never exceeds 10 blocks.
                float intensity = (float) Math.max(0, Math.min(1, (fogOuter - d) / fade));
                // Tiny intensities send nothing, so packets stop near the outer edge.
                if (intensity > 0.02f) CSNetwork.toClient(player, new S2CFogState(intensity));
            }

            // From here on, only non-resident, non-whitelisted players inside the ring without
            // Heavenly Restriction are handled.
            if (d >= fogOuter || player.m_5833_() || be.isWhitelisted(player.m_36316_().getName()) || hr || resident) continue;

            // Intruders in the fog ring lose cursed energy.
            if (d >= radius) {
                CFPlayer.drainCursedEnergy(player, CE_DRAIN_PER_TICK);
            }

            // Shove ONLY once the player presses close to the protected disk (late
            // in the zone) — passing back and forth out there is never shoved.
            double depthFrac = Math.min(1.0, (fogOuter - d) / thickness);   // 0 at fog edge, 1 at disk edge
            if (depthFrac > PUSH_START_DEPTH) {
                // Example: depthFrac 0.8 gives t 0.333 and ramp 0.056. At the disk edge, t 1 gives
                // ramp 0.5.
                double t = (depthFrac - PUSH_START_DEPTH) / (1.0 - PUSH_START_DEPTH);
                double ramp = 0.5 * t * t;                       // 0 → 0.5 b/t, quadratic
                // At the centre there is no outward direction, and the check avoids dividing by
                // zero.
                double ux = d < 1e-4 ? 0 : dx / d, uz = d < 1e-4 ? 0 : dz / d;
                player.m_5997_(ux * ramp, 0.0, uz * ramp);
                player.f_19864_ = true;
            }

            // ...but if they bore in past the turn line, the Barrier forcibly
            // moves them out, at most once per cooldown.
            if (d >= turnLine) continue;
            Long last = LAST_MOVE.get(uuid);
            // At most one relocation per player every 10 game ticks. The cooldown map is shared by
            // all corpses.
            if (last != null && now - last < RELOCATE_COOLDOWN) continue;
            if (relocate(server, player, cx, cz, radius, thickness)) LAST_MOVE.put(uuid, now);
        }
        // Forget players no longer in range.
        be.insiderState.keySet().retainAll(seen);
    }

    /**
     * Forcibly relocate a trespasser outward, away from the protected disk. Tries
     * a ladder of outward radii at several angles so it usually lands on standable
     * ground outside every active disk.
     */
    private static boolean relocate(ServerLevel level, ServerPlayer player, double cx, double cz, double radius, int thickness) {
        BarrierRegistry registry = BarrierRegistry.get(level.m_7654_());
        double dx = player.m_20185_() - cx, dz = player.m_20189_() - cz;
        double d = Math.sqrt(dx * dx + dz * dz);
        // At the exact centre there is no direction, so a random angle is used.
        double baseAngle = d < 1e-4 ? level.f_46441_.m_188500_() * Math.PI * 2 : Math.atan2(dz, dx);

        // Angle offsets and outward hops to try. Never closer than radius + 2.
        double[] offsets = {0.0, 0.12, -0.12, 0.26, -0.26};
        double[] hops = {5.0, 9.0, 14.0};

        for (double hop : hops) {
            // With d 22 and radius 20, the hops land at 27, 31 and 36. From d 10, the first hop is
            // raised from 15 to 22.
            double newR = Math.max(d + hop, radius + 2.0);
            for (double off : offsets) {
                double ang = baseAngle + off;
                double nx = cx + Math.cos(ang) * newR, nz = cz + Math.sin(ang) * newR;
                // Any active disk counts, in any network, including this one.
                if (registry.inAnyActiveDisk(level, nx, nz)) continue;   // would recapture them
                // The search is anchored at the player's current block height.
                Integer feetY = safeStandY(level, (int) Math.floor(nx), (int) Math.floor(nz), player.m_146904_());
                if (feetY != null) {
                    teleportOut(player, level, nx, feetY, nz, cx, cz);
                    return true;
                }
            }
        }

        // Last resort: move them to an outward point at their current height
        // even if no standable ground was found.
        double newR = Math.max(d + 5.0, radius + 2.0);
        double ang = baseAngle, nx = cx + Math.cos(ang) * newR, nz = cz + Math.sin(ang) * newR;
        // Up to eight more angles, 0.4 rad apart. If all fall in disks, the last one tried is used
        // anyway.
        for (int i = 0; i < 8 && registry.inAnyActiveDisk(level, nx, nz); i++) {
            ang = baseAngle + (i + 1) * 0.4;
            nx = cx + Math.cos(ang) * newR; nz = cz + Math.sin(ang) * newR;
        }
        teleportOut(player, level, nx, player.m_20186_(), nz, cx, cz);
        return true;
    }

    /** Zero fall distance (no fall damage) and move the player, facing away from the core. */
    private static void teleportOut(ServerPlayer player, ServerLevel level, double nx, double ny, double nz, double cx, double cz) {
        player.f_19789_ = 0;
        // A move along +z from the centre gives yaw 0, and along +x gives -90.
        float yaw = (float) Math.toDegrees(Math.atan2(-(nx - cx), nz - cz));
        player.m_8999_(level, nx, ny, nz, yaw, player.m_146909_());
        player.f_8906_.m_9953_();
    }

    /**
     * A standable feet-Y at (x,z): a solid, fluid-free floor with two passable
     * blocks above it. Searches top-down within 24 blocks of {@code aroundY},
     * then tries the heightmap surface; null if nothing fits.
     */
    private static Integer safeStandY(ServerLevel level, int x, int z, int aroundY) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Stops 3 below the top, so both blocks above the floor stay inside the world.
        int top = Math.min(level.m_151558_() - 3, aroundY + 24);
        int bottom = Math.max(level.m_141937_() + 1, aroundY - 24);
        for (int y = top; y >= bottom; y--) {
            // y is the floor, so the feet go one above it. Scanning top-down picks the highest
            // floor in the window.
            if (standable(level, m, x, y, z)) return y + 1;
        }
        // Fallback: the heightmap surface.
        int surface = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // The heightmap gives the first Y above the top blocking block, so the floor is one below
        // it.
        if (surface > level.m_141937_() && standable(level, m, x, surface - 1, z)) return surface;
        return null;
    }

    private static boolean standable(ServerLevel level, BlockPos.MutableBlockPos m, int x, int y, int z) {
        m.m_122178_(x, y, z);
        BlockState floor = level.m_8055_(m);
        // Floor: not air, no fluid, not lava, and with a collision shape.
        if (floor.m_60795_() || !floor.m_60819_().m_76178_()
                || floor.m_60713_(Blocks.f_49991_)) return false;
        // A floor with no collision shape cannot be stood on.
        if (floor.m_60812_(level, m).m_83281_()) return false;
        for (int dy = 1; dy <= 2; dy++) {    // feet + head must be passable
            m.m_122178_(x, y + dy, z);
            // Any collision shape at feet or head, even a partial one, rejects the spot.
            if (!level.m_8055_(m).m_60812_(level, m).m_83281_()) return false;
        }
        return true;
    }
}
