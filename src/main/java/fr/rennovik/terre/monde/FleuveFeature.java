/*
 * Registers a river feature type whose placement override returns false without touching the
 * world, so placing it changes no blocks and reports nothing placed.
 */
package fr.rennovik.terre.monde;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Feature des fleuves : enregistrée, mais ne place rien elle-même. */
public class FleuveFeature extends Feature<NoneFeatureConfiguration> {

    public FleuveFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        return false;
    }
}
