package fr.rennovik.terre.api;

import net.minecraft.resources.ResourceLocation;

/**
 * Un lieu marquant de la Terre, qui peut imposer sa hauteur et son biome aux colonnes qu'il concerne.
 */
public interface Lieu {

    /** Identifiant simple du lieu. */
    String id();

    /** Biome à appliquer dans la zone. */
    ResourceLocation biome();

    /**
     * True when this place claims the column at (x, z). LieuxTerre.a returns the first registered
     * place that claims it.
     */
    boolean concerne(int x, int z);

    /** Hauteur de surface de la colonne, à partir de la hauteur d'origine. */
    double hauteur(int x, int z, double hauteurOrigine);

    /** Le biome s'applique-t-il sur la colonne ? */
    boolean dansBiome(int x, int z);
}
