/*
 * Registers the admin command tree /domaine and implements its five subcommands. Two paths convert
 * between real coordinates and block columns through Terrain. aller and lieu turn a latitude and
 * longitude into x and z with Terrain.x and Terrain.z, load the chunk and teleport the player
 * above the surface. ici goes the other way with Terrain.lat and Terrain.lon and reports what
 * Terrain and its map say about that column. depart draws random coordinates until one passes the
 * terrain filters, and exporter hands the work to ExportBiomes.
 */
package fr.rennovik.terre.commande;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.rennovik.terre.DomaineTerre;
import fr.rennovik.terre.monde.Terrain;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Commandes /domaine (admin).
 *   aller <lat> <lon>    téléport à cette position réelle
 *   lieu <nom>           téléport à un lieu connu (Paris, Everest, …)
 *   ici                  affiche lat/lon, altitude, terroir et pente du terrain sous les pieds
 *   depart <continent>   téléporte sur une terre du continent demandé
 *   exporter             exporte les biomes, tags et noise_settings du jeu
 */
@Mod.EventBusSubscriber(modid = DomaineTerre.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommandesDomaine {

    /** Lieux connus. Coordonnées réelles (lat, lon). */
    private static final Map<String, double[]> LIEUX = new LinkedHashMap<>();

    static {
        // Europe
        LIEUX.put("paris", new double[]{48.857, 2.352});
        // Each array is {latitude, longitude} in that order, because the lieu subcommand passes
        // element 0 as lat and element 1 as lon to aller; keys are lowercase so that they match
        // the lowercased lookup.
        LIEUX.put("londres", new double[]{51.507, -0.128});
        LIEUX.put("rome", new double[]{41.893, 12.483});
        LIEUX.put("mont_blanc", new double[]{45.833, 6.865});
        LIEUX.put("bretagne", new double[]{48.390, -4.486});
        LIEUX.put("fjords", new double[]{61.110, 6.700});
        // Afrique
        LIEUX.put("le_caire", new double[]{30.044, 31.236});
        LIEUX.put("sahara", new double[]{23.400, 8.800});
        LIEUX.put("kilimandjaro", new double[]{-3.067, 37.353});
        // Asie
        LIEUX.put("everest", new double[]{27.988, 86.925});
        LIEUX.put("tibet", new double[]{31.500, 88.000});
        LIEUX.put("pekin", new double[]{39.904, 116.407});
        LIEUX.put("tokyo", new double[]{35.676, 139.650});
        // Amériques
        LIEUX.put("new_york", new double[]{40.713, -74.006});
        LIEUX.put("grand_canyon", new double[]{36.107, -112.113});
        LIEUX.put("amazonie", new double[]{-3.465, -62.215});
        LIEUX.put("rio", new double[]{-22.907, -43.173});
        LIEUX.put("andes", new double[]{-13.163, -72.545});
        // Océanie
        LIEUX.put("sydney", new double[]{-33.869, 151.209});
        // Fleuves, îles
        LIEUX.put("seine_rouen", new double[]{49.440, 1.090});
        LIEUX.put("loire_orleans", new double[]{47.902, 1.909});
        LIEUX.put("rhin_cologne", new double[]{50.938, 6.960});
        LIEUX.put("nil_louxor", new double[]{25.687, 32.640});
        LIEUX.put("mississippi", new double[]{35.150, -90.050});
        LIEUX.put("tahiti", new double[]{-17.650, -149.430});
        LIEUX.put("martinique", new double[]{14.640, -61.020});
        LIEUX.put("santorin", new double[]{36.410, 25.430});
    }

    private CommandesDomaine() {
    }

    /**
     * Forge calls this through EventBusSubscriber on the FORGE bus when commands are registered,
     * and the whole tree is built in a single register call.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        // Every subcommand hangs off this root, so the requirement on the source checked on the
        // next line applies to all five; latitudes outside -84..84 and longitudes outside
        // -180..180 are rejected by the argument parser before aller runs.
        d.register(Commands.m_82127_("domaine")
                .requires(s -> s.m_6761_(2))

                .then(Commands.m_82127_("aller")
                        .then(Commands.m_82129_("latitude", DoubleArgumentType.doubleArg(-84, 84))
                                .then(Commands.m_82129_("longitude", DoubleArgumentType.doubleArg(-180, 180))
                                        .executes(c -> aller(c, DoubleArgumentType.getDouble(c, "latitude"),
                                                DoubleArgumentType.getDouble(c, "longitude"), null)))))

                .then(Commands.m_82127_("lieu")
                        .then(Commands.m_82129_("nom", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(LIEUX.keySet(), b))
                                .executes(c -> {
                                    // Input is lowercased with Locale.ROOT, so "Paris" or "PARIS"
                                    // both find the key "paris" whatever the server locale.
                                    String nom = StringArgumentType.getString(c, "nom").toLowerCase(Locale.ROOT);
                                    double[] ll = LIEUX.get(nom);
                                    // An unknown name sends an error, returns 0 and does not
                                    // teleport.
                                    if (ll == null) {
                                        c.getSource().m_81352_(Component.m_237113_("Lieu inconnu : " + nom));
                                        return 0;
                                    }
                                    // A known name also passes itself, so the confirmation message
                                    // from aller is prefixed with it.
                                    return aller(c, ll[0], ll[1], nom);
                                })))

                .then(Commands.m_82127_("ici").executes(CommandesDomaine::ici))

                .then(Commands.m_82127_("depart")
                        .then(Commands.m_82129_("continent", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                        List.of("europe", "afrique", "asie", "ameriques", "oceanie"), b))
                                .executes(c -> depart(c, StringArgumentType.getString(c, "continent")))))

                .then(Commands.m_82127_("exporter").executes(c -> {
                    // Any exception, including an IOException from a file write or a failed codec
                    // encoding, becomes an error message and result 0 instead of reaching the
                    // dispatcher.
                    try {
                        // n counts only the minecraft-namespace biomes that were written.
                        int n = ExportBiomes.exporter(c.getSource().m_81377_());
                        c.getSource().m_288197_(
                                () -> Component.m_237113_("Export terminé : " + n
                                        + " biomes dans run/export_biomes"), false);
                        return 1;
                    } catch (Exception e) {
                        c.getSource().m_81352_(Component.m_237113_("Export raté : " + e.getMessage()));
                        return 0;
                    }
                })));
    }

    // ------------------------------------------------------------------------------------------

    private static int aller(CommandContext<CommandSourceStack> c, double lat, double lon, String nom)
            throws CommandSyntaxException {
        ServerPlayer joueur = c.getSource().m_81375_();
        ServerLevel niveau = c.getSource().m_81372_();
        // floor before the cast keeps negative coordinates on the right block: -3.2 gives -4,
        // whereas a plain cast would give -3.
        int x = (int) Math.floor(Terrain.x(lon));
        int z = (int) Math.floor(Terrain.z(lat));
        // The shift gives the chunk coordinate and the mask the offset inside it: x = -20 gives
        // chunk -2 and local 12, since -2 * 16 + 12 = -20.
        LevelChunk chunk = niveau.m_6325_(x >> 4, z >> 4);
        // One above the MOTION_BLOCKING heightmap value read at the column's local offset.
        int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, x & 15, z & 15) + 1;
        // The player ends up at y + 1, centred on the block, with yaw and pitch unchanged.
        joueur.m_8999_(niveau, x + 0.5, y + 1, z + 0.5, joueur.m_146908_(), joueur.m_146909_());
        // nom is null when aller is called from the aller subcommand, and then no name appears in
        // the message.
        String lieu = nom != null ? nom + " " : "";
        // The reported y is y + 1 so that it matches the height actually used for the teleport.
        c.getSource().m_288197_(
                () -> Component.m_237113_(String.format(Locale.ROOT,
                        "Téléporté %s(%.3f, %.3f) -> x=%d y=%d z=%d", lieu, lat, lon, x, y + 1, z)), false);
        return 1;
    }

    private static int ici(CommandContext<CommandSourceStack> c) {
        Vec3 p = c.getSource().m_81371_();
        // Same flooring as in aller, so the column reported is the one holding the position,
        // including at negative coordinates.
        int x = (int) Math.floor(p.f_82479_);
        int z = (int) Math.floor(p.f_82481_);
        Terrain t = Terrain.get();
        double lat = Terrain.lat(z);
        double lon = Terrain.lon(x);
        // The terroir id comes from the map at (lon, lat), and its display name is looked up from
        // that id.
        String terroir = t.carte().nomTerroir(t.carte().terroir(lon, lat));
        // Altitude, target ground y and slope are Terrain's computed values for the column, not
        // the blocks present in the world.
        c.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                "Lat %.3f, lon %.3f | altitude réelle %.0f m | sol visé y=%.1f | pente %.0f m/km | terroir : %s",
                lat, lon, t.altitudeReelle(x, z), t.hauteur(x, z), t.pente(x, z), terroir)), false);
        return 1;
    }

    /**
     * Draws random points, keeps the first that lies on a terroir of the requested continent and
     * passes the altitude, slope, climate and coast filters, then places the player on top of the
     * column.
     */
    private static int depart(CommandContext<CommandSourceStack> c, String continent) throws CommandSyntaxException {
        ServerPlayer joueur = c.getSource().m_81375_();
        // The level comes from the server rather than from the command source, unlike aller.
        ServerLevel niveau = c.getSource().m_81377_().m_129783_();
        Terrain t = Terrain.get();
        // Unseeded, so each call usually lands somewhere different.
        Random rnd = new Random();
        // After 4000 rejected draws the search gives up with the error message below.
        for (int essai = 0; essai < 4000; essai++) {
            // Latitude is drawn from -56 up to but not including 70 (-56 + 126), and longitude
            // covers the full -180..180 range.
            double lat = -56 + rnd.nextDouble() * 126;
            double lon = -180 + rnd.nextDouble() * 360;
            int ter = t.carte().terroir(lon, lat);
            // Points where the map returns terroir 0 are rejected before any other test.
            if (ter == 0) {
                continue;
            }
            String cont = t.carte().continent(ter);
            // The comparison is case-sensitive, since the argument is not lowercased.
            if (!cont.equals(continent)) {
                continue;
            }
            int x = (int) Math.floor(Terrain.x(lon));
            int z = (int) Math.floor(Terrain.z(lat));
            double alt = t.altitudeReelle(x, z);
            int k = t.carte().climat(lon, lat);
            // A point is kept only with an altitude between 2 and 1500 m, a slope of at most 25
            // m/km, a climate value below 29 and a coast distance of at least 6.
            if (alt < 2 || alt > 1500 || t.pente(x, z) > 25 || k >= 29 || t.distanceCote(x, z) < 6) {
                continue;
            }
            LevelChunk chunk = niveau.m_6325_(x >> 4, z >> 4);
            // Unlike aller, this uses the heightmap that ignores leaves and does not add 1 here.
            int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
            // On évite de poser le joueur dans un fluide.
            if (!niveau.m_6425_(new BlockPos(x, y, z)).m_76178_()) {
                continue;
            }
            // The player stands one block above the heightmap value that passed the fluid check.
            joueur.m_8999_(niveau, x + 0.5, y + 1, z + 0.5, joueur.m_146908_(), joueur.m_146909_());
            String nom = t.carte().nomTerroir(ter);
            c.getSource().m_288197_(() -> Component.m_237113_("Départ : " + nom), false);
            return 1;
        }
        // The continent name is echoed as typed, which helps show a case mismatch.
        c.getSource().m_81352_(Component.m_237113_("Aucune terre trouvée pour : " + continent));
        return 0;
    }
}
