// Stand-in for Minecraft 1.20.1: the host's own density functions (numbers, add, mul, y_clamped_gradient) and
// the codec of any density function: a plain number, or an object whose "type" names its codec.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.Mth;

public final class DensityFunctions {
    private static final Codec<DensityFunction> TYPED =
            MappedRegistry.dispatch(BuiltInRegistries.DENSITY_FUNCTION_TYPE, f -> f.m_214023_().f_216232_());

    /**
     * Reads a plain number or an object with a "type"; a string naming a registered density
     * function is not accepted, unlike Minecraft, which also resolves such references.
     */
    public static final Codec<DensityFunction> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, DensityFunction input) {
            return input instanceof Constant c ? DataResult.success(ops.createNumeric(c.value())) : TYPED.encodeStart(ops, input);
        }

        public <T> DataResult<DensityFunction> parse(DynamicOps<T> ops, T input) {
            DataResult<Number> n = ops.getNumberValue(input);
            // Any number becomes a constant here, unlike Minecraft, which rejects values outside
            // plus or minus one million.
            return n.result().isPresent() ? DataResult.success(new Constant(n.result().get().doubleValue())) : TYPED.parse(ops, input);
        }
    };

    public static final KeyDispatchDataCodec<Constant> CONSTANT = KeyDispatchDataCodec.m_216238_(RecordCodecBuilder.mapCodec(
            i -> i.group(Codec.DOUBLE.fieldOf("argument").forGetter(Constant::value)).apply(i, Constant::new)));
    public static final KeyDispatchDataCodec<Ap2> ADD = ap2(false);
    public static final KeyDispatchDataCodec<Ap2> MUL = ap2(true);
    /**
     * The four fields are read without range checks, unlike Minecraft, which bounds both the y
     * values and the values.
     */
    public static final KeyDispatchDataCodec<YClampedGradient> Y_CLAMPED_GRADIENT = KeyDispatchDataCodec.m_216238_(
            RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.INT.fieldOf("from_y").forGetter(YClampedGradient::fromY),
                    Codec.INT.fieldOf("to_y").forGetter(YClampedGradient::toY),
                    Codec.DOUBLE.fieldOf("from_value").forGetter(YClampedGradient::fromValue),
                    Codec.DOUBLE.fieldOf("to_value").forGetter(YClampedGradient::toValue)
            ).apply(i, YClampedGradient::new)));

    private DensityFunctions() {
    }

    private static KeyDispatchDataCodec<Ap2> ap2(boolean mul) {
        return KeyDispatchDataCodec.m_216238_(RecordCodecBuilder.mapCodec(i -> i.group(
                CODEC.fieldOf("argument1").forGetter(Ap2::argument1),
                CODEC.fieldOf("argument2").forGetter(Ap2::argument2)
        ).apply(i, (a, b) -> new Ap2(mul, a, b))));
    }

    public record Constant(double value) implements DensityFunction.SimpleFunction {
        public double m_207386_(FunctionContext context) {
            return value;
        }

        public double m_207402_() {
            return value;
        }

        public double m_207401_() {
            return value;
        }

        public KeyDispatchDataCodec<Constant> m_214023_() {
            return CONSTANT;
        }
    }

    /** argument1 + argument2, or argument1 * argument2. */
    public record Ap2(boolean mul, DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        public double m_207386_(FunctionContext context) {
            double a = argument1.m_207386_(context), b = argument2.m_207386_(context);
            return mul ? a * b : a + b;
        }

        public double m_207402_() {
            return mul ? bounds(Math::min) : argument1.m_207402_() + argument2.m_207402_();
        }

        public double m_207401_() {
            return mul ? bounds(Math::max) : argument1.m_207401_() + argument2.m_207401_();
        }

        private double bounds(java.util.function.DoubleBinaryOperator pick) {
            double a0 = argument1.m_207402_(), a1 = argument1.m_207401_(), b0 = argument2.m_207402_(), b1 = argument2.m_207401_();
            return pick.applyAsDouble(pick.applyAsDouble(a0 * b0, a0 * b1), pick.applyAsDouble(a1 * b0, a1 * b1));
        }

        public KeyDispatchDataCodec<Ap2> m_214023_() {
            return mul ? MUL : ADD;
        }
    }

    /** from_value at from_y down to to_value at to_y, linear between and clamped outside. */
    public record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements DensityFunction.SimpleFunction {
        public double m_207386_(FunctionContext context) {
            double t = Mth.m_14008_((context.m_207114_() - fromY) / (double) (toY - fromY), 0.0, 1.0);
            return Mth.m_14139_(t, fromValue, toValue);
        }

        public double m_207402_() {
            return Math.min(fromValue, toValue);
        }

        public double m_207401_() {
            return Math.max(fromValue, toValue);
        }

        public KeyDispatchDataCodec<YClampedGradient> m_214023_() {
            return Y_CLAMPED_GRADIENT;
        }
    }
}
