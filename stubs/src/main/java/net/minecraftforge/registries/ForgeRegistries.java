// Stand-in for Forge 47: the registries Forge names that the mod uses.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class ForgeRegistries {
    public static final IForgeRegistry<Feature<?>> FEATURES = () -> BuiltInRegistries.FEATURE_KEY;

    private ForgeRegistries() {
    }
}
