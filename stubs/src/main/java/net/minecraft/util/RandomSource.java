// Stand-in for Minecraft 1.20.1's RandomSource: only the members the mod and the stand-in host call.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Seeded(new Random().nextLong()); } // create

    int m_188503_(int bound); // nextInt

    float m_188501_(); // nextFloat

    double m_188500_(); // nextDouble

    boolean m_188499_(); // nextBoolean

    long m_188505_(); // nextLong

    void m_188584_(long seed); // setSeed

    // Backed by a seeded java.util.Random.
    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(long seed) { this.random = new Random(seed); }

        @Override
        public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override
        public float m_188501_() { return random.nextFloat(); }

        @Override
        public double m_188500_() { return random.nextDouble(); }

        @Override
        public boolean m_188499_() { return random.nextBoolean(); }

        @Override
        public long m_188505_() { return random.nextLong(); }

        @Override
        public void m_188584_(long seed) { random.setSeed(seed); }
    }
}
