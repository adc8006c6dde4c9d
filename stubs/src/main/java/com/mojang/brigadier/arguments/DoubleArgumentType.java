// Stand-in for Mojang's Brigadier: a bounded double argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min;
    private final double max;

    private DoubleArgumentType(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        double v = reader.readDouble();
        if (v < min || v > max) {
            // Brigadier moves the reader's cursor back to the start of the number before throwing;
            // this stub leaves it after the number.
            throw new CommandSyntaxException("Double must not be "
                    + (v < min ? "less than " + min : "more than " + max) + ", found " + v);
        }
        return v;
    }
}
