// Stand-in for Minecraft 1.20.1: the climate space in which biomes are placed, and its nearest-point lookup.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
    private Climate() {
    }

    public static long m_186779_(float coord) {
        return (long) (coord * 10000.0F);
    }

    /** A range of one climate parameter, quantized. */
    public record Parameter(long min, long max) {
        public static Parameter span(float min, float max) {
            return new Parameter(m_186779_(min), m_186779_(max));
        }

        long distance(long value) {
            return value < min ? min - value : Math.max(0, value - max);
        }
    }

    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
                                 Parameter erosion, Parameter depth, Parameter weirdness) {
        long fitness(TargetPoint p) {
            return sq(temperature.distance(p.f_187003_())) + sq(humidity.distance(p.f_187004_()))
                    + sq(continentalness.distance(p.f_187005_())) + sq(erosion.distance(p.f_187006_()))
                    + sq(depth.distance(p.f_187007_())) + sq(weirdness.distance(p.f_187008_()));
        }

        private static long sq(long v) {
            return v * v;
        }
    }

    /** A sampled climate: temperature, humidity, continentalness, erosion, depth, weirdness. */
    public record TargetPoint(long f_187003_, long f_187004_, long f_187005_, long f_187006_, long f_187007_,
                              long f_187008_) {
    }

    public static class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            this.values = values;
        }

        public List<Pair<ParameterPoint, T>> m_186850_() {
            return values;
        }

        /** The value whose point is nearest to the target; the first one on a tie. */
        public T m_204252_(TargetPoint target) {
            T best = null;
            long min = Long.MAX_VALUE;
            for (Pair<ParameterPoint, T> p : values) {
                long f = p.getFirst().fitness(target);
                if (f < min) {
                    min = f;
                    best = p.getSecond();
                }
            }
            return best;
        }
    }

    /** Samples the climate of a world from its noise router, at quart (4-block) coordinates. */
    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
        public TargetPoint m_183445_(int x, int y, int z) {
            DensityFunction.FunctionContext c = new DensityFunction.SinglePointContext(x << 2, y << 2, z << 2);
            return new TargetPoint(q(temperature, c), q(humidity, c), q(continentalness, c), q(erosion, c),
                    q(depth, c), q(weirdness, c));
        }

        private static long q(DensityFunction f, DensityFunction.FunctionContext c) {
            return m_186779_((float) f.m_207386_(c));
        }
    }
}
