// Stand-in for Minecraft 1.20.1: a named set of climate points, each with its biome.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public final class MultiNoiseBiomeSourceParameterList {
    private final Climate.ParameterList<Holder<Biome>> parameters;

    public MultiNoiseBiomeSourceParameterList(Climate.ParameterList<Holder<Biome>> parameters) {
        this.parameters = parameters;
    }

    public Climate.ParameterList<Holder<Biome>> m_274385_() {
        return parameters;
    }
}
