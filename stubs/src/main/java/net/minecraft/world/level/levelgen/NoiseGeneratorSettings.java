// Stand-in for Minecraft 1.20.1: a world's noise settings (the parts the host uses: extent, sea level, router).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record NoiseGeneratorSettings(NoiseSettings noise, int seaLevel, NoiseRouter router) {
    public static final Codec<NoiseGeneratorSettings> f_64430_ = RecordCodecBuilder.create(i -> i.group(
            NoiseSettings.CODEC.fieldOf("noise").forGetter(NoiseGeneratorSettings::noise),
            Codec.INT.fieldOf("sea_level").forGetter(NoiseGeneratorSettings::seaLevel),
            NoiseRouter.CODEC.codec().fieldOf("noise_router").forGetter(NoiseGeneratorSettings::router)
    ).apply(i, NoiseGeneratorSettings::new));
}
