package fr.rennovik.terre.monde;

import fr.rennovik.terre.DomaineTerre;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Câblage Forge :
 * - fixe l'échelle du monde avant que le générateur ne soit créé,
 * - place le point d'apparition sur le bon lieu de la carte,
 * - couture la bordure du monde-sphère (passage vers le côté opposé).
 */
@Mod.EventBusSubscriber(modid = DomaineTerre.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DemarrageMonde {

  /** Lieu où naître : Paris. */
  private static final double SPAWN_LAT = 48.857, SPAWN_LON = 2.352;
  /** Distance (blocs) au-delà de ±180° à partir de laquelle s'effectue le téléport de bord. */
  private static final int MARGE_COUTURE = 48;

  private DemarrageMonde() {
  }

  // 1. Échelle : doit être posée avant le chargement du chunk-generator.
  @SubscribeEvent
  public static void avantDemarrage(ServerAboutToStartEvent event) {
    // Terrain.activer is called only when this stem exists and its biome source is a
    // TerroirBiomeSource.
    var stem = event.getServer().m_206579_()
        .m_175515_(Registries.f_256862_).m_6246_(LevelStem.f_63971_);
    if (stem != null && stem.f_63976_().m_62218_() instanceof TerroirBiomeSource src) {
      Terrain.activer(src.echelle());
      DomaineTerre.LOGGER.info("Monde Terre à l'échelle 1:{}", src.echelle());
    }
  }

  // 2. Point d'apparition à la latitude/longitude voulues.
  @SubscribeEvent
  public static void pointApparition(LevelEvent.CreateSpawnPosition event) {
    if (!(event.getLevel() instanceof ServerLevel niveau) || niveau.m_46472_() != Level.f_46428_) return;
    // Worlds built on another biome source keep the default spawn.
    if (!(niveau.m_7726_().m_8481_().m_62218_() instanceof TerroirBiomeSource)) return;

    int x = (int) Math.floor(Terrain.x(SPAWN_LON));
    int z = (int) Math.floor(Terrain.z(SPAWN_LAT));
    // On lit la surface réelle pour éviter d'apparaître sous terre.
    LevelChunk chunk = niveau.m_6325_(x >> 4, z >> 4);
    // x >> 4 and x & 15 give chunk and local coordinates, negatives included: x = −1 is chunk −1,
    // column 15. The +1 places the spawn one block above the surface height.
    int y = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, x & 15, z & 15) + 1;
    event.getSettings().m_7250_(new BlockPos(x, y, z), 0.0F);
    // Cancelling keeps the default spawn search from replacing this position.
    event.setCanceled(true);
  }

  // 3. Couture de la bordure du monde-sphère.
  //    La Terre est un cylindre périodique en X (sans pôles) : quand un joueur
  //    approche de la bordure est/ouest, on le téléporte au côté opposé.
  @SubscribeEvent
  public static void apresDemarrage(ServerStartedEvent event) {
    ServerLevel ow = event.getServer().m_129783_();
    // The flag is recorded here, so couture stays off until the server has started and stays off
    // for other worlds.
    mondeTerre = ow.m_7726_().m_8481_().m_62218_() instanceof TerroirBiomeSource;
    if (!mondeTerre) return;
    // Le monde s'étend sur 360° : bordure un peu au-delà de ±180°, centrée sur 0°.
    double demi = 180.0 * Terrain.BLOCS_PAR_DEGRE + MARGE_COUTURE * 2;
    WorldBorder bordure = ow.m_6857_();
    bordure.m_61949_(0.0, 0.0);
    bordure.m_61917_(2.0 * demi);
  }

  // État recopié du monde pour la boucle de couture.
  private static boolean mondeTerre = false;

  @SubscribeEvent
  public static void couture(TickEvent.PlayerTickEvent event) {
    if (!mondeTerre || event.phase != TickEvent.Phase.END || event.side.isClient()) return;
    if (event.player.f_19797_ % 5 != 0) return;
    if (event.player.m_9236_().m_46472_() != Level.f_46428_) return;
    double tour = 360.0 * Terrain.BLOCS_PAR_DEGRE;
    double limite = 180.0 * Terrain.BLOCS_PAR_DEGRE + MARGE_COUTURE;
    double x = event.player.m_20185_();
    // Shifting by a full turn lands about 96 blocks inside the opposite limit, so the next check
    // does not send the player back.
    double dx = x > limite ? -tour : (x < -limite ? tour : 0.0);
    if (dx == 0.0) return;
    Entity e = event.player.m_20201_();
    // Only X changes, with Y and Z kept, so wrapping is east–west only.
    e.m_6021_(e.m_20185_() + dx, e.m_20186_(), e.m_20189_());
  }
}
