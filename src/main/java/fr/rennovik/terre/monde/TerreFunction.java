/*
 * Exposes one output of the shared Terrain model as a density function, chosen by the "sortie"
 * name in its serialized form. Each evaluation fetches the Terrain singleton, reads x and z from
 * the context and dispatches to the matching Terrain method, so the value depends only on those
 * two coordinates. The reported minimum and maximum are the bounds stored on the selected enum
 * constant.
 */
package fr.rennovik.terre.monde;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Fonction de densité qui rend une des sorties du {@link Terrain}.
 */
public record TerreFunction(TerreFunction.Sortie sortie) implements DensityFunction.SimpleFunction {

    /** Codec de la fonction, la sortie étant lue dans le champ "sortie". */
    public static final KeyDispatchDataCodec<TerreFunction> CODEC =
            KeyDispatchDataCodec.m_216238_(RecordCodecBuilder.mapCodec(i -> i.group(
                    Sortie.CODEC.fieldOf("sortie").forGetter(TerreFunction::sortie)
            ).apply(i, TerreFunction::new)));

    @Override
    public double m_207386_(final DensityFunction.FunctionContext ctx) {
        // The first call loads the map, so the first evaluation carries that cost.
        final Terrain t = Terrain.get();
        final int x = ctx.m_207115_();
        final int z = ctx.m_207113_();
        // The switch expression must cover every Sortie, so a new constant without a case fails to
        // compile.
        return switch (this.sortie) {
            case OFFSET -> t.offset(x, z);
            case FACTOR -> t.facteur(x, z);
            case JAGGEDNESS -> t.dentelure(x, z);
            case CONTINENTS -> t.continents(x, z);
            case EROSION -> t.erosion(x, z);
            case INONDATION -> t.inondation(x, z);
        };
    }

    @Override
    public double m_207402_() {
        // For FACTOR, facteur returns 30, 6, or a value from 5 to 8, all within 0 to 30.
        return this.sortie.min;
    }

    @Override
    public double m_207401_() {
        return this.sortie.max;
    }

    @Override
    public KeyDispatchDataCodec<? extends DensityFunction> m_214023_() {
        return CODEC;
    }

    public enum Sortie implements StringRepresentable {
        OFFSET("offset", -1.0, 1.5),
        FACTOR("factor", 0.0, 30.0),
        JAGGEDNESS("jaggedness", 0.0, 1.0),
        CONTINENTS("continents", -1.1, 0.5),
        EROSION("erosion", -1.0, 1.0),
        INONDATION("inondation", 0.0, 2.0);

        /**
         * Decodes the lowercase name of each constant; for example, "factor" gives FACTOR.
         */
        public static final Codec<Sortie> CODEC = StringRepresentable.m_216439_(Sortie::values);

        private final String nom;
        final double min;
        final double max;

        Sortie(final String nom, final double min, final double max) {
            this.nom = nom;
            this.min = min;
            this.max = max;
        }

        @Override
        public String m_7912_() {
            return this.nom;
        }
    }
}
