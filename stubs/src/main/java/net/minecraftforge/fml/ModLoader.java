// Stand-in for Forge 47: finds the mods on the classpath (each folder or jar that holds META-INF/mods.toml),
// constructs each @Mod class with its own mod bus, registers each @Mod.EventBusSubscriber class on its bus, then
// fires registration so that each mod's DeferredRegisters fill the registries. Once per process, as in the game.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized void load() throws Exception {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<IEventBus> modBuses = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            List<Class<?>> classes = new ArrayList<>();
            for (String name : classNames(url)) classes.add(Class.forName(name, false, loader));
            IEventBus modBus = IEventBus.create();
            modBuses.add(modBus);
            for (Class<?> c : classes) {
                if (!c.isAnnotationPresent(Mod.class)) continue;
                FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
                c.getDeclaredConstructor().newInstance();
                FMLJavaModLoadingContext.set(null);
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s != null) (s.bus() == Mod.EventBusSubscriber.Bus.FORGE ? MinecraftForge.EVENT_BUS : modBus).register(c);
            }
        }
        for (MappedRegistry<?> registry : BuiltInRegistries.ALL) {
            for (IEventBus bus : modBuses) bus.post(new RegisterEvent(registry));
        }
    }

    /** The classes of the folder or jar that holds this mods.toml. */
    private static List<String> classNames(URL modsToml) throws IOException, URISyntaxException {
        Stream<String> paths;
        if (modsToml.getProtocol().equals("jar")) {
            paths = ((JarURLConnection) modsToml.openConnection()).getJarFile().stream().map(e -> e.getName());
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                paths = files.map(p -> root.relativize(p).toString().replace('\\', '/')).toList().stream();
            }
        }
        return paths.filter(p -> p.endsWith(".class") && !p.endsWith("module-info.class"))
                .map(p -> p.substring(0, p.length() - 6).replace('/', '.')).toList();
    }
}
