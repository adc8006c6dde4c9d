/*
 * Checks the rules under the jobs without going through commands. CarteTerre is compared with its
 * raw relief raster, and Fleuves with the first river of fleuves.json. Terrain heights and river
 * tracing are checked across a change of scale, and altitudes are mapped to blocks. The map and
 * terrain come from the shared Terrain.get() instance, so each test that switches scale with
 * Terrain.activer switches back to 500 in finally. One test races a thread that is tracing rivers
 * against a scale change made mid-load.
 */
package fr.rennovik.terre.monde;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: map reading, rivers, altitudes and the change of scale. */
class ReglesTest {

    /**
     * Centre of pixel column i on a 0.05-degree grid starting at -180: column 0 is -179.975, and
     * column 7199 is 179.975.
     */
    static double lonPixel(double i) {
        return -180 + 0.05 * (i + 0.5);
    }

    /**
     * Centre of pixel row j, counted south from 90: row 0 is 89.975.
     */
    static double latPixel(double j) {
        return 90 - 0.05 * (j + 0.5);
    }

    @Test
    void carteInterpoleEtSeRaccordeA180Degres() throws Exception {
        CarteTerre carte = Terrain.get().carte();
        // Catmull-Rom passes through the samples: a pixel centre reads the pixel.
        var relief = ImageIO.read(CarteTerre.class.getResourceAsStream("/domaine_terre/carte/relief.png")).getRaster();
        // Column 3511 is at lon -4.425 and row 832 is at lat 48.375.
        int i = 3511, j = 832;
        // The raster stores relief offset by 11000, so the sample minus 11000 must equal what the
        // map reads there.
        assertEquals(relief.getSample(i, j, 0) - 11000, carte.relief(lonPixel(i), latPixel(j)), 1e-6);
        // Bilinear coast distance: halfway between two centres is their mean.
        double a = carte.cote(lonPixel(i), latPixel(j)), b = carte.cote(lonPixel(i + 1), latPixel(j));
        assertEquals((a + b) / 2, carte.cote(lonPixel(i + 0.5), latPixel(j)), 1e-6);
        // Column -1 is column 7199: both sides of 180 degrees read the same pixels.
        assertEquals(carte.relief(179.99, -17.5), carte.relief(-180.01, -17.5), 1e-6);
        assertEquals(carte.cote(179.99, -17.5), carte.cote(-180.01, -17.5), 1e-6);
    }

    /** The first two points of the first river of fleuves.json, in blocks at 100 blocks per degree. */
    static double[] premierSegment() throws Exception {
        try (var in = new InputStreamReader(Fleuves.class.getResourceAsStream("/domaine_terre/carte/fleuves.json"))) {
            JsonArray p = JsonParser.parseReader(in).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("p");
            // Even entries of p are scaled into x and odd entries into z, negated so that z grows
            // southward.
            return new double[]{p.get(0).getAsDouble() * 100, -p.get(1).getAsDouble() * 100,
                p.get(2).getAsDouble() * 100, -p.get(3).getAsDouble() * 100};
        }
    }

    @Test
    void fleuvesProche() throws Exception {
        double[] s = premierSegment();
        // Water level 64 at the first point, 70 elsewhere: halfway along, 67 steps down to 66.
        Fleuves f = Fleuves.charger(100, (x, z) -> x == s[0] && z == s[1] ? 64 : 70);
        // The midpoint of the first segment lies on the river, so the distance is near zero.
        Fleuves.Proche p = f.proche((s[0] + s[2]) / 2, (s[1] + s[3]) / 2);
        assertEquals(0, p.distance(), 0.01);
        assertEquals(66, p.niveau());
        // At the second point the water level is 70, which steps down to 69.
        assertEquals(69, f.proche(s[2], s[3]).niveau());
        // Block (0, 0) is far from this river, so no river is near and the result is null.
        assertNull(f.proche(0, 0));
    }

    @Test
    void changerDEchelleRetraceLesFleuvesEtOublieLesColonnes() throws Exception {
        Terrain t = Terrain.get();
        // The height is recorded at scale 500 so it can be compared after switching to 1000 and
        // back.
        double h500 = t.hauteur(200, -4000);
        double[] s = premierSegment();
        try {
            Terrain.activer(1000);
            assertNotEquals(h500, t.hauteur(200, -4000));
            // 1.1132 turns blocks at 100 per degree into blocks at 111.32 per degree, the
            // scale-1000 size, so the point is on the river's first vertex.
            double[] c = t.coursEau((int) (s[0] * 1.1132), (int) (s[1] * 1.1132));
            // The river must be found again at the new scale: a result whose first value is under
            // 2.
            assertTrue(c != null && c[0] < 2);
        } finally {
            Terrain.activer(500);
        }
        assertEquals(h500, t.hauteur(200, -4000));
    }

    @Test
    void unChangementDEchellePendantLeChargementRetraceLesFleuves() throws Exception {
        Terrain t = Terrain.get();
        double[] s = premierSegment();
        try {
            boolean pris = false;
            // Up to 100 tries to catch the thread while it is inside charger.
            for (int essai = 0; essai < 100 && !pris; essai++) {
                Terrain.activer(1000);
                // Switching to 1000 and straight back to 500 is expected to make the next coursEau
                // trace the rivers again at 500.
                Terrain.activer(500);
                Thread a = new Thread(() -> t.coursEau(0, 0));
                a.start();
                // The scale changes while the rivers are being traced at 500.
                while (a.isAlive() && !pris) {
                    // Busy-waits by polling the thread's stack until a frame named charger shows
                    // up, or until the thread ends.
                    pris = Arrays.stream(a.getStackTrace()).anyMatch(f -> f.getMethodName().equals("charger"));
                }
                // Changes the scale only while the load is caught in progress; the join then lets
                // that load finish before the next try.
                if (pris) Terrain.activer(1000);
                a.join();
            }
            assertTrue(pris);
            // Rivers read after the race must follow scale 1000, not the 500 the load began with.
            double[] c = t.coursEau((int) (s[0] * 1.1132), (int) (s[1] * 1.1132));
            assertTrue(c != null && c[0] < 2);
        } finally {
            Terrain.activer(500);
        }
    }

    @Test
    void blocsDepuisAltitude() {
        // The expected values run from 30 blocks at -9000 m to 300 at 9000 m. Near sea level the
        // steps are steeper: from -100 m to -200 m the height drops 8.5 blocks, and from 250 m to
        // 1250 m it rises 38.
        assertEquals(53.5, Terrain.blocsDepuisAltitude(-100), 1e-9);
        assertEquals(45.0, Terrain.blocsDepuisAltitude(-200), 1e-9);
        assertEquals(30.0, Terrain.blocsDepuisAltitude(-9000), 1e-9);
        assertEquals(72.0, Terrain.blocsDepuisAltitude(250), 1e-9);
        assertEquals(110.0, Terrain.blocsDepuisAltitude(1250), 1e-9);
        assertEquals(300.0, Terrain.blocsDepuisAltitude(9000), 1e-9);
    }
}
