/*
 * Writes the server's biome registry and the overworld noise settings to JSON by encoding them
 * with their codecs through RegistryOps built on the server's registry access. One pass over the
 * biome ids writes one file per minecraft-namespace biome and collects translated names. The tag
 * and name files are written only after that pass, and the noise settings come last.
 */
package fr.rennovik.terre.commande;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import fr.rennovik.terre.DomaineTerre;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

/**
 * Export des biomes "minecraft" du registre vers export_biomes/biome/<nom>.json, dans le dossier
 * du serveur, sérialisés via le codec Biome.
 *
 * On exporte aussi :
 *  - les tags de biomes (tags.json) ;
 *  - les noms traduits des biomes, clés biome.minecraft.<nom> (noms.json) ;
 *  - les noise_settings overworld (noise_settings_overworld.json).
 */
public final class ExportBiomes {

    private ExportBiomes() {
    }

    public static int exporter(MinecraftServer serveur) throws IOException {
        RegistryAccess ra = serveur.m_206579_();
        Registry<Biome> reg = ra.m_175515_(Registries.f_256952_);
        RegistryOps<JsonElement> ops = RegistryOps.m_255058_(JsonOps.INSTANCE, ra);

        Path dossier = serveur.m_6237_().toPath().resolve("export_biomes");
        // Creates both export_biomes and its biome subfolder; existing folders are kept, and files
        // with the same name are overwritten by the writes below.
        Files.createDirectories(dossier.resolve("biome"));
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

        JsonObject noms = new JsonObject();
        int n = 0;
        for (ResourceLocation id : reg.m_6566_()) {
            // Only the minecraft namespace is exported, so biomes from other namespaces are
            // neither written nor counted in n.
            if (!id.m_135827_().equals("minecraft")) {
                continue;
            }
            Biome b = reg.m_7745_(id);
            // On an encoding error the message is logged and then the call throws, which stops the
            // whole export; files written earlier stay on disk.
            JsonElement j = Biome.f_47429_.encodeStart(ops, b)
                    .getOrThrow(false, e -> DomaineTerre.LOGGER.error("Export {} : {}", id, e));
            Files.writeString(dossier.resolve("biome").resolve(id.m_135815_() + ".json"),
                    gson.toJson(j), StandardCharsets.UTF_8);
            String cle = "biome.minecraft." + id.m_135815_();
            // Names are keyed by the biome path, the same name as its JSON file, with the value
            // given by the current language for the biome.minecraft key.
            noms.addProperty(id.m_135815_(), Language.m_128107_().m_6834_(cle));
            n++;
        }

        JsonObject tags = new JsonObject();
        // Each tag becomes an array of the ids of its biomes, across every namespace; holders
        // without a key are skipped.
        reg.m_203612_().forEach(p -> {
            JsonArray tab = new JsonArray();
            p.getSecond().forEach(h ->
                    h.m_203543_().ifPresent(k -> tab.add(k.m_135782_().toString())));
            tags.add(p.getFirst().f_203868_().toString(), tab);
        });
        // These two files are written only once every biome has encoded, so a failure in the loop
        // leaves neither of them.
        Files.writeString(dossier.resolve("tags.json"), gson.toJson(tags), StandardCharsets.UTF_8);
        Files.writeString(dossier.resolve("noms.json"), gson.toJson(noms), StandardCharsets.UTF_8);

        NoiseGeneratorSettings ns = ra.m_175515_(Registries.f_256932_)
                .m_7745_(new ResourceLocation("minecraft", "overworld"));
        JsonElement jn = NoiseGeneratorSettings.f_64430_.encodeStart(ops, ns)
                .getOrThrow(false, e -> DomaineTerre.LOGGER.error("Export noise_settings : {}", e));
        Files.writeString(dossier.resolve("noise_settings_overworld.json"),
                gson.toJson(jn), StandardCharsets.UTF_8);

        DomaineTerre.LOGGER.info("Export : {} biomes, {} tags vers {}", n, tags.size(), dossier);
        // The return value counts exported biome files, not tags.
        return n;
    }
}
