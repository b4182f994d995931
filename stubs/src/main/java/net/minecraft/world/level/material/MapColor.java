// Stand-in for Minecraft 1.20.1's MapColor: only the members the mod and the stand-in host call.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor f_283889_ = new MapColor(25, 0x7F3FB2); // COLOR_PURPLE

    private final int id;
    private final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }

    @Override
    public String toString() { return "MapColor[" + id + ", #" + Integer.toHexString(col) + "]"; }
}
