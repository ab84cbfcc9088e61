// Stand-in for Minecraft's RandomSource: a java.util.Random underneath.
package net.minecraft.util;

import java.util.Random;

/**
 * Offers only these six draws, while Minecraft's RandomSource also has nextBoolean, setSeed, fork
 * and more.
 */
public interface RandomSource {
    static RandomSource create() {
        return create(new Random().nextLong());
    }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public int nextInt() { return r.nextInt(); }

            public int nextInt(int bound) { return r.nextInt(bound); }

            public long nextLong() { return r.nextLong(); }

            public float nextFloat() { return r.nextFloat(); }

            public double nextDouble() { return r.nextDouble(); }

            public double nextGaussian() { return r.nextGaussian(); }
        };
    }

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    double nextGaussian();
}
