// Stand-in for Minecraft 1.20.1: the empty configuration of a feature, written as {}.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.Map;

/**
 * The game's class implements FeatureConfiguration; this stub implements no interface.
 */
public final class NoneFeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> f_67815_ = new MapCodec<NoneFeatureConfiguration>() {
        public <T> DataResult<NoneFeatureConfiguration> decode(DynamicOps<T> ops, Map<String, T> input) {
            return DataResult.success(INSTANCE);
        }

        public <T> DataResult<Map<String, T>> encode(NoneFeatureConfiguration input, DynamicOps<T> ops, Map<String, T> into) {
            return DataResult.success(into);
        }
    }.codec();

    private NoneFeatureConfiguration() {
    }
}
