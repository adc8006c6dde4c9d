// Stand-in for Minecraft 1.20.1: the host's static registries, which mods fill through DeferredRegister.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    public static final ResourceKey<Registry<Feature<?>>> FEATURE_KEY =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "worldgen/feature"));
    public static final MappedRegistry<Codec<? extends DensityFunction>> DENSITY_FUNCTION_TYPE =
            new MappedRegistry<>(Registries.f_256746_, null);
    public static final MappedRegistry<Codec<? extends BiomeSource>> BIOME_SOURCE =
            new MappedRegistry<>(Registries.f_256826_, null);
    public static final MappedRegistry<Feature<?>> FEATURE = new MappedRegistry<>(FEATURE_KEY, null);
    public static final List<MappedRegistry<?>> ALL = List.of(DENSITY_FUNCTION_TYPE, BIOME_SOURCE, FEATURE);

    static {
        // Only four density function types are registered here, and BIOME_SOURCE and FEATURE start
        // empty, while the game's registries hold every vanilla type.
        DENSITY_FUNCTION_TYPE.register(new ResourceLocation("constant"), DensityFunctions.CONSTANT.f_216232_());
        DENSITY_FUNCTION_TYPE.register(new ResourceLocation("add"), DensityFunctions.ADD.f_216232_());
        DENSITY_FUNCTION_TYPE.register(new ResourceLocation("mul"), DensityFunctions.MUL.f_216232_());
        DENSITY_FUNCTION_TYPE.register(new ResourceLocation("y_clamped_gradient"), DensityFunctions.Y_CLAMPED_GRADIENT.f_216232_());
    }

    private BuiltInRegistries() {
    }
}
