/*
 * Loads four equirectangular world maps of 7200×3600 pixels and a JSON table of region names from
 * classpath resources, then answers point queries by longitude and latitude in degrees. charger()
 * reads each image row by row into flat arrays indexed y*W+x and aborts on any missing or wrongly
 * sized image. Each query maps degrees to fractional pixels with gx/gy, wraps columns through idx,
 * then samples bicubically for relief, bilinearly for coast distance, or by nearest pixel for the
 * two index maps.
 */
package fr.rennovik.terre.monde;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fr.rennovik.terre.DomaineTerre;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import net.minecraft.util.Mth;

public final class CarteTerre {

  /**
   * 7200 columns over 360° and 3600 rows over 180° give 20 pixels per degree on both axes.
   */
  public static final int W = 7200, H = 3600;

  /** relief : altitude en mètres, lue comme valeur du pixel − 11000 (short). */
  private final short[] relief;
  /** côte : distance codée sur un octet, décodée par (v − 128) / 4. */
  private final byte[] cote;
  /** terroir : index (octet). */
  private final byte[] terroir;
  /** climat : index (octet). */
  private final byte[] climat;

  private final String[] nomsTerroirs;
  private final String[] continents = new String[256];

  private CarteTerre(short[] relief, byte[] cote, byte[] terroir, byte[] climat, String[] noms) {
    this.relief = relief;
    this.cote = cote;
    this.terroir = terroir;
    this.climat = climat;
    this.nomsTerroirs = noms;
  }

  public static CarteTerre charger() {
    long t0 = System.currentTimeMillis();
    try {
      // One row buffer of width W is shared by all four image reads.
      int[] ligne = new int[W];
      short[] rel = new short[W * H];
      Raster r = lire("relief.png").getRaster();
      for (int y = 0; y < H; y++) {
        r.getSamples(0, y, W, 1, 0, ligne);
        // The stored sample minus 11000 is the altitude in metres: a pixel of 11000 gives 0 m, one
        // of 0 gives −11000 m.
        for (int x = 0; x < W; x++) rel[y * W + x] = (short) (ligne[x] - 11000);
      }
      byte[] cot = lireOctets("cotes.png", ligne);
      byte[] ter = lireOctets("terroirs.png", ligne);
      byte[] cli = lireOctets("climat.png", ligne);

      String[] noms = new String[256];
      try (InputStream in = ouvrir("terroirs.json")) {
        JsonArray tab = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : tab) {
          noms[e.getAsJsonObject().get("index").getAsInt()] =
              e.getAsJsonObject().get("nom").getAsString() + "|"
                  + e.getAsJsonObject().get("continent").getAsString();
        }
      }
      // Set after the loop, so index 0 is the sea entry whatever the JSON holds there.
      noms[0] = "Mer|mer";
      DomaineTerre.LOGGER.info("Cartes de la Terre chargées en {} ms", System.currentTimeMillis() - t0);
      return new CarteTerre(rel, cot, ter, cli, noms);
    } catch (IOException e) {
      throw new UncheckedIOException("Impossible de charger les cartes de la Terre", e);
    }
  }

  private static InputStream ouvrir(String nom) throws IOException {
    InputStream in = CarteTerre.class.getResourceAsStream("/domaine_terre/carte/" + nom);
    if (in == null) throw new IOException("Carte introuvable : " + nom);
    return in;
  }

  private static BufferedImage lire(String nom) throws IOException {
    try (InputStream in = ouvrir(nom)) {
      BufferedImage img = ImageIO.read(in);
      // Any size other than W×H would break the y*W+x indexing, so loading stops here and charger
      // wraps the error as unchecked.
      if (img == null || img.getWidth() != W || img.getHeight() != H) {
        throw new IOException("Carte invalide : " + nom);
      }
      return img;
    }
  }

  private static byte[] lireOctets(String nom, int[] ligne) throws IOException {
    byte[] out = new byte[W * H];
    Raster r = lire(nom).getRaster();
    for (int y = 0; y < H; y++) {
      r.getSamples(0, y, W, 1, 0, ligne);
      // Only the low 8 bits are kept; readers get 0..255 back with & 0xFF.
      for (int x = 0; x < W; x++) out[y * W + x] = (byte) ligne[x];
    }
    return out;
  }

  /** Convertit longitude/latitude (degrés) en coordonnées fractionnaires (pixel centre = -0.5). */
  private static double gx(double lon) { return (lon + 180.0) / 360.0 * W - 0.5; }
  /**
   * Example: lon 0 gives gx 3599.5 and lat 90 gives gy −0.5, so pixel centres land on whole
   * numbers.
   */
  private static double gy(double lat) { return (90.0 - lat) / 180.0 * H - 0.5; }

  private int idx(int x, int y) {
    // Columns wrap with floorMod, so x = −1 reads column 7199 and x = 7200 reads column 0; rows
    // pass through Mth with bounds 0 and H−1.
    return Mth.m_14045_(y, 0, H - 1) * W + Math.floorMod(x, W);
  }

  /** Interpolation cubique de Catmull-Rom entre 4 valeurs à la position t∈[0,1]. */
  private static double cubique(double y0, double y1, double y2, double y3, double t) {
    // At t = 0 the result is y1 and at t = 1 it is y2; y0 and y3 only shape the curve between.
    return y1 + 0.5 * t * (y2 - y0 + t * (2.0 * y0 - 5.0 * y1 + 4.0 * y2 - y3
        + t * (3.0 * (y1 - y2) + y3 - y0)));
  }

  public double relief(double lon, double lat) {
    double fx = gx(lon), fy = gy(lat);
    int ix = Mth.m_14107_(fx), iy = Mth.m_14107_(fy);
    double tx = fx - ix, ty = fy - iy;
    double[] l = new double[4];
    // Interpolates rows iy−1..iy+2 over columns ix−1..ix+2 along x with tx, then the four row
    // results along y with ty.
    for (int j = 0; j < 4; j++) {
      int y = iy - 1 + j;
      l[j] = cubique(relief[idx(ix - 1, y)], relief[idx(ix, y)],
          relief[idx(ix + 1, y)], relief[idx(ix + 2, y)], tx);
    }
    return cubique(l[0], l[1], l[2], l[3], ty);
  }

  /** Distance à la côte, interpolée de façon bilinéaire. */
  public double cote(double lon, double lat) {
    double fx = gx(lon), fy = gy(lat);
    int ix = Mth.m_14107_(fx), iy = Mth.m_14107_(fy);
    double tx = fx - ix, ty = fy - iy;
    double a = cotePixel(ix, iy), b = cotePixel(ix + 1, iy), c = cotePixel(ix, iy + 1), d = cotePixel(ix + 1, iy + 1);
    // Blends a with b and c with d by tx, then the two rows by ty.
    return Mth.m_14139_(ty, Mth.m_14139_(tx, a, b), Mth.m_14139_(tx, c, d));
  }

  private double cotePixel(int x, int y) {
    int v = cote[idx(x, y)] & 0xFF;
    // Example: byte 128 decodes to 0, 200 to 18, 0 to −32 and 255 to 31.75.
    return (v - 128) / 4.0;
  }

  /** Index du terroir le plus proche (plus proche voisin). */
  public int terroir(double lon, double lat) {
    // Adding 0.5 before taking the integer cell picks the pixel with the nearest centre: gx 3599.6
    // gives pixel 3600.
    return terroir[idx(Mth.m_14107_(gx(lon) + 0.5), Mth.m_14107_(gy(lat) + 0.5))] & 0xFF;
  }

  public int climat(double lon, double lat) {
    return climat[idx(Mth.m_14107_(gx(lon) + 0.5), Mth.m_14107_(gy(lat) + 0.5))] & 0xFF;
  }

  public String nomTerroir(int index) {
    String n = nomsTerroirs[index];
    // Entries are stored as name|continent; a missing entry gives ?, and index must lie in 0..255.
    return n == null ? "?" : n.split("\\|")[0];
  }

  public String continent(int index) {
    String n = nomsTerroirs[index];
    // Returns the part after the first |, or an empty string when the entry is missing or holds no
    // |.
    return n == null || !n.contains("|") ? "" : n.split("\\|")[1];
  }
}
