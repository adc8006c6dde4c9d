// Stand-in for Minecraft 1.20.1: the fifteen density functions of a world's noise settings, by field name.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's NoiseRouter is a record with one component for each density function; this stub keeps
 * them in a map keyed by the names in NAMES, and get gives null for any other name.
 */
public record NoiseRouter(Map<String, DensityFunction> fields) {
    public static final List<String> NAMES = List.of("barrier", "fluid_level_floodedness", "fluid_level_spread", "lava",
            "temperature", "vegetation", "continents", "erosion", "depth", "ridges", "initial_density_without_jaggedness",
            "final_density", "vein_toggle", "vein_ridged", "vein_gap");

    public static final MapCodec<NoiseRouter> CODEC = new MapCodec<>() {
        public <T> DataResult<NoiseRouter> decode(DynamicOps<T> ops, Map<String, T> input) {
            Map<String, DensityFunction> m = new LinkedHashMap<>();
            for (String name : NAMES) {
                DataResult<DensityFunction> r = DensityFunctions.CODEC.fieldOf(name).decode(ops, input);
                if (r.message().isPresent()) return DataResult.error(name + ": " + r.message().get());
                m.put(name, r.result().get());
            }
            return DataResult.success(new NoiseRouter(m));
        }

        public <T> DataResult<Map<String, T>> encode(NoiseRouter input, DynamicOps<T> ops, Map<String, T> into) {
            DataResult<Map<String, T>> r = DataResult.success(into);
            for (String name : NAMES) r = r.flatMap(m -> DensityFunctions.CODEC.fieldOf(name).encode(input.get(name), ops, m));
            return r;
        }
    };

    public DensityFunction get(String name) {
        return fields.get(name);
    }
}
