package net.privomex.cursedsecrets.barrier;

/** Barrier sizing rules based on Finger count. */
public final class BarrierMath {
    private BarrierMath() {}

    /** 40 blocks per Finger. */
    public static final int BLOCKS_PER_FINGER = 40;
    /** 1 Finger -> 30, 20 Fingers -> 100, linearly between. */
    public static final int MIN_THICKNESS = 30;
    public static final int MAX_THICKNESS = 100;
    public static final int MAX_FINGERS = 20;

    /** Horizontal disk radius for a given Finger count. */
    public static int radius(int fingers) {
        // 0 Fingers gives 0, 20 gives 800, and counts outside 0..20 are clamped first.
        return clampFingers(fingers) * BLOCKS_PER_FINGER;
    }

    /** Wall thickness for a given Finger count; 0 with no Fingers. */
    public static int thickness(int fingers) {
        int f = clampFingers(fingers);
        if (f <= 0) return 0;
        // t goes from 0 at 1 Finger to 1 at 20. For 10 Fingers, t = 9/19 ≈ 0.474 and 30 + 0.474 *
        // 70 ≈ 63.2, which rounds to 63.
        double t = (f - 1) / (double) Math.max(1, MAX_FINGERS - 1);
        return (int) Math.round(MIN_THICKNESS + t * (MAX_THICKNESS - MIN_THICKNESS));
    }

    public static int clampFingers(int fingers) {
        return Math.max(0, Math.min(MAX_FINGERS, fingers));
    }
}
