// Stand-in for Minecraft 1.20.1: a biome's climate and colours (the parts a biome file gives that the host keeps).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Biome(boolean hasPrecipitation, float temperature, float downfall, Effects effects) {
    /**
     * Reads only these fields and leaves a biome file's other fields unread, unlike Minecraft,
     * which also decodes temperature_modifier, carvers, features and spawners.
     */
    public static final Codec<Biome> f_47429_ = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.fieldOf("has_precipitation").forGetter(Biome::hasPrecipitation),
            Codec.FLOAT.fieldOf("temperature").forGetter(Biome::temperature),
            Codec.FLOAT.fieldOf("downfall").forGetter(Biome::downfall),
            Effects.CODEC.fieldOf("effects").forGetter(Biome::effects)
    ).apply(i, Biome::new));

    public record Effects(int fogColor, int skyColor, int waterColor, int waterFogColor) {
        public static final Codec<Effects> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("fog_color").forGetter(Effects::fogColor),
                Codec.INT.fieldOf("sky_color").forGetter(Effects::skyColor),
                Codec.INT.fieldOf("water_color").forGetter(Effects::waterColor),
                Codec.INT.fieldOf("water_fog_color").forGetter(Effects::waterFogColor)
        ).apply(i, Effects::new));
    }
}
