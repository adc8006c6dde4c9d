/*
 * Declares the mod's deferred registrations: a density function codec named terre, a feature named
 * fleuves and a biome source codec named terre. Each DeferredRegister creates its entries only
 * once attached to an event bus, and each RegistryObject resolves only after that registration has
 * run.
 */
package fr.rennovik.terre.monde;

import com.mojang.serialization.Codec;

import fr.rennovik.terre.DomaineTerre;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMonde {
    public static final DeferredRegister<Codec<? extends DensityFunction>> TYPES_DENSITE =
            DeferredRegister.create(Registries.f_256746_, DomaineTerre.MOD_ID);

    /**
     * The bound method reference reads TerreFunction.CODEC as soon as this class initializes; only
     * the call itself waits for registration.
     */
    public static final RegistryObject<Codec<? extends DensityFunction>> TERRE =
            TYPES_DENSITE.register("terre", TerreFunction.CODEC::f_216232_);

    /** Feature des fleuves. */
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, DomaineTerre.MOD_ID);
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> FLEUVES =
            FEATURES.register("fleuves", () -> new FleuveFeature(NoneFeatureConfiguration.f_67815_));

    public static final DeferredRegister<Codec<? extends BiomeSource>> SOURCES_BIOMES =
            DeferredRegister.create(Registries.f_256826_, DomaineTerre.MOD_ID);

    /**
     * Unlike the density entry, this lambda reads TerroirBiomeSource.CODEC only when registration
     * asks for it.
     */
    public static final RegistryObject<Codec<? extends BiomeSource>> SOURCE_TERRE =
            SOURCES_BIOMES.register("terre", () -> TerroirBiomeSource.CODEC);

    private ModMonde() {
    }
}
