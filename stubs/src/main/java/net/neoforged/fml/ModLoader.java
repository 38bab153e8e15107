// Stand-in for FML's mod loading: finds each mod through its neoforge.mods.toml on the class path, constructs it,
// registers its @EventBusSubscriber classes on the bus they name and posts the registration events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern ENTRY = Pattern.compile("^\\s*(modId|config)\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    private record ModFile(Path root, String modId, List<String> mixinConfigs) {
    }

    private ModLoader() {
    }

    public static List<String> mixinConfigs() {
        return modFiles().stream().flatMap(file -> file.mixinConfigs().stream()).toList();
    }

    /**
     * Starts the game's side in gameDir: its config folder, the mod list (the found mods and otherModIds), the
     * client when the side is the client, then every mod with its subscribers and registration events.
     */
    public static void start(Path gameDir, String... otherModIds) {
        Dist dist = FMLEnvironment.dist;
        FMLPaths.setup(gameDir);
        List<ModFile> files = modFiles();
        ModList modList = ModList.get();
        modList.loadedIds.addAll(List.of(otherModIds));
        files.forEach(file -> modList.loadedIds.add(file.modId()));
        Language.load(modList.loadedIds);
        Minecraft minecraft = dist.isClient() ? new Minecraft() : null;

        for (ModFile file : files) {
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(file.modId(), modBus);
            modList.containers.put(file.modId(), container);
            List<ClassScan> scans = scan(file.root());
            try {
                for (ClassScan scan : scans) {
                    if (scan.mod) {
                        // Only a constructor taking exactly (IEventBus, ModContainer) is accepted,
                        // while FML also takes constructors with fewer of these, with a Dist, or
                        // with none.
                        Class.forName(scan.name).getConstructor(IEventBus.class, ModContainer.class)
                            .newInstance(modBus, container);
                    }
                }
                for (ClassScan scan : scans) {
                    if (scan.subscriber && (scan.modid.isEmpty() || scan.modid.equals(file.modId()))
                        && (scan.dists.isEmpty() || scan.dists.contains(dist.name()))) {
                        subscribe(Class.forName(scan.name), scan.modBus ? modBus : NeoForge.EVENT_BUS);
                    }
                }
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + file.modId() + " failed to start", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + file.modId() + " failed to start", e);
            }
        }

        // Each mod gets all its events in turn, and only these, while FML runs each loading phase
        // across all mods before the next and also sends common setup, registry and config events.
        for (ModContainer container : modList.containers.values()) {
            IEventBus modBus = container.getEventBus();
            modBus.post(new RegisterPayloadHandlersEvent());
            if (minecraft != null) {
                // The active container is set only around client setup here, while FML sets it for
                // construction and every mod-bus event.
                ModLoadingContext.get().activeContainer = container;
                modBus.post(new FMLClientSetupEvent());
                ModLoadingContext.get().activeContainer = null;
                modBus.post(new RegisterKeyMappingsEvent(minecraft.options.keyMappings));
                modBus.post(new RegisterGuiLayersEvent(minecraft.guiLayers));
            }
        }
    }

    private static List<ModFile> modFiles() {
        try {
            List<ModFile> files = new ArrayList<>();
            // Mods are found as mods.toml resources on the system class path, not in the game
            // folder's mods directory as FML does.
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(MODS_TOML))) {
                String text;
                try (InputStream in = url.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                String modId = null;
                List<String> configs = new ArrayList<>();
                Matcher matcher = ENTRY.matcher(text);
                while (matcher.find()) {
                    if (matcher.group(1).equals("config")) {
                        configs.add(matcher.group(2));
                    } else if (modId == null) {
                        modId = matcher.group(2);
                    }
                }
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException alreadyOpen) {
                        // Opened by an earlier look-up.
                    }
                }
                files.add(new ModFile(Path.of(uri).getParent().getParent(), modId, configs));
            }
            return files;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the mod's class files without loading them, as the real loader does. */
    private static List<ClassScan> scan(Path root) {
        List<ClassScan> scans = new ArrayList<>();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.filter(p -> p.toString().endsWith(".class")).toList()) {
                ClassScan scan = new ClassScan();
                new ClassReader(Files.readAllBytes(path)).accept(scan, ClassReader.SKIP_CODE);
                if (scan.mod || scan.subscriber) {
                    scans.add(scan);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return scans;
    }

    /** Each static @SubscribeEvent method goes to the bus that the class names. */
    private static void subscribe(Class<?> type, IEventBus bus) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                Class<? extends Event> event = method.getParameterTypes()[0].asSubclass(Event.class);
                method.setAccessible(true);
                listen(bus, event, method);
            }
        }
    }

    private static <T extends Event> void listen(IEventBus bus, Class<T> event, Method method) {
        bus.addListener(event, e -> {
            try {
                method.invoke(null, e);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            } catch (InvocationTargetException ex) {
                if (ex.getCause() instanceof RuntimeException runtime) throw runtime;
                if (ex.getCause() instanceof Error error) throw error;
                throw new IllegalStateException(ex.getCause());
            }
        });
    }

    private static final class ClassScan extends ClassVisitor {
        String name;
        boolean mod;
        boolean subscriber;
        boolean modBus;
        String modid = "";
        final Set<String> dists = new HashSet<>();

        ClassScan() {
            super(Opcodes.ASM9);
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            this.name = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            mod |= descriptor.equals("Lnet/neoforged/fml/common/Mod;");
            if (!descriptor.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                return null;
            }
            subscriber = true;
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override
                public void visit(String key, Object value) {
                    if (key.equals("modid")) modid = (String) value;
                }

                @Override
                public AnnotationVisitor visitArray(String key) {
                    return key.equals("value") ? this : null;
                }

                @Override
                public void visitEnum(String key, String descriptor, String value) {
                    if ("bus".equals(key)) {
                        modBus = value.equals("MOD");
                    } else {
                        dists.add(value);
                    }
                }
            };
        }
    }
}
