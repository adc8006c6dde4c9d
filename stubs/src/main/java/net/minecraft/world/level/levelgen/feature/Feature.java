// Stand-in for Minecraft 1.20.1: something placed in the world while chunks generate.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

public abstract class Feature<FC> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
