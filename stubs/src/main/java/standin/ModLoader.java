// The host's loading step (what Forge does at start-up): finds the mod through META-INF/mods.toml, constructs its
// @Mod class with its mod bus, registers its @Mod.EventBusSubscriber classes, fires the registry, attribute and
// spawn-placement events and, with a client, the client set-up events. One mod, once per process.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {

    /** What loading produced: the mod's id, its instance and bus, its subscriber classes, the renderers registered. */
    public record LoadedMod(String modId, Object instance, IEventBus modBus, List<Class<?>> subscribers,
                            EntityRenderersEvent.RegisterRenderers renderers) {
    }

    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static LoadedMod loaded;

    private ModLoader() {
    }

    public static LoadedMod loaded() {
        return loaded;
    }

    /** Loads the mod found on the class path; a second call answers the first load (Forge loads a mod once). */
    public static synchronized LoadedMod load(boolean client) {
        if (loaded != null) {
            return loaded;
        }
        try {
            loaded = doLoad(client);
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Loading the mod failed", e);
        }
        return loaded;
    }

    private static LoadedMod doLoad(boolean client)
            throws ReflectiveOperationException, IOException, URISyntaxException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path");
        }
        String modId;
        try (InputStream in = toml.openStream()) {
            Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new IllegalStateException("mods.toml names no modId");
            }
            modId = m.group(1);
        }
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;

        // 1. Find the @Mod class and the subscribers among the classes beside mods.toml.
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames(toml)) {
            Class<?> c = Class.forName(name, false, loader);
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClass = c;
            }
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) {
                subscribers.add(c);
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\")");
        }

        // 2. Construct the mod while the loading context answers its bus.
        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext.setModEventBus(modBus);
        Object instance = modClass.getDeclaredConstructor().newInstance();

        // 3. Register the subscribers on their buses; client-only ones only with a client.
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }

        // 4. Registries: the vanilla entries first, then the mod's deferred registers, in dependency order.
        for (Class<?> vanilla : List.of(Blocks.class, Items.class, EntityType.class, MobEffects.class)) {
            Class.forName(vanilla.getName(), true, vanilla.getClassLoader());
        }
        modBus.post(new RegisterEvent(BuiltInRegistries.f_256780_));
        modBus.post(new RegisterEvent(BuiltInRegistries.f_256975_));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.MENU));
        modBus.post(new RegisterEvent(BuiltInRegistries.CREATIVE_MODE_TAB));

        // 5. Attributes and spawn placements; with a client, its set-up and the entity renderers.
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new SpawnPlacementRegisterEvent());
        EntityRenderersEvent.RegisterRenderers renderers = null;
        if (client) {
            modBus.post(new FMLClientSetupEvent());
            renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
        }
        return new LoadedMod(modId, instance, modBus, List.copyOf(subscribers), renderers);
    }

    /** The classes that sit in the same class-path root (directory or jar) as the given mods.toml. */
    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            try (JarFile jar = new JarFile(Paths.get(connection.getJarFileURL().toURI()).toFile())) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    addClass(names, entries.nextElement().getName());
                }
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(p -> addClass(names, root.relativize(p).toString().replace('\\', '/')));
            }
        }
        return names;
    }

    private static void addClass(List<String> names, String path) {
        if (path.endsWith(".class") && !path.contains("-")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
