package fr.rennovik.terre.monde;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.rennovik.terre.DomaineTerre;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Index de lecture des fleuves : grille spatiale de segments, pour
 * répondre à "suis-je près d'un fleuve, et quelle est la surface de son eau à ce point ?".
 *
 * La largeur du lit dépend de la classe du fleuve et le niveau d'eau, interpolé le long du
 * segment, est arrondi vers le bas à 63+3×floor((niv−63)/3). Coordonnées blocs
 * (X = longitude est, Z = −latitude).
 */
public final class Fleuves {

    private static final int CELLULE = 128;        // blocs, pour la grille spatiale
    /** Rayon minimal indexé autour de chaque segment. */
    public static final double RAYON_INDEX = 256.0;

    /** Résultat : distance à l'axe du segment, classe, point le plus proche, niveau d'eau. */
    public record Proche(double distance, int classe, double cx, double cz, int niveau) { }

    private final float[] ax, az, bx, bz;   // extrémités du segment (X, Z)
    private final byte[] classe;
    private final short[] niveauA, niveauB; // niveaux calculés aux deux extrémités
    /** Grille spatiale : clé cellule → indices de segments qui la recouvrent. */
    private final Long2ObjectOpenHashMap<int[]> grille;

    private Fleuves(float[] ax, float[] az, float[] bx, float[] bz, byte[] classe,
                    short[] niveauA, short[] niveauB, Long2ObjectOpenHashMap<int[]> grille) {
        this.ax = ax; this.az = az; this.bx = bx; this.bz = bz; this.classe = classe;
        this.niveauA = niveauA; this.niveauB = niveauB; this.grille = grille;
    }

    private static long cle(int cx, int cz) {
        // Masking cz stops its sign extension from overwriting cx: cx = 1, cz = −1 gives
        // 0x00000001FFFFFFFF. Every int pair gets its own key.
        return ((long) cx << 32) ^ (cz & 0xFFFFFFFFL);
    }

    /** Niveau théorique de la surface d'eau en un point. */
    public interface CalculNiveau { int niveau(double x, double z); }

    /** Charge les segments. blocsParDegré : l'échelle du monde. */
    public static Fleuves charger(double blocsParDegre, CalculNiveau calcul) {
        long t0 = System.currentTimeMillis();
        JsonArray tab;
        try (InputStream in = Fleuves.class.getResourceAsStream("/domaine_terre/carte/fleuves.json")) {
            if (in == null) throw new IOException("fleuves.json introuvable");
            tab = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Nombre de segments.
        int n = 0;
        // "p" holds lon/lat pairs, so k points give k − 1 segments, and fewer than two points give
        // none. This count must match the loop below, which fills the arrays.
        for (JsonElement e : tab) n += Math.max(0, e.getAsJsonObject().getAsJsonArray("p").size() / 2 - 1);
        float[] ax = new float[n], az = new float[n], bx = new float[n], bz = new float[n];
        byte[] cl = new byte[n];
        short[] nva = new short[n], nvb = new short[n];
        Long2ObjectOpenHashMap<IntArrayList> tmp = new Long2ObjectOpenHashMap<>();
        int i = 0;
        for (JsonElement e : tab) {
            JsonObject o = e.getAsJsonObject();
            int c = o.get("c").getAsInt();
            JsonArray p = o.getAsJsonArray("p");          // lon, lat alternées, en degrés
            // The margin is at least RAYON_INDEX; wider rivers get their half-width plus the widest
            // valley.
            double marge = Math.max(Terrain.demiLargeur(c) + Terrain.VALLEE_MAX, RAYON_INDEX);
            for (int k = 0; k + 3 < p.size(); k += 2) {
                double x1 = p.get(k).getAsDouble() * blocsParDegre;
                // Z is minus latitude: at 100 blocks per degree, latitude 45 gives z = −4500.
                double z1 = -p.get(k + 1).getAsDouble() * blocsParDegre;
                double x2 = p.get(k + 2).getAsDouble() * blocsParDegre;
                double z2 = -p.get(k + 3).getAsDouble() * blocsParDegre;
                ax[i] = (float) x1; az[i] = (float) z1; bx[i] = (float) x2; bz[i] = (float) z2;
                cl[i] = (byte) c;
                // Levels are computed once per endpoint at load time, so calcul runs twice per
                // segment.
                nva[i] = (short) calcul.niveau(x1, z1);
                nvb[i] = (short) calcul.niveau(x2, z2);
                // Index spatial (AABB étendue de la marge).
                int c0x = (int) Math.floor((Math.min(x1, x2) - marge) / CELLULE);
                int c1x = (int) Math.floor((Math.max(x1, x2) + marge) / CELLULE);
                int c0z = (int) Math.floor((Math.min(z1, z2) - marge) / CELLULE);
                int c1z = (int) Math.floor((Math.max(z1, z2) + marge) / CELLULE);
                for (int gx = c0x; gx <= c1x; gx++)
                    for (int gz = c0z; gz <= c1z; gz++) {
                        long cg = cle(gx, gz);
                        IntArrayList liste = tmp.get(cg);
                        if (liste == null) { liste = new IntArrayList(); tmp.put(cg, liste); }
                        liste.add(i);
                    }
                i++;
            }
        }
        Long2ObjectOpenHashMap<int[]> grille = new Long2ObjectOpenHashMap<>(tmp.size());
        // Lists become plain arrays, and ids stay in segment order.
        tmp.long2ObjectEntrySet().forEach(en -> grille.put(en.getLongKey(), en.getValue().toIntArray()));
        DomaineTerre.LOGGER.info("Fleuves chargés : {} segments en {} ms", n, System.currentTimeMillis() - t0);
        return new Fleuves(ax, az, bx, bz, cl, nva, nvb, grille);
    }

    /** Le segment le plus proche (par distance au lit), ou null. */
    public Proche proche(double x, double z) {
        // Only the point's own cell is searched, so a point farther than marge from every segment
        // gets null.
        int[] ids = grille.get(cle((int) Math.floor(x / CELLULE), (int) Math.floor(z / CELLULE)));
        if (ids == null) return null;
        double meilleur = Double.MAX_VALUE;
        Proche res = null;
        for (int id : ids) {
            double x1 = ax[id], z1 = az[id];
            double dx = bx[id] - x1, dz = bz[id] - z1, l2 = dx * dx + dz * dz;
            // Projects the point onto the segment. t is clamped, so points past an end use that
            // endpoint, and a zero-length segment uses A.
            double t = l2 > 0 ? ((x - x1) * dx + (z - z1) * dz) / l2 : 0;
            t = Math.max(0, Math.min(1, t));
            double px = x1 + t * dx, pz = z1 + t * dz;
            double d = Math.sqrt((x - px) * (x - px) + (z - pz) * (z - pz));
            // Subtracting the half-width lets a wide river win over a nearer narrow one; the
            // record still carries the raw distance d.
            double score = d - Terrain.demiLargeur(classe[id]);   // négatif = dans le lit
            // On a tie, the earlier segment in the cell is kept.
            if (score < meilleur) {
                meilleur = score;
                double nv = niveauA[id] + (niveauB[id] - niveauA[id]) * t;
                // Rounds down to steps of 3 from 63: 68.4 gives 66, and 61 gives 60.
                int palier = Terrain.NIVEAU_MER + 3 * (int) Math.floor((nv - Terrain.NIVEAU_MER) / 3.0);
                res = new Proche(d, classe[id], px, pz, palier);
            }
        }
        return res;
    }
}
