/*
 * Runs each job of the mod end to end. Two api places are registered and one server is started
 * with level type domaine_terre:terre. The tests then drive that server with runCommand, or read
 * back the world, the player and the registries. Latitude and longitude are turned into block
 * coordinates with Terrain.x and Terrain.z and floored before they are compared. Tests that read
 * the player's position first move the player with a command, because all of them share one
 * player. Two tests start further servers: demarrageDuMonde starts one at another scale and sets
 * the scale back to 500 in finally.
 */
package fr.rennovik.terre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.rennovik.terre.api.Lieu;
import fr.rennovik.terre.api.LieuxTerre;
import fr.rennovik.terre.monde.Terrain;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each job of the mod, run through the stand-in server as the game joins the mod's code. */
class TravauxTest {

    /** Two places of the api, the second overlapping half of the first, registered before the world exists. */
    static final int LX = 20000, LZ = 9000;
    /**
     * Set once in demarrer and reused by every test except permission, which starts its own
     * server.
     */
    static MinecraftServer serveur;

    @BeforeAll
    static void demarrer() throws Exception {
        LieuxTerre.inscrire(lieu("a", "desert", LX, 100));
        // b starts 16 blocks east of a, so x from LX+16 to LX+31 lies in both squares. There a
        // reports height 100 and desert, and b reports 120 and jungle.
        LieuxTerre.inscrire(lieu("b", "jungle", LX + 16, 120));
        serveur = MinecraftServer.start("level-type=domaine_terre:terre");
    }

    static Lieu lieu(String id, String biome, int x0, double h) {
        return new Lieu() {
            public String id() { return id; }
            public ResourceLocation biome() { return new ResourceLocation(biome); }
            // A 32 by 32 square with half-open bounds: for a, x runs from LX to LX+31 and z from
            // LZ to LZ+31.
            public boolean concerne(int x, int z) { return x >= x0 && x < x0 + 32 && z >= LZ && z < LZ + 32; }
            // The height given in h0 is ignored, so each place is flat at its own fixed height.
            public double hauteur(int x, int z, double h0) { return h; }
            public boolean dansBiome(int x, int z) { return concerne(x, z); }
        };
    }

    static ServerLevel monde() {
        return serveur.m_129783_();
    }

    static ServerPlayer joueur() {
        return serveur.player();
    }

    static String biome(double lat, double lon) {
        // Math.floor before the int cast makes negative coordinates round down: -0.5 gives -1,
        // where a bare cast would give 0.
        int x = (int) Math.floor(Terrain.x(lon)), z = (int) Math.floor(Terrain.z(lat));
        return biomeEn(x, z);
    }

    static String biomeEn(int x, int z) {
        // The biome is read at y equal to the column height, so the surface biome is checked, not
        // one underground.
        return monde().biome(x, monde().height(x, z), z).m_203543_().get().m_135782_().toString();
    }

    static int surface(double lat, double lon) {
        return monde().m_7726_().m_8481_().surface((int) Math.floor(Terrain.x(lon)), (int) Math.floor(Terrain.z(lat)));
    }

    @Test
    void chargement() {
        var ra = serveur.m_206579_();
        ResourceLocation terre = new ResourceLocation("domaine_terre", "terre");
        assertTrue(ra.m_175515_(Registries.f_256746_).m_7745_(terre) != null);
        assertTrue(ra.m_175515_(Registries.f_256826_).m_7745_(terre) != null);
        assertTrue(BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation("domaine_terre", "fleuves")) != null);
    }

    @Test
    void demarrageDuMonde() throws Exception {
        var spawn = monde().levelData().spawn();
        assertEquals((int) Math.floor(Terrain.x(2.352)), spawn.x());
        assertEquals((int) Math.floor(Terrain.z(48.857)), spawn.z());
        // At 222.64 blocks per degree, 180 degrees is 40075.2 blocks; adding a 96-block margin
        // gives 40171.2, and twice that is a border 80342.4 blocks across.
        assertEquals(2 * (180 * 222.64 + 96), monde().m_6857_().size(), 1e-6);
        try {
            // Starting this server changes the scale, which the next line reads, and that scale is
            // global. The finally block restores 500 so later tests see 222.64 blocks per degree
            // again.
            MinecraftServer.start("level-type=essai:echelle_1000");
            assertEquals(111.32, Terrain.BLOCS_PAR_DEGRE, 1e-9);
        } finally {
            Terrain.activer(500);
        }
    }

    @Test
    void terrain() {
        assertTrue(surface(48.857, 2.352) > Terrain.NIVEAU_MER);
        // 45 N 30 W is open Atlantic, so its surface must lie under sea level.
        assertTrue(surface(45, -30) < Terrain.NIVEAU_MER);
    }

    @Test
    void biomes() {
        assertTrue(biome(48.857, 2.352).startsWith("domaine_terre:europe/"));
        assertTrue(biome(45, -30).matches("minecraft:.*ocean"));
    }

    @Test
    void coutureEstOuest() {
        // 40200 is past the 40075.2 blocks of 180 degrees east, so the player is expected to come
        // out on the far west side.
        serveur.runCommand("tp 40200 100 0");
        assertTrue(joueur().m_20185_() < -39000);
    }

    @Test
    void aller() {
        serveur.runCommand("domaine aller 35.676 139.65");
        int x = (int) Math.floor(Terrain.x(139.65)), z = (int) Math.floor(Terrain.z(35.676));
        // The player lands centred on the block, hence the +0.5, and two blocks above the column
        // height.
        assertEquals(x + 0.5, joueur().m_20185_());
        assertEquals(z + 0.5, joueur().m_20189_());
        assertEquals(monde().height(x, z) + 2, joueur().m_20186_());
        // Latitude 90 is refused with a message that must mention 84, and the x check after it
        // shows that a refused command leaves the player where it was.
        List<String> refus = serveur.runCommand("domaine aller 90 0");
        assertTrue(refus.get(0).contains("84"), refus.get(0));
        assertEquals(x + 0.5, joueur().m_20185_());
    }

    @Test
    void lieu() {
        serveur.runCommand("domaine lieu everest");
        assertEquals((int) Math.floor(Terrain.x(86.925)) + 0.5, joueur().m_20185_());
        List<String> inconnu = serveur.runCommand("domaine lieu atlantide");
        assertTrue(inconnu.get(0).contains("Lieu inconnu"));
        assertEquals((int) Math.floor(Terrain.x(86.925)) + 0.5, joueur().m_20185_());
        // Suggestions are matched by prefix and come back sorted, so "p" must give exactly paris
        // then pekin.
        assertEquals(List.of("paris", "pekin"), serveur.suggestions("domaine lieu p"));
    }

    @Test
    void ici() {
        serveur.runCommand("domaine lieu paris");
        String ligne = serveur.runCommand("domaine ici").get(0);
        // Run right after lieu paris, so the line must show Paris coordinates and its terroir.
        assertTrue(ligne.startsWith("Lat 48.85") && ligne.contains("lon 2.3") && ligne.endsWith("terroir : Europe"), ligne);
    }

    @Test
    void depart() {
        var carte = Terrain.get().carte();
        for (int i = 0; i < 20; i++) {
            serveur.runCommand("domaine depart ameriques");
            // Each of the 20 starts is mapped back from its floored block position to lon and lat,
            // and must fall in a terroir of the ameriques continent.
            int ter = carte.terroir(Terrain.lon(Math.floor(joueur().m_20185_())), Terrain.lat(Math.floor(joueur().m_20189_())));
            assertEquals("ameriques", carte.continent(ter));
        }
        // An unknown continent yields no land and an error line.
        assertTrue(serveur.runCommand("domaine depart lune").get(0).contains("Aucune terre trouvée"));
    }

    @Test
    void exporter() throws Exception {
        Path dossier = Path.of("run", "export_biomes");
        // Clears any earlier export so the file count below covers only this run.
        if (Files.exists(dossier)) {
            try (var w = Files.walk(dossier)) {
                // Reverse path order visits a folder's files before the folder itself, so each
                // folder is already empty when it is deleted.
                w.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        String ligne = serveur.runCommand("domaine exporter").get(0);
        long n;
        try (var f = Files.list(dossier.resolve("biome"))) {
            n = f.count();
        }
        // The count in the message must match the number of files written into biome/.
        assertEquals("Export terminé : " + n + " biomes dans run/export_biomes", ligne);
        for (String nom : List.of("biome/plains.json", "tags.json", "noms.json", "noise_settings_overworld.json")) {
            // Each file must be larger than 2 bytes, that is, more than an empty {} or [].
            assertTrue(Files.size(dossier.resolve(nom)) > 2, nom);
        }
    }

    @Test
    void lieuxDeLApi() {
        // Place a, at height 100, reads as 99, and b, at 120, reads as 119.
        assertEquals(99, monde().height(LX + 4, LZ + 4));
        assertEquals(119, monde().height(LX + 40, LZ + 4));
        // LX+20 lies inside both squares; a, registered first, is expected to win there for both
        // height and biome.
        assertEquals(99, monde().height(LX + 20, LZ + 4));
        assertEquals("minecraft:desert", biomeEn(LX + 20, LZ + 4));
        assertEquals("minecraft:jungle", biomeEn(LX + 40, LZ + 4));
    }

    @Test
    void permission() throws Exception {
        MinecraftServer s = MinecraftServer.start("level-type=domaine_terre:terre", "op-permission-level=1");
        // With operator level 1 the domaine command must not be available to the player.
        assertTrue(s.runCommand("domaine ici").get(0).startsWith("Error: Unknown or incomplete command"));
    }
}
