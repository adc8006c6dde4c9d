// Stand-in for Minecraft 1.20.1: a function of the block position, the building block of terrain noise.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.KeyDispatchDataCodec;

public interface DensityFunction {
    double m_207386_(FunctionContext context);

    double m_207402_();

    double m_207401_();

    KeyDispatchDataCodec<? extends DensityFunction> m_214023_();

    interface SimpleFunction extends DensityFunction {
    }

    interface FunctionContext {
        int m_207115_();

        int m_207114_();

        int m_207113_();
    }

    record SinglePointContext(int m_207115_, int m_207114_, int m_207113_) implements FunctionContext {
    }
}
