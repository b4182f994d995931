// Stand-in for Forge 47's ModLoader: finds the mods on the class path, constructs them and fires the loading events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loading as Forge does it, once per JVM: scan the class path for @Mod and @Mod.EventBusSubscriber
 * classes, construct the mods (by mod id), register the subscribers of this dist, then post on each
 * mod bus RegisterEvent per registry, EntityAttributeCreationEvent, FMLCommonSetupEvent,
 * BuildCreativeModeTabContentsEvent per vanilla tab and the client events.
 */
public final class ModLoader {
    /**
     * Forge finds mods through mods.toml metadata; this stub takes as a candidate any class file
     * whose bytes contain these annotation descriptors, in any class path root.
     */
    private static final byte[] MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.US_ASCII);
    // Registries are filled in this order (what others are built from first); any other follows.
    private static final List<String> REGISTRY_ORDER = List.of("forge:fluid_type", "minecraft:sound_event", "minecraft:fluid",
            "minecraft:mob_effect", "minecraft:block", "minecraft:entity_type", "minecraft:item", "minecraft:block_entity_type",
            "minecraft:menu");

    private static final Map<String, FMLJavaModLoadingContext> CONTEXTS = new LinkedHashMap<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();
    private static boolean loaded;
    private static RuntimeException failure;

    private ModLoader() {}

    /** Loads every mod on the class path; later calls do nothing (or rethrow the first load's failure). */
    public static synchronized void load() {
        if (failure != null) throw new IllegalStateException("Mod loading failed earlier", failure);
        if (loaded) return;
        loaded = true;
        try {
            doLoad();
        } catch (RuntimeException | Error e) {
            failure = e instanceof RuntimeException r ? r : new RuntimeException(e);
            throw e;
        } finally {
            FMLJavaModLoadingContext.setActive(null);
        }
    }

    /** The items mods added to a creative tab, in the order they were accepted. */
    public static synchronized List<ItemStack> getCreativeTabContents(ResourceKey<CreativeModeTab> tab) {
        return Collections.unmodifiableList(TAB_CONTENTS.getOrDefault(tab, List.of()));
    }

    private static void doLoad() {
        ClassLoader loader = classLoader();
        Set<String> modClasses = new TreeSet<>();
        Set<String> subscriberClasses = new TreeSet<>();
        for (Path root : classPathRoots(loader)) scan(root, modClasses, subscriberClasses);

        // Every mod id is known before any mod is constructed.
        Map<String, Class<?>> mods = new TreeMap<>();
        for (String name : modClasses) {
            Class<?> c = load(name, loader, false);
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            if (mods.put(mod.value(), c) != null) throw new IllegalStateException("Duplicate mod id " + mod.value());
            ModList.get().add(mod.value());
        }
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : subscriberClasses) {
            Class<?> c = load(name, loader, false);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }

        // Mods are constructed, and later posted to, in mod id order because mods is a TreeMap;
        // Forge orders them by their declared dependencies.
        for (Map.Entry<String, Class<?>> e : mods.entrySet()) {
            String id = e.getKey();
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            CONTEXTS.put(id, context);
            FMLJavaModLoadingContext.setActive(context);
            construct(e.getValue());
            for (Class<?> sub : subscribers) {
                if (id.equals(subscriberMod(sub, mods))) inject(sub, context, loader);
            }
        }
        for (Class<?> sub : subscribers) {
            if (subscriberMod(sub, mods) == null) inject(sub, null, loader);
        }
        FMLJavaModLoadingContext.setActive(null);

        // Registries: RegisterEvent once per registry, on every mod bus.
        touch(ForgeRegistries.class);
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.f_257047_.forEach(registries::add); // REGISTRY
        registries.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (Registry<?> registry : registries) postEach(id -> new RegisterEvent(registry));

        // Default attributes: what mods put is what LivingEntity finds in DefaultAttributes.
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postEach(id -> new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);

        List<Runnable> work = new ArrayList<>();
        // Forge dispatches this event to the mods in parallel; here each mod bus gets it in turn
        // on the calling thread, and the enqueued work runs after all of them.
        postEach(id -> new FMLCommonSetupEvent(work));
        work.forEach(Runnable::run);

        // Forge posts this event each time a tab builds its contents, for modded tabs as well;
        // this stub posts it once at load, only for vanilla tabs, and keeps what was accepted in
        // TAB_CONTENTS.
        for (ResourceKey<CreativeModeTab> tab : vanillaTabs()) {
            List<ItemStack> entries = TAB_CONTENTS.computeIfAbsent(tab, k -> new ArrayList<>());
            postEach(id -> new BuildCreativeModeTabContentsEvent(tab, entries));
        }

        work.clear();
        // These client events are posted whatever FMLEnvironment.dist holds; Forge posts them only
        // on the physical client.
        postEach(id -> new FMLClientSetupEvent(work));
        work.forEach(Runnable::run);
        postEach(id -> new EntityRenderersEvent.RegisterRenderers());
        postEach(id -> new RegisterColorHandlersEvent.Item());
        postEach(id -> new RegisterDimensionSpecialEffectsEvent());
    }

    // Posts a fresh event on each mod's bus, with that mod's context active.
    private static void postEach(Function<String, Event> event) {
        for (Map.Entry<String, FMLJavaModLoadingContext> e : CONTEXTS.entrySet()) {
            FMLJavaModLoadingContext.setActive(e.getValue());
            e.getValue().getModEventBus().post(event.apply(e.getKey()));
        }
        FMLJavaModLoadingContext.setActive(null);
    }

    // Registers a subscriber's static handlers on the bus its annotation names, if it is for this dist.
    private static void inject(Class<?> sub, FMLJavaModLoadingContext context, ClassLoader loader) {
        Mod.EventBusSubscriber ann = sub.getAnnotation(Mod.EventBusSubscriber.class);
        if (!Arrays.asList(ann.value()).contains(FMLEnvironment.dist)) return;
        Class<?> initialized = load(sub.getName(), loader, true);
        if (ann.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
            MinecraftForge.EVENT_BUS.register(initialized);
        } else if (context != null) {
            context.getModEventBus().register(initialized);
        } else {
            throw new IllegalStateException("Mod bus subscriber " + sub.getName() + " names no loaded mod");
        }
    }

    // The subscriber's modid, or (when empty) the mod whose class shares the longest package prefix.
    private static String subscriberMod(Class<?> sub, Map<String, Class<?>> mods) {
        String id = sub.getAnnotation(Mod.EventBusSubscriber.class).modid();
        if (!id.isEmpty()) return mods.containsKey(id) ? id : null;
        String best = null;
        int bestLength = -1;
        for (Map.Entry<String, Class<?>> e : mods.entrySet()) {
            String pkg = e.getValue().getPackageName();
            if ((sub.getName().startsWith(pkg + ".")) && pkg.length() > bestLength) {
                best = e.getKey();
                bestLength = pkg.length();
            }
        }
        return best;
    }

    private static Object construct(Class<?> modClass) {
        try {
            var constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        }
    }

    private static int rank(Registry<?> registry) {
        int i = REGISTRY_ORDER.indexOf(registry.m_123023_().m_135782_().toString()); // key().location()
        return i < 0 ? REGISTRY_ORDER.size() : i;
    }

    // The vanilla tab keys, in CreativeModeTabs' declaration order.
    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> vanillaTabs() {
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>();
        for (Field f : CreativeModeTabs.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceKey.class) {
                try {
                    f.setAccessible(true);
                    tabs.add((ResourceKey<CreativeModeTab>) f.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return tabs;
    }

    private static void touch(Class<?> c) {
        load(c.getName(), c.getClassLoader(), true);
    }

    private static Class<?> load(String name, ClassLoader loader, boolean initialize) {
        try {
            return Class.forName(name, initialize, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load " + name, e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ModLoader.class.getClassLoader();
    }

    // ---- class path scan ----

    // java.class.path, the Class-Path of manifest-only jars, and the URLs of URL class loaders (exec:java).
    private static Set<Path> classPathRoots(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(Path.of(entry), roots);
        }
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader u) {
                for (URL url : u.getURLs()) {
                    if (!"file".equals(url.getProtocol())) continue;
                    try {
                        addRoot(Path.of(url.toURI()), roots);
                    } catch (URISyntaxException | IllegalArgumentException ignored) {
                        // not a local path
                    }
                }
            }
        }
        return roots;
    }

    private static void addRoot(Path path, Set<Path> roots) {
        path = path.toAbsolutePath().normalize();
        if (!Files.exists(path) || !roots.add(path) || Files.isDirectory(path)) return;
        try (JarFile jar = new JarFile(path.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) return;
            for (String ref : classPath.trim().split("\\s+")) {
                if (ref.isEmpty()) continue;
                try {
                    URL url = path.getParent().toUri().resolve(ref).toURL();
                    if ("file".equals(url.getProtocol())) addRoot(Path.of(url.toURI()), roots);
                } catch (IOException | URISyntaxException | IllegalArgumentException ignored) {
                    // an entry that names no local file
                }
            }
        } catch (IOException ignored) {
            // not a jar
        }
    }

    // Class files whose bytes name the annotations are candidates; reflection confirms them later.
    private static void scan(Path root, Set<String> modClasses, Set<String> subscriberClasses) {
        try {
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        String rel = root.relativize(file).toString().replace(File.separatorChar, '/');
                        check(rel, Files.readAllBytes(file), modClasses, subscriberClasses);
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (!entry.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(entry)) {
                            check(entry.getName(), in.readAllBytes(), modClasses, subscriberClasses);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot scan " + root, e);
        }
    }

    private static void check(String path, byte[] bytes, Set<String> modClasses, Set<String> subscriberClasses) {
        if (path.startsWith("META-INF/") || path.endsWith("module-info.class") || path.endsWith("package-info.class")) return;
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        if (contains(bytes, MOD_DESC)) modClasses.add(name);
        if (contains(bytes, SUBSCRIBER_DESC)) subscriberClasses.add(name);
    }

    private static boolean contains(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0, last = data.length - pattern.length; i <= last; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
