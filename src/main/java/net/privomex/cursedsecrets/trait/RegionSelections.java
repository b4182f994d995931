package net.privomex.cursedsecrets.trait;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/** Per-player corner picks for the Trait Wand, read by the fountain commands
 *  (server memory only). */
public final class RegionSelections {

    /**
     * Corners live only in memory and are lost on restart. They are never cleared here, and either
     * may be null until set.
     */
    private static final Map<UUID, BlockPos> POS1 = new HashMap<>();
    private static final Map<UUID, BlockPos> POS2 = new HashMap<>();

    private RegionSelections() {}

    public static void setPos1(UUID id, BlockPos pos) { POS1.put(id, pos); }

    public static void setPos2(UUID id, BlockPos pos) { POS2.put(id, pos); }

    public static BlockPos getPos1(UUID id) { return POS1.get(id); }

    public static BlockPos getPos2(UUID id) { return POS2.get(id); }
}
