package fr.rennovik.terre.monde;

import fr.rennovik.terre.api.Lieu;
import fr.rennovik.terre.api.LieuxTerre;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;

/**
 * Le modèle de terrain, partagé par les sorties du champ de densité ({@link #distanceCote},
 * {@link #hauteur}, {@link #facteur}, ...).
 */
public final class Terrain {

    /** Blocs par degré : 111 320 m divisés par l'échelle. */
    public static volatile double BLOCS_PAR_DEGRE = 222.64;

    /**
     * Change l'échelle de la Terre, en mètres par bloc. Les cours d'eau sont rechargés et les
     * colonnes en cache invalidées.
     */
    public static synchronized void activer(final int nouvelle) {
        // Only a real change acts, so repeating the current scale keeps cached columns and loaded
        // rivers.
        if (nouvelle != Terrain.echelle) {
            Terrain.echelle = nouvelle;
            // 111 320 / 500 gives the initial 222.64, so the default scale and BLOCS_PAR_DEGRE
            // stay consistent.
            Terrain.BLOCS_PAR_DEGRE = 111_320.0 / nouvelle;
            final Terrain t = Terrain.instance;
            // The rivers were loaded with the old BLOCS_PAR_DEGRE. It is updated first, so the
            // reload in fleuves() reads the new value.
            if (t != null) t.fleuves = null; // les lits se retracent à la nouvelle échelle
            Terrain.generation++; // les colonnes en cache d'une ancienne échelle ne valent plus rien
        }
    }

    public static int echelle() {
        return Terrain.echelle;
    }

    private static volatile int echelle = 500;

    /** Niveau de la mer, en blocs. */
    public static final int NIVEAU_MER = 63;

    private static volatile Terrain instance;

    /** L'instance unique, qui charge la carte <b>à la première utilisation</b>. */
    public static Terrain get() {
        // Double-checked locking. The volatile field lets other threads see the Terrain only once
        // it is fully built, and the map is loaded once.
        Terrain t = Terrain.instance;
        if (t == null) {
            synchronized (Terrain.class) {
                t = Terrain.instance;
                if (t == null) Terrain.instance = t = new Terrain(CarteTerre.charger());
            }
        }
        return t;
    }

    private final CarteTerre carte;
    private final ImprovedNoise bruitCote;   // bruit du tracé des côtes
    private final ImprovedNoise bruitDetail; // bruit de détail du relief

    private Terrain(final CarteTerre carte) {
        this.carte = carte;

        // The fixed seed gives the same coasts and relief on every run. Both noises draw from one
        // source in turn, so swapping the two lines changes both.
        final var r = RandomSource.m_216335_(20261014L);
        this.bruitCote = new ImprovedNoise(r);
        this.bruitDetail = new ImprovedNoise(r);
    }

    public CarteTerre carte() {
        return carte;
    }

    /**
     * Une colonne calculée : distance à la côte, altitude, pente, cours d'eau proche, hauteur
     * et présence d'un lieu. Toutes les sorties la relisent pour la même position.
     */
    private record Colonne(int x, int z, int generation, double sd, double alt, double pente,
                           Terrain.Riviere r, double h, boolean lieu) {}

    /** Incrémenté à chaque changement d'échelle pour invalider les colonnes en cache. */
    private static volatile int generation = 0;

    /** Cache de colonnes par fil, indexé par un hachage de la position. */
    private static final int TAILLE_CACHE = 256;
    /**
     * One array per thread means generation threads never share or lock entries.
     */
    private final ThreadLocal<Colonne[]> cache = ThreadLocal.withInitial(() -> new Colonne[TAILLE_CACHE]);

    /** Niveau jusqu'auquel un cours d'eau creuse pleinement sa vallée. */
    public static final double VALLEE_EAU = 80.0;

    /** Niveau à partir duquel un cours d'eau ne creuse plus de vallée. */
    public static final double VALLEE_SECHE = 86.0;

    /** Largeur maximale d'une vallée, en blocs. */
    public static final double VALLEE_MAX = 64.0;

    private Colonne colonne(final int x, final int z) {
        // Masking with TAILLE_CACHE - 1 needs a power of two and keeps the index in 0..255 even
        // for negative coordinates.
        final int i = ((x >> 2) * 31 + (z >> 2) * 17 + (x & 3) * 7 + (z & 3)) & (TAILLE_CACHE - 1);
        final Colonne[] tab = this.cache.get();
        Colonne c = tab[i];
        final int g = Terrain.generation;
        // Position and generation must both match, so a hash collision or a scale change only
        // costs a recomputation.
        if (c != null && c.x == x && c.z == z && c.generation == g) return c;

        // Hauteur du terrain, avec la pente et le cours d'eau proche seulement sur terre.
        final double sd = this.distanceCote(x, z);
        final double alt = this.altitudeReelle(x, z);
        // Sea columns get slope 0 and no river. facteur, dentelure and inondation rely on that.
        final double pente = sd >= 0.0 ? this.pente(x, z) : 0.0;
        final Terrain.Riviere r = sd >= 0.0 ? this.riviereBrute(x, z) : null;
        double h = this.calculerHauteur(x, z, sd, alt, pente, r);

        // Un lieu éventuel remodèle la hauteur calculée.
        final Lieu lieu = LieuxTerre.liste().isEmpty() ? null : LieuxTerre.a(x, z);
        if (lieu != null) h = lieu.hauteur(x, z, h);

        c = new Colonne(x, z, g, sd, alt, pente, r, h, lieu != null);
        tab[i] = c;
        return c;
    }

    // ----- Coordonnées ------------------------------------------------------------------

    public static double lon(final double x) {
        return x / Terrain.BLOCS_PAR_DEGRE;
    }

    public static double lat(final double z) {
        // Latitude grows northward while z grows southward. At 222.64 blocks per degree, z =
        // -2226.4 is latitude 10.
        return -z / Terrain.BLOCS_PAR_DEGRE;
    }

    public static double x(final double lon) {
        return lon * Terrain.BLOCS_PAR_DEGRE;
    }

    public static double z(final double lat) {
        return -lat * Terrain.BLOCS_PAR_DEGRE;
    }

    // ----- Côtes ------------------------------------------------------------------------

    /**
     * Distance signée à la côte : négative en mer, positive sur terre, bruitée pour redonner
     * du détail au tracé.
     */
    public double distanceCote(final int x, final int z) {
        final double sd = this.carte.cote(lon(x), lat(z)); // terre positive, mer négative
        // Two octaves with weights 0.8 and 0.35 shift the coastline. The second sample sits on
        // another y plane so the two do not repeat each other.
        final double n = this.bruitCote.m_164308_(x / 37.0, 0.0, z / 37.0) * 0.8
                + this.bruitCote.m_164308_(x / 11.0, 10.0, z / 11.0) * 0.35;
        return sd + n;
    }

    // ----- Relief -----------------------------------------------------------------------

    /** Altitude réelle donnée par la carte. */
    public double altitudeReelle(final int x, final int z) {
        return this.carte.relief(lon(x), lat(z));
    }

    /**
     * Pente du terrain, en pour mille : 45° vaut 1000. C'est le gradient du relief mesuré
     * sur la carte.
     */
    public double pente(final int x, final int z) {
        final double lo = lon(x), la = lat(z);
        // 0.05 × 111.32 km is about 5.5 km. The central difference spans twice that.
        final double d = 0.05; // env. 5,5 km
        final double gx = this.carte.relief(lo + d, la) - this.carte.relief(lo - d, la);
        final double gz = this.carte.relief(lo, la + d) - this.carte.relief(lo, la - d);
        // Dividing by 2d × 111.32 km gives metres of rise per km of run. A 45° slope is 1000 m per
        // km, so it reads 1000.
        return Math.sqrt(gx * gx + gz * gz) / (2.0 * d * 111.32);
    }

    /** Altitude réelle vers hauteur en blocs, fortement exagérée. */
    public static double blocsDepuisAltitude(final double alt) {
        if (alt < 0.0) {
            // Mer : de 62 à 45 blocs jusqu'à 200 m de fond, puis jusqu'à 30 blocs à 6000 m.
            if (alt > -200.0) return 62.0 + alt / 200.0 * 17.0;
            // Beyond 6000 m of depth p stays at 1, so the floor stays at 30 blocks.
            final double p = Math.min((-alt - 200.0) / 5800.0, 1.0);
            return 45.0 - p * 15.0;
        }
        // Terre : 64 au niveau de la mer, 80 à 500 m, 140 à 2000 m, 300 à 8800 m.
        if (alt <= 500.0) return 64.0 + alt / 500.0 * 16.0;
        if (alt <= 2000.0) return 80.0 + (alt - 500.0) / 1500.0 * 60.0;
        final double p = Math.min((alt - 2000.0) / 6800.0, 1.0);
        return 140.0 + p * 160.0;
    }

    private static double lisse(final double t) {
        // Smoothstep: 0 maps to 0 and 1 maps to 1, flat at both ends. Callers pass t within [0,
        // 1].
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Largeur de la vallée autour du lit, croissante avec le niveau de l'eau, bornée entre la
     * largeur du lit et 64 blocs.
     */
    public static double largeurVallee(final Riviere r) {
        // A level of 75 gives (75 - 63) × 4 = 48 blocks.
        return Mth.m_14008_((r.niveau() - Terrain.NIVEAU_MER) * 4.0, 2.0 * r.demiLargeur(), VALLEE_MAX);
    }

    // ----- Hauteur ----------------------------------------------------------------------

    /** Hauteur de surface, en blocs. */
    public double hauteur(final int x, final int z) {
        return colonne(x, z).h();
    }

    /** Hauteur de base, creusée par le lit et la vallée du cours d'eau le plus proche. */
    private double calculerHauteur(final int x, final int z, final double sd,
                                    final double alt, final double pente, final Riviere r) {
        double h = this.hauteurBase(x, z, sd, alt, pente);

        if (r == null) return h;

        // Level 83 gives k = 0.5, a half-strength carve.
        final double k = Mth.m_14008_((VALLEE_SECHE - r.niveau()) / (VALLEE_SECHE - VALLEE_EAU), 0.0, 1.0); // 1 jusqu'au niveau 80, 0 dès 86
        if (k <= 0.0) return h;

        // Dans le lit : le fond creusé ; au-delà : la pente de la vallée depuis la berge (63,5).
        final double cible;
        // u runs from 0 on the axis to 1 at the bank. For class 1 the bed goes from 63 - 1 - 6 +
        // 0.5 = 56.5 up to 61.5. It is always at least one block deep.
        if (r.distance() <= r.demiLargeur()) {
            final double u = r.distance() / r.demiLargeur();
            cible = Terrain.NIVEAU_MER - 1 - Math.max(1.0, r.profondeur() * (1.0 - u * u)) + 0.5;
        } else {
            final double t = lisse(Mth.m_14008_((r.distance() - r.demiLargeur()) / largeurVallee(r), 0.0, 1.0));
            // t goes from 0 at the bank to 1 at the edge of the valley, where the target rejoins
            // h.
            cible = Mth.m_14139_(t, Terrain.NIVEAU_MER + 0.5, h);
        }

        // The min means a river only lowers the ground, never raises it.
        return Math.min(h, Mth.m_14139_(k, h, cible));
    }

    /**
     * Le cours d'eau le plus proche : distance, demi-largeur du lit, niveau de la vallée,
     * profondeur, classe et point de l'axe.
     */
    public record Riviere(double distance, double demiLargeur, double niveau, int profondeur,
                          int classe, int cx, int cz) {}

    private volatile Fleuves fleuves;

    /** Les cours d'eau, chargés à la première utilisation. */
    private Fleuves fleuves() {
        Fleuves f = this.fleuves;
        if (f == null) {
            // The lock is activer's, so a scale change waits for a load in progress.
            synchronized (Terrain.class) {
                f = this.fleuves;
                if (f == null) {
                    // The rivers keep the scale in force at load time. activer clears this field
                    // to force a reload.
                    this.fleuves = f = Fleuves.charger(Terrain.BLOCS_PAR_DEGRE, this::niveauEau);
                }
            }
        }
        return f;
    }

    /** Demi-largeur du lit selon la classe du cours d'eau. */
    public static double demiLargeur(final int classe) {
        // Any class other than 1 or 2 gets the narrowest bed.
        return switch (classe) { case 1 -> 30.0; case 2 -> 12.0; default -> 4.5; };
    }

    /** Profondeur du chenal selon la classe du cours d'eau. */
    public static int profondeur(final int classe) {
        return switch (classe) { case 1 -> 6; case 2 -> 4; default -> 2; };
    }

    /** Le cours d'eau le plus proche, tiré de la {@link #colonne}. */
    public Riviere riviere(final int x, final int z) {
        return this.colonne(x, z).r();
    }

    /**
     * Distance et classe du cours d'eau le plus proche de (x,z), {@code null} s'il n'y en a
     * aucun.
     */
    public double[] coursEau(final int x, final int z) {
        // The first call may trigger loading the rivers.
        final Fleuves.Proche p = this.fleuves().proche(x, z);
        if (p == null) {
            return null;
        }
        return new double[] { p.distance(), p.classe() };
    }

    /** Le lit du cours d'eau le plus proche, {@code null} au-delà de sa vallée. */
    private Riviere riviereBrute(final int x, final int z) {
        final Fleuves.Proche p = this.fleuves().proche(x, z);
        if (p == null) return null;

        final double hw = demiLargeur(p.classe());
        // Beyond the widest valley the column gets no river, which also lets dentelure act there.
        if (p.distance() > hw + VALLEE_MAX) return null;

        // The level is read at the axis point, not at (x, z), so a whole cross-section shares one
        // level.
        final double niveau = this.niveauVallee(Mth.m_14107_(p.cx()), Mth.m_14107_(p.cz()));
        return new Riviere(p.distance(), hw, niveau, profondeur(p.classe()),
                p.classe(), Mth.m_14107_(p.cx()), Mth.m_14107_(p.cz()));
    }

    /** Niveau de la vallée : le plus bas des points autour. */
    public double niveauVallee(final int x, final int z) {
        final double lo = lon(x), la = lat(z);
        final double d = 0.055; // env. 6 km
        double m = Double.MAX_VALUE;
        // Centre plus four points 0.055° away, about 6 km.
        for (final double[] o : new double[][] {{0,0}, {d,0}, {-d,0}, {0,d}, {0,-d}}) {
            m = Math.min(m, this.carte.relief(lo + o[0], la + o[1]));
        }
        // Clamping the altitude to 1 m keeps the land branch, so the level is at least about
        // 64.03.
        return blocsDepuisAltitude(Math.max(m, 1.0));
    }

    /** Niveau de l'eau d'un cours d'eau en (x,z), jamais sous le niveau de la mer. */
    private int niveauEau(final double x, final double z) {
        final double lo = lon(x), la = lat(z);
        final double alt = this.carte.relief(lo, la);
        // The water sits one block below the land height for that altitude, never below sea level.
        return Math.max(Terrain.NIVEAU_MER, Mth.m_14107_(blocsDepuisAltitude(Math.max(alt, 1.0))) - 1);
    }

    /** Le relief de base, sans les cours d'eau, raccordé en douceur au rivage. */
    private double hauteurBase(final int x, final int z, final double sd, final double alt, final double pente) {
        if (sd >= 0.0) {
            // Bruit de détail, plus fort sur les pentes.
            final double p = Mth.m_14008_(pente / 80.0, 0.0, 1.0);
            // Detail amplitude is 1.2 on flat ground and 7.2 from a slope of 80 upward.
            final double detail = this.bruitDetail.m_164308_(x / 48.0, 0.0, z / 48.0) * (1.2 + 6.0 * p)
                    + this.bruitDetail.m_164308_(x / 13.0, 5.0, z / 13.0) * 0.6;
            final double hTerre = blocsDepuisAltitude(Math.max(alt, 1.0)) + detail;
            // Over sd from 0 to 2 the height blends from 63.6 to the land height, so the shore
            // meets the water smoothly.
            final double t = lisse(Mth.m_14008_(sd / 2.0, 0.0, 1.0));
            return Mth.m_14139_(t, Terrain.NIVEAU_MER + 0.6, Math.max(hTerre, Terrain.NIVEAU_MER + 0.6));
        }
        // The sea branch is forced even where noise turned land into sea, so sea ground never
        // exceeds 62.
        final double hMer = blocsDepuisAltitude(Math.min(alt, -1.0));
        final double t = lisse(Mth.m_14008_(-sd / 2.0, 0.0, 1.0));
        return Mth.m_14139_(t, Terrain.NIVEAU_MER - 1.0, Math.min(hMer, Terrain.NIVEAU_MER - 1.0));
    }

    /** Sortie offset : (hauteur - 128) / 128. */
    public double offset(final int x, final int z) {
        // 128 blocks gives 0 and 320 gives 1.5, the declared maximum of OFFSET.
        return (this.hauteur(x, z) - 128.0) / 128.0;
    }

    /**
     * Sortie factor : 30 sur un lieu et dans les vallées, 6 en mer, de 8 à 5 selon la pente
     * ailleurs.
     */
    public double facteur(final int x, final int z) {
        final Colonne c = this.colonne(x, z);

        if (c.lieu()) return 30.0;

        if (c.sd() < 0.0) return 6.0;

        final double p = Mth.m_14008_(c.pente() / 80.0, 0.0, 1.0);
        // Slope 0 gives 8. A slope of 80 or more gives 5.
        double f = Mth.m_14139_(p, 8.0, 5.0);

        final Riviere r = c.r();
        if (r != null) {
            // t is 1 inside the bed and falls to 0 at the edge of the valley.
            final double t = Mth.m_14008_(1.0 - (r.distance() - r.demiLargeur()) / largeurVallee(r), 0.0, 1.0);
            f = Mth.m_14139_(t, f, 30.0);
        }
        return f;
    }

    /**
     * Sortie jaggedness : sur les pentes raides au-dessus de 1200 m, hors mer, cours d'eau et
     * lieux.
     */
    public double dentelure(final int x, final int z) {
        final Colonne c = this.colonne(x, z);
        if (c.sd() < 0.0 || c.r() != null || c.lieu()) return 0.0;

        final double alt = c.alt();
        // Slope counts from 40 to 160 and altitude from 1200 to 2700 m. The product is scaled so
        // it never exceeds 0.2.
        final double p = Mth.m_14008_((c.pente() - 40.0) / 120.0, 0.0, 1.0);
        final double haut = Mth.m_14008_((alt - 1200.0) / 1500.0, 0.0, 1.0);
        return p * haut * 0.2;
    }

    /**
     * Sortie inondation : 2 sur un lieu bas et près des cours d'eau qui creusent leur vallée,
     * 0 ailleurs.
     */
    public double inondation(final int x, final int z) {
        final Colonne c = this.colonne(x, z);
        if (c.lieu() && c.h() < 67.0) return 2.0;

        final Riviere r = c.r();
        if (r == null || r.distance() > r.demiLargeur() + 40.0) return 0.0;
        // Same k as in calculerHauteur. k > 0.5 means a level below 83.
        final double k = Mth.m_14008_((VALLEE_SECHE - r.niveau()) / (VALLEE_SECHE - VALLEE_EAU), 0.0, 1.0);
        return k > 0.5 ? 2.0 : 0.0;
    }

    // ----- Champs du routeur de bruit ---------------------------------------------------

    /**
     * Continentalité : croît avec la distance à la côte sur terre, décroît avec la profondeur
     * en mer.
     */
    public double continents(final int x, final int z) {
        final Colonne c = this.colonne(x, z);
        final double sd = c.sd();
        if (sd >= 0.0) {
            final double blocs = sd * BLOCS_PAR_DEGRE / 60.0;
            // Rises from -0.11 at the coast to at most 0.49, reached at 150 blocks.
            return -0.11 + Mth.m_14008_(blocs / 150.0, 0.0, 1.0) * 0.6;
        }
        // This gives -0.11 at sd = 0, matching the land branch, and -0.19 at sd = -3, the start of
        // the next branch.
        if (sd > -3.0) return -0.11 + (sd / 3.0) * 0.08; // rivage
        // Le large, selon la profondeur
        final double alt = c.alt();
        if (alt > -1000.0) return Mth.m_14139_(Mth.m_14008_(-alt / 1000.0, 0.0, 1.0), -0.19, -0.455);
        return Mth.m_14139_(Mth.m_14008_((-alt - 1000.0) / 3000.0, 0.0, 1.0), -0.46, -1.05);
    }

    /** Érosion : nulle en mer, plus faible en altitude et en montagne raide. */
    public double erosion(final int x, final int z) {
        final Colonne c = this.colonne(x, z);
        if (c.sd() < 0.0) return 0.0;

        final double alt = c.alt();
        final double mont = Mth.m_14008_((alt - 1500.0) / 2000.0, 0.0, 1.0) * Mth.m_14008_(c.pente() / 60.0, 0.0, 1.0);
        // Base 0.45, lowered by up to 0.6 between 300 and 1800 m and by up to 0.7 more on steep
        // ground above 1500 m.
        final double e = 0.45 - 0.6 * Mth.m_14008_((alt - 300.0) / 1500.0, 0.0, 1.0) - 0.7 * mont
                + this.bruitDetail.m_164308_(x / 300.0, 50.0, z / 300.0) * 0.15;
        return Mth.m_14008_(e, -1.0, 1.0);
    }
}
