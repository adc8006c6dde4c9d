package fr.rennovik.terre.monde;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.rennovik.terre.DomaineTerre;
import fr.rennovik.terre.api.Lieu;
import fr.rennovik.terre.api.LieuxTerre;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;

/**
 * BiomeSource qui reprend la géométrie des paramètres multi-bruit vanilla
 * et y place les biomes du domaine propres à chaque terroir.
 *
 * <p>Pipeline par quart de bloc :</p>
 * <ol>
 *   <li>le lieu remarquable dont l'emprise couvre le point, s'il est près
 *       de la surface ou au-dessus ;</li>
 *   <li>sinon, le terroir de la carte à l'endroit :
 *       <ul>
 *         <li>point en <b>mer</b> → biome marin vanilla (océan, côte,
 *             caverne) ;</li>
 *         <li>autrement → biome autorisé du terroir, choisi par un vecteur
 *             climatique recalé selon la carte de Köppen et le terroir ;
 *             océans et cavernes vanilla restent accessibles.</li>
 *       </ul></li>
 * </ol>
 */
public class TerroirBiomeSource extends BiomeSource {

    /**
     * Without the field, echelle is 500.
     */
    public static final Codec<TerroirBiomeSource> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            RegistryOps.m_255175_(Registries.f_256952_),
            RegistryOps.m_255175_(Registries.f_273919_),
            Codec.INT.optionalFieldOf("echelle", 500).forGetter(TerroirBiomeSource::echelle)
    ).apply(instance, TerroirBiomeSource::new));

    // Biomes vanilla tolérés pour les fonds marins et souterrains.
    private static final Set<String> OCEANS = Set.of("ocean", "deep_ocean",
            "warm_ocean", "lukewarm_ocean", "deep_lukewarm_ocean", "cold_ocean",
            "deep_cold_ocean", "frozen_ocean", "deep_frozen_ocean");
    private static final Set<String> CAVERNES = Set.of("lush_caves",
            "dripstone_caves", "deep_dark");
    private static final Set<String> COTES = Set.of("beach", "stony_shore", "snowy_beach");

    private final HolderGetter<Biome> biomes;
    private final HolderGetter<MultiNoiseBiomeSourceParameterList> parametres;
    /**
     * Written once under the lock and read without it; volatile makes a thread that sees it
     * non-null also see the fully built Tables.
     */
    private volatile Tables tables;

    /** Échelle sérialisée avec la source (500 par défaut). */
    private final int echelle;

    public TerroirBiomeSource(HolderGetter<Biome> biomes,
                              HolderGetter<MultiNoiseBiomeSourceParameterList> parametres,
                              int echelle) {
        this.biomes = biomes;
        this.parametres = parametres;
        this.echelle = echelle;
    }

    public int echelle() { return echelle; }

    private Holder<Biome> vanilla(String chemin) {
        return biomes.m_255043_(ResourceKey.m_135785_(Registries.f_256952_,
                new ResourceLocation("minecraft", chemin)));
    }

    private record Tables(List<Climate.ParameterList<Holder<Biome>>> parTerroir,
                          Climate.ParameterList<Holder<Biome>> mer,
                          Set<Holder<Biome>> tous,
                          List<String> cles,
                          List<Holder<Biome>> lieux) {}

    private Tables tables() {
        Tables t = tables;
        if (t != null) return t;
        // Second check inside the lock so concurrent first calls build the tables only once.
        synchronized (this) {
            if (tables != null) return tables;
            // Pour chaque terroir, la liste terroirs_biomes.json désigne les
            // biomes vanilla remplacés par leur version du domaine ; les
            // points de paramètres vanilla décident où chacun tombe.
            List<Pair<Climate.ParameterPoint, Holder<Biome>>> points =
                parametres.m_255043_(MultiNoiseBiomeSourceParameterLists.f_273878_)
                    .m_203334_().m_274385_().m_186850_();

            JsonObject listes = lireListes();
            Set<Holder<Biome>> tous = new LinkedHashSet<>();
            // Index 0 : la mer, traitée à part.
            List<Climate.ParameterList<Holder<Biome>>> parTerroir = new ArrayList<>();
            // Null placeholder so that the index in parTerroir equals the terroir code of the map;
            // code 0 is the sea, which uses mer instead.
            parTerroir.add(null);
            // Clés parallèles : index du terroir -> clé ; index 0 = mer.
            List<String> cles = new ArrayList<>();
            // Kept parallel to parTerroir: cles.get(n) is the key of terroir n.
            cles.add("mer");

            for (String cle : ordreTerroirs()) {
                cles.add(cle);
                Set<String> autorises = new HashSet<>();
                // Every key of terroirs.json needs an array in terroirs_biomes.json; with no array
                // for the key the loop fails while building.
                for (var e : listes.getAsJsonArray(cle)) autorises.add(e.getAsString());
                List<Pair<Climate.ParameterPoint, Holder<Biome>>> l = new ArrayList<>();
                for (Pair<Climate.ParameterPoint, Holder<Biome>> p : points) {
                    // An unkeyed holder yields "", which is in no set and is skipped.
                    String chemin = p.getSecond().m_203543_()
                        .map(key -> key.m_135782_().m_135815_()).orElse("");
                    Holder<Biome> h;
                    // A path allowed for the terroir takes precedence over the ocean and cave
                    // tolerance and resolves to domaine_terre:<cle>/<chemin>.
                    if (autorises.contains(chemin))
                        h = biomes.m_255043_(ResourceKey.m_135785_(Registries.f_256952_,
                            new ResourceLocation(DomaineTerre.MOD_ID, cle + "/" + chemin)));
                    else if (OCEANS.contains(chemin) || CAVERNES.contains(chemin))
                        h = vanilla(chemin); // tolérances fonds marins / souterrains
                    else continue;
                    l.add(Pair.of(p.getFirst(), h));
                    // LinkedHashSet drops repeats across terroirs and keeps first-seen order.
                    tous.add(h);
                }
                parTerroir.add(new Climate.ParameterList<>(l));
            }

            // Mer : fonds marins, cavernes et côtes vanilla.
            List<Pair<Climate.ParameterPoint, Holder<Biome>>> mer = new ArrayList<>();
            for (Pair<Climate.ParameterPoint, Holder<Biome>> p : points) {
                String chemin = p.getSecond().m_203543_()
                    .map(key -> key.m_135782_().m_135815_()).orElse("");
                // Unlike the terroir lists, the sea also keeps vanilla coasts.
                if (OCEANS.contains(chemin) || CAVERNES.contains(chemin) || COTES.contains(chemin)) {
                    Holder<Biome> h = vanilla(chemin);
                    mer.add(Pair.of(p.getFirst(), h));
                    tous.add(h);
                }
            }

            // Lieux remarquables, consultés en premier.
            List<Holder<Biome>> lieux = new ArrayList<>();
            for (Lieu lieu : LieuxTerre.liste()) {
                Holder<Biome> h = biomes.m_255043_(
                    ResourceKey.m_135785_(Registries.f_256952_, lieu.biome()));
                lieux.add(h);
                tous.add(h);
            }

            // Assigned only after every list is complete, so no reader sees partial tables.
            tables = new Tables(parTerroir, new Climate.ParameterList<>(mer), tous,
                cles, lieux);
            return tables;
        }
    }

    private static JsonObject lireListes() {
        return lireJson("terroirs_biomes.json").getAsJsonObject();
    }

    private static List<String> ordreTerroirs() {
        var tab = lireJson("terroirs.json").getAsJsonArray();
        List<String> cles = new ArrayList<>();
        for (var e : tab) cles.add(e.getAsJsonObject().get("cle").getAsString());
        return cles;
    }

    private static JsonElement lireJson(String nom) {
        try (InputStream in = TerroirBiomeSource.class.getResourceAsStream(
                "/domaine_terre/carte/" + nom)) {
            // A missing resource becomes an IOException, then an UncheckedIOException.
            if (in == null) throw new IOException(nom + " introuvable");
            return JsonParser.parseReader(
                new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        return tables().tous().stream();
    }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        Tables t = tables();

        // Coordonnées monde (la grille de biomes est au quart de bloc).
        int bx = x << 2;
        int bz = z << 2;

        // 1. Lieu remarquable, seulement près de la surface ou au-dessus.
        if (!t.lieux().isEmpty() && (y << 2) > Terrain.get().hauteur(bx, bz) - 16.0) {
            List<Lieu> lieux = LieuxTerre.liste();
            // Tables were built from the same list in the same order, so index i matches; the
            // first matching lieu wins. The size bound keeps a longer list from overrunning the
            // holders already built.
            for (int i = 0; i < lieux.size() && i < t.lieux().size(); i++)
                if (lieux.get(i).dansBiome(bx, bz))
                    return t.lieux().get(i);
        }

        // 2. Terroir de la carte à l'endroit (0 ou inconnu = mer).
        int terroir = Terrain.get().carte().terroir(Terrain.lon(bx), Terrain.lat(bz));
        // Codes 0, negative or beyond the loaded terroirs all fall back to the sea list, so the
        // null at index 0 is never returned.
        Climate.ParameterList<Holder<Biome>> liste =
            terroir > 0 && terroir < t.parTerroir().size()
                ? t.parTerroir().get(terroir) : t.mer();

        // 3. Vecteur climatique généré, recalé sur Köppen et le terroir ;
        //    une part du bruit est conservée.
        Climate.TargetPoint p = sampler.m_183445_(x, y, z);
        // Absolute value: both hemispheres cool alike with distance from the equator.
        double lat = Math.abs(Terrain.lat(bz));
        int index = Terrain.get().carte().climat(Terrain.lon(bx), Terrain.lat(bz));
        double temp, hum;
        if (terroir > 0 && terroir < t.parTerroir().size()) {
            // Only codes 1 to 30 index KOPPEN; anything else uses the latitude and altitude
            // formula.
            if (index >= 1 && index <= 30) {
                // Climat classé : le vecteur Köppen tel quel.
                temp = KOPPEN[index][0] + p.f_187003_() / 10000.0 * 0.12;
                hum = KOPPEN[index][1] + p.f_187004_() / 10000.0 * 0.12;
            } else {
                // Hors climat classé : latitude et altitude fixent la
                // température, BIAIS décale selon le terroir.
                double alt = Math.max(0, Terrain.get().altitudeReelle(bx, bz));
                String cle = t.cles().get(terroir);
                // Terroirs absent from BIAIS get no offset.
                double[] biais = BIAIS.getOrDefault(cle, new double[]{0, 0});
                // Latitudes up to 15° add no cooling. Example with no bias and zero noise: lat 45,
                // alt 1000 gives 0.45 − 30×0.017 − 0.25 = −0.31.
                temp = 0.45 - Math.max(0, lat - 15) * 0.017
                    - (alt / 1000.0) * 0.25
                    + biais[0] * aride(cle, lat)
                    + p.f_187003_() / 10000.0 * 0.15;
                hum = biais[1] + p.f_187004_() / 10000.0 * 0.35;
            }
        } else {
            // Mer : température selon la seule latitude.
            temp = 0.95 - lat * 0.0215 + p.f_187003_() / 10000.0 * 0.08;
            hum = p.f_187004_() / 10000.0;
        }
        // Profondeur remise à zéro près de la surface et au-dessus.
        Climate.TargetPoint reel = new Climate.TargetPoint(
            Climate.m_186779_((float) Math.max(-1, Math.min(1, temp))),
            Climate.m_186779_((float) Math.max(-1, Math.min(1, hum))),
            p.f_187005_(), p.f_187006_(),
            (y << 2) > Terrain.get().hauteur(bx, bz) - 16.0 ? 0L : p.f_187007_(),
            p.f_187008_());
        return liste.m_204252_(reel);
    }

    // Vecteurs (température, humidité) des climats de Köppen, index = code
    // de la carte, en espace Climate ∈ [−1;1].
    private static final double[][] KOPPEN = {
        {0.0, 0.0},
        {0.40, 0.60},
        {0.40, 0.35},
        {0.40, -0.25},
        {0.80, -0.60},
        {0.70, -0.60},
        {0.40, -0.50},
        {0.00, -0.50},
        {0.10, -0.25},
        {0.00, -0.10},
        {-0.20, 0.00},
        {0.35, 0.10},
        {0.10, 0.00},
        {-0.10, 0.00},
        {0.15, 0.15},
        {0.00, 0.00},
        {-0.30, 0.10},
        {-0.20, -0.20},
        {-0.20, -0.20},
        {-0.50, 0.20},
        {-0.60, 0.20},
        {-0.10, 0.00},
        {-0.25, 0.10},
        {-0.35, 0.25},
        {-0.60, 0.25},
        {-0.10, 0.05},
        {-0.25, 0.15},
        {-0.35, 0.35},
        {-0.60, 0.30},
        {-0.60, -0.30},
        {-0.90, -0.50},
    };

    // Biais de terroir (additions au climat calculé par latitude+altitude).
    private static final Map<String, double[]> BIAIS = Map.ofEntries(
        Map.entry("sahara_sahel",     new double[]{0.60, -0.70}),
        Map.entry("moyen_orient",     new double[]{0.50, -0.60}),
        Map.entry("australie",        new double[]{0.45, -0.50}),
        Map.entry("ouest_mexique",    new double[]{0.35, -0.45}),
        Map.entry("maghreb",          new double[]{0.15, -0.30}),
        Map.entry("afrique_australe", new double[]{0.15, -0.30}),
        Map.entry("steppes_tibet",    new double[]{0.00, -0.35}),
        Map.entry("afrique_est",      new double[]{0.00, -0.10}),
        Map.entry("amazonie",         new double[]{0.00, 0.55}),
        Map.entry("asie_sud_est",     new double[]{0.00, 0.55}),
        Map.entry("melanesie",        new double[]{0.00, 0.55}),
        Map.entry("afrique_tropicale",new double[]{0.00, 0.45}),
        Map.entry("amerique_centrale",new double[]{0.00, 0.45}),
        Map.entry("inde",             new double[]{0.00, 0.15}),
        Map.entry("chine",            new double[]{0.00, 0.15}),
        Map.entry("japon_coree",      new double[]{0.00, 0.15}),
        Map.entry("atlantique",       new double[]{0.00, -0.05}));

    /** Pondère le biais de température : pour le Sahara-Sahel, nul sous
     * 13° de latitude et plein à partir de 18°. */
    private static double aride(String cle, double lat) {
        // Example: lat 15.5 gives (15.5 − 13) / 5 = 0.5, so half of the 0.60 bias.
        if (cle.equals("sahara_sahel"))
            return Math.max(0, Math.min(1, (lat - 13) / 5.0));
        // Every other terroir gets its full temperature bias.
        return 1.0;
    }
}
