// Stand-in for Minecraft 1.20.1's Direction: only the members the mod and the stand-in host call.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx;
    private final int dy;
    private final int dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int m_122429_() { return dx; } // getStepX

    public int m_122430_() { return dy; } // getStepY

    public int m_122431_() { return dz; } // getStepZ

    public Direction m_122424_() { // getOpposite
        return values()[ordinal() ^ 1];
    }
}
