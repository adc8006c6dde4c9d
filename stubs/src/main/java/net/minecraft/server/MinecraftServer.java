// Stand-in for Minecraft 1.20.1: the dedicated server, doing the host's part in the game's order: loads the mods,
// fills the registries, reads the world preset named by level-type, posts the start events, creates the overworld,
// then lets one player (permission op-permission-level, 4 by default) run commands, 20 ticks after each.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterLists;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoader;

import org.slf4j.Logger;

public class MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The built-in vanilla biomes: path, precipitation (0/1), temperature, downfall, then the climate ranges of
     * their point in the OVERWORLD parameter list: temperature, humidity, continentalness, erosion, depth
     * (weirdness spans -1..1).
     */
    private static final String[] BIOMES = {
        "ocean 1 0.5 0.5 -0.15 0.2 -1 1 -0.455 -0.19 -1 1 0 0",
        "deep_ocean 1 0.5 0.5 -0.15 0.2 -1 1 -1.2 -0.455 -1 1 0 0",
        "frozen_ocean 1 0 0.5 -1 -0.45 -1 1 -0.455 -0.19 -1 1 0 0",
        "deep_frozen_ocean 1 0.5 0.5 -1 -0.45 -1 1 -1.2 -0.455 -1 1 0 0",
        "cold_ocean 1 0.5 0.5 -0.45 -0.15 -1 1 -0.455 -0.19 -1 1 0 0",
        "deep_cold_ocean 1 0.5 0.5 -0.45 -0.15 -1 1 -1.2 -0.455 -1 1 0 0",
        "lukewarm_ocean 1 0.5 0.5 0.2 0.55 -1 1 -0.455 -0.19 -1 1 0 0",
        "deep_lukewarm_ocean 1 0.5 0.5 0.2 0.55 -1 1 -1.2 -0.455 -1 1 0 0",
        "warm_ocean 1 0.5 0.5 0.55 1 -1 1 -1.2 -0.19 -1 1 0 0",
        "beach 1 0.8 0.4 -0.45 1 -1 1 -0.19 -0.11 -0.375 1 0 0",
        "stony_shore 1 0.2 0.3 -0.45 1 -1 1 -0.19 -0.11 -1 -0.375 0 0",
        "snowy_beach 1 0.05 0.3 -1 -0.45 -1 1 -0.19 -0.11 -1 1 0 0",
        "lush_caves 1 0.5 0.5 -1 1 0.7 1 -1.2 1 -1 1 0.2 0.9",
        "dripstone_caves 1 0.8 0.4 -1 1 -1 0.7 0.8 1 -1 1 0.2 0.9",
        "deep_dark 1 0.8 0.4 -1 1 -1 1 -1.2 1 -1 -0.375 1.1 2",
        "plains 1 0.8 0.4 -0.3 0.5 -1 0.3 -0.11 1 -1 1 0 0",
        "forest 1 0.7 0.8 -0.3 0.4 0 1 -0.11 1 -1 1 0 0",
        "taiga 1 0.25 0.8 -0.6 0 -1 1 -0.11 1 -1 1 0 0",
        "snowy_plains 1 0 0.5 -1 -0.3 -1 1 -0.11 1 -1 1 0 0",
        "desert 0 2 0 0.4 1 -1 -0.1 -0.11 1 -1 1 0 0",
        "savanna 0 2 0 0.2 1 -1 0.2 -0.11 1 -1 1 0 0",
        "jungle 1 0.95 0.9 0.2 1 0.1 1 -0.11 1 -1 1 0 0",
    };

    private final Map<String, String> properties;
    private final File directory;
    private final Map<ResourceKey<?>, MappedRegistry<?>> registries = new HashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess() {
        @SuppressWarnings("unchecked")
        public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
            MappedRegistry<?> r = registries.get(key);
            if (r == null) r = BuiltInRegistries.ALL.stream().filter(b -> b.key() == key).findFirst()
                    .orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
            return (Registry<E>) r;
        }
    };
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private ServerLevel overworld;
    private ServerPlayer player;

    private MinecraftServer(Map<String, String> properties, File directory) {
        this.properties = properties;
        this.directory = directory;
    }

    /** Starts a server; each argument is key=value, as in server.properties. */
    public static MinecraftServer start(String... args) throws Exception {
        Map<String, String> properties = new HashMap<>();
        for (String a : args) properties.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        ModLoader.load();
        MinecraftServer server = new MinecraftServer(properties, new File("run"));
        server.startUp();
        return server;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public File m_6237_() {
        return directory;
    }

    public ServerPlayer player() {
        return player;
    }

    private void startUp() {
        addBuiltInEntries();
        LevelStem stem = readPreset(new ResourceLocation(properties.getOrDefault("level-type", "minecraft:normal")));
        dataRegistry(Registries.f_256862_, null).register(LevelStem.f_63971_.m_135782_(), stem);

        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        // Only the overworld is created here, while the game creates a level for every dimension
        // in the preset.
        overworld = new ServerLevel(Level.f_46428_, stem.f_63976_(), new ServerLevelData());
        if (!MinecraftForge.EVENT_BUS.post(new LevelEvent.CreateSpawnPosition(overworld, overworld.levelData()))) {
            // When the event is not cancelled, the spawn here is one block above the top of column
            // 0, 0, while the game searches for a spawn through the biome source and the chunk
            // generator.
            overworld.levelData().m_7250_(new BlockPos(0, overworld.height(0, 0) + 1, 0), 0.0F);
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
        registerVanillaCommands();
        // Commands are registered after ServerStartedEvent here, while Forge posts
        // RegisterCommandsEvent when the game builds its commands during resource loading, before
        // the server starts.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));

        BlockPos spawn = overworld.levelData().spawn();
        player = new ServerPlayer(overworld);
        player.m_8999_(overworld, spawn.x() + 0.5, spawn.y(), spawn.z() + 0.5, 0.0F, 0.0F);
        System.out.println("Player joined at the world spawn " + spawn.x() + ", " + spawn.y() + ", " + spawn.z());
        System.out.println(where());
    }

    /** A registry of data-pack entries: what it lacks is read from data/<ns>/<registry path>/<path>.json. */
    private <T> MappedRegistry<T> dataRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
        MappedRegistry<T> r = new MappedRegistry<>(key, codec == null ? null : id -> {
            JsonElement json = readJson("data/" + id.m_135827_() + "/" + key.m_135782_().m_135815_() + "/" + id.m_135815_() + ".json");
            return json == null ? null : codec.parse(RegistryOps.m_255058_(JsonOps.INSTANCE, registryAccess), json)
                    .getOrThrow(false, e -> LOGGER.error("{}: {}", id, e));
        });
        registries.put(key, r);
        return r;
    }

    private static JsonElement readJson(String path) {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
        if (in == null) return null;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    private void addBuiltInEntries() {
        // Only these 22 biomes are built in, and all of them share one set of effect colours,
        // while the game registers every vanilla biome with its own effects.
        MappedRegistry<Biome> biomes = dataRegistry(Registries.f_256952_, Biome.f_47429_);
        List<Pair<Climate.ParameterPoint, Holder<Biome>>> points = new ArrayList<>();
        for (String row : BIOMES) {
            String[] f = row.split(" ");
            float[] v = new float[f.length];
            for (int i = 1; i < f.length; i++) v[i] = Float.parseFloat(f[i]);
            Biome b = new Biome(v[1] == 1, v[2], v[3], new Biome.Effects(12638463, 7907327, 4159204, 329011));
            Holder<Biome> h = biomes.register(new ResourceLocation(f[0]), b);
            points.add(Pair.of(new Climate.ParameterPoint(Climate.Parameter.span(v[4], v[5]),
                    Climate.Parameter.span(v[6], v[7]), Climate.Parameter.span(v[8], v[9]), Climate.Parameter.span(v[10], v[11]),
                    Climate.Parameter.span(v[12], v[13]), Climate.Parameter.span(-1, 1)), h));
            StringBuilder name = new StringBuilder();
            for (String w : f[0].split("_")) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            Language.m_128107_().put("biome.minecraft." + f[0], name.toString());
        }
        biomes.tag(new ResourceLocation("is_ocean"), Arrays.stream(BIOMES).map(r -> r.split(" ")[0])
                .filter(p -> p.endsWith("ocean")).map(ResourceLocation::new).toList());
        biomes.tag(new ResourceLocation("is_beach"), List.of(new ResourceLocation("beach"), new ResourceLocation("snowy_beach")));
        dataRegistry(Registries.f_273919_, null).register(MultiNoiseBiomeSourceParameterLists.f_273878_.m_135782_(),
                new MultiNoiseBiomeSourceParameterList(new Climate.ParameterList<>(points)));

        // Every router function except depth and final_density is a zero constant here, while the
        // game's overworld settings route real noise into each of them.
        Map<String, DensityFunction> router = new HashMap<>();
        for (String name : NoiseRouter.NAMES) router.put(name, new DensityFunctions.Constant(0.0));
        DensityFunction depth = new DensityFunctions.YClampedGradient(-64, 320, 1.5, -1.5);
        router.put("depth", depth);
        router.put("final_density", depth);
        dataRegistry(Registries.f_256932_, NoiseGeneratorSettings.f_64430_).register(new ResourceLocation("overworld"),
                new NoiseGeneratorSettings(new NoiseSettings(-64, 384), 63, new NoiseRouter(router)));
    }

    /** Reads data/<ns>/worldgen/world_preset/<path>.json and builds its overworld; the other dimensions are skipped. */
    private LevelStem readPreset(ResourceLocation id) {
        JsonElement preset = readJson("data/" + id.m_135827_() + "/worldgen/world_preset/" + id.m_135815_() + ".json");
        if (preset == null) throw new IllegalStateException("Unknown level-type: " + id);
        JsonObject stem = preset.getAsJsonObject().getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld");
        JsonObject generator = stem.getAsJsonObject("generator");
        // Only noise generators are read here, while the game also builds flat and debug
        // generators from a preset.
        if (!generator.get("type").getAsString().equals("minecraft:noise")) {
            throw new IllegalStateException("Unsupported generator: " + generator.get("type"));
        }
        NoiseGeneratorSettings settings = ((MappedRegistry<NoiseGeneratorSettings>) registryAccess.m_175515_(Registries.f_256932_))
                .m_255043_(ResourceKey.m_135785_(Registries.f_256932_, new ResourceLocation(generator.get("settings").getAsString())))
                .m_203334_();
        BiomeSource source = BiomeSource.CODEC.parse(RegistryOps.m_255058_(JsonOps.INSTANCE, registryAccess),
                generator.get("biome_source")).getOrThrow(false, e -> LOGGER.error("biome_source: {}", e));
        return new LevelStem(new ResourceLocation(stem.get("type").getAsString()), new ChunkGenerator(source, settings));
    }

    private void registerVanillaCommands() {
        commands.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", DoubleArgumentType.doubleArg(-3.0E7, 3.0E7))
                        .then(Commands.m_82129_("y", DoubleArgumentType.doubleArg(-2.0E7, 2.0E7))
                                .then(Commands.m_82129_("z", DoubleArgumentType.doubleArg(-3.0E7, 3.0E7)).executes(c -> {
                                    double x = DoubleArgumentType.getDouble(c, "x"), y = DoubleArgumentType.getDouble(c, "y"),
                                            z = DoubleArgumentType.getDouble(c, "z");
                                    c.getSource().m_81375_().m_6021_(x, y, z);
                                    c.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                                            "Teleported Player to %.1f, %.1f, %.1f", x, y, z)), true);
                                    return 1;
                                })))));
        commands.register(Commands.m_82127_("worldborder").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("get").executes(c -> {
                    double size = c.getSource().m_81372_().m_6857_().size();
                    c.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                            "The world border is currently %.0f block(s) wide", size)), false);
                    return (int) size;
                })));
    }

    private int permission() {
        return Integer.parseInt(properties.getOrDefault("op-permission-level", "4"));
    }

    /** Runs one line as the player's command, then 20 ticks; gives what was printed. */
    public List<String> runCommand(String line) {
        List<String> out = new ArrayList<>();
        Consumer<String> print = s -> {
            out.add(s);
            System.out.println(s);
        };
        // The single player always gets the configured permission level here, while the game gives
        // that level only to operators.
        CommandSourceStack source = new CommandSourceStack(this, player, permission(), print);
        try {
            commands.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            print.accept("Error: " + e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", line, e);
            print.accept("Error: An unexpected error occurred trying to execute that command: " + e);
        }
        // The player ticks only after a command here, while the game ticks each player on every
        // server tick, twenty times a second.
        for (int i = 0; i < 20; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, LogicalSide.SERVER, player));
            player.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, LogicalSide.SERVER, player));
        }
        print.accept(where());
        return out;
    }

    /** The completions of a partial command line, for the player. */
    public List<String> suggestions(String partial) {
        return commands.getCompletionSuggestions(partial, new CommandSourceStack(this, player, permission(), s -> { }))
                .join().getList();
    }

    /** The player's position and the biome there, as the client's debug screen shows them. */
    private String where() {
        ServerLevel level = (ServerLevel) player.m_9236_();
        int x = (int) Math.floor(player.m_20185_()), y = (int) Math.floor(player.m_20186_()), z = (int) Math.floor(player.m_20189_());
        String biome = level.biome(x, y, z).m_203543_().map(k -> k.m_135782_().toString()).orElse("?");
        return String.format(Locale.ROOT, "XYZ: %.3f / %.5f / %.3f | Biome: %s",
                player.m_20185_(), player.m_20186_(), player.m_20189_(), biome);
    }
}
