// Stand-in for Minecraft's RandomSource (host): random numbers from java.util.Random, seedable; no other generators.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** A new source with a random seed. */
    static RandomSource m_216327_() {
        return new JavaRandomSource(new Random());
    }

    /** A new source with the given seed. */
    static RandomSource m_216335_(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    /** Reseeds this source, so a run can make it repeatable. */
    void setSeed(long seed);

    /** nextDouble in [0, 1). */
    double m_188500_();

    /** nextFloat in [0, 1). */
    float m_188501_();

    /** nextInt in [0, bound). */
    int m_188503_(int bound);

    /** nextBoolean. */
    boolean m_188499_();

    final class JavaRandomSource implements RandomSource {
        private final Random random;

        private JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override
        public void setSeed(long seed) {
            random.setSeed(seed);
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }
    }
}
