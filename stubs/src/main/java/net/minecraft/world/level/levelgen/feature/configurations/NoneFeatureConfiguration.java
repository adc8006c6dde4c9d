// Stand-in for Minecraft 1.20.1: the empty configuration of a feature.
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class NoneFeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    public static final Codec<NoneFeatureConfiguration> f_67815_ =
            Codec.BOOL.comapFlatMap(b -> DataResult.success(INSTANCE), c -> true);

    private NoneFeatureConfiguration() {
    }
}
