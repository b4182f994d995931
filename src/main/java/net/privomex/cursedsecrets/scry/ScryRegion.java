package net.privomex.cursedsecrets.scry;

/**
 * Shared geometry for the scrying window. The window anchors at the target
 * player's feet and extends {@link #Y_BELOW} below / {@link #Y_ABOVE} above,
 * {@link #RADIUS_H} horizontally in the XZ plane. Index order: y outer,
 * z middle, x inner.
 */
public final class ScryRegion {

    /** Blocks below the player's standing Y included in the window. */
    public static final int Y_BELOW = 1;

    /** Blocks above the player's standing Y included in the window. */
    public static final int Y_ABOVE = 3;

    /** Horizontal radius centered on the target player (both X and Z). */
    public static final int RADIUS_H = 3;

    /**
     * Width and depth are 2*RADIUS_H+1 so the target's column sits in the centre; a radius of 3
     * gives 7.
     */
    public static final int W = RADIUS_H * 2 + 1; // 7
    /**
     * Height counts the rows below, the rows above and the standing row: 1+3+1 = 5.
     */
    public static final int H = Y_BELOW + Y_ABOVE + 1; // 5
    public static final int D = RADIUS_H * 2 + 1; // 7

    private ScryRegion() {}
}
