/*
 * Mod entry point: the constructor takes the mod event bus from the loading context, attaches the
 * three registries held by ModMonde to it, and then logs that loading finished.
 */
package fr.rennovik.terre;

import com.mojang.logging.LogUtils;

import fr.rennovik.terre.monde.ModMonde;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Point d'entrée du mod Domaine d'Aubin - Terre.
 */
@Mod(DomaineTerre.MOD_ID)
public class DomaineTerre {

    public static final String MOD_ID = "domaine_terre";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DomaineTerre() {
        // The registries below must be attached to this mod bus, not the FORGE bus that
        // CommandesDomaine listens on.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registres du générateur de monde.
        ModMonde.TYPES_DENSITE.register(bus);
        ModMonde.FEATURES.register(bus);
        ModMonde.SOURCES_BIOMES.register(bus);

        LOGGER.info("Domaine d'Aubin - Terre : mod chargé.");
    }
}
