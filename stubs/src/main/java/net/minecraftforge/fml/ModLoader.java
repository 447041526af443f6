// Stand-in for Forge's mod loader (FML): finds the mods by their META-INF/mods.toml, reads their
// class files for @Mod and @Mod.EventBusSubscriber (without loading them), constructs each @Mod
// class, registers the subscribers on the mod or game bus by their bus and dist, and fires the
// loading events in Forge's order.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final ModLoader INSTANCE = new ModLoader();
    private final List<ModContainer> containers = new ArrayList<>();
    private final Map<String, Path> modRoots = new java.util.LinkedHashMap<>();

    public static ModLoader get() {
        return INSTANCE;
    }

    public List<ModContainer> containers() {
        return Collections.unmodifiableList(containers);
    }

    /** Each mod's file: the folder or jar that holds its mods.toml, its classes and its resources. */
    public Map<String, Path> modRoots() {
        return Collections.unmodifiableMap(modRoots);
    }

    /** Host mods the stand-in brings itself (Epic Fight), constructed before the found ones. */
    public void addHostMod(String modId, Consumer<IEventBus> setup) {
        ModContainer container = new ModContainer(modId);
        ModList.get().add(container);
        containers.add(container);
        setup.accept(container.getEventBus());
    }

    /** Finds and constructs every mod of the class path. */
    public void loadMods(ClassLoader loader) {
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                Config toml;
                try (InputStream in = url.openStream()) {
                    toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
                List<Config> mods = toml.get("mods");
                List<String[]> found = scan(url);
                for (Config mod : mods) {
                    modRoots.put(mod.get("modId"), root(url));
                    construct(mod.get("modId"), found, loader);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void construct(String modId, List<String[]> found, ClassLoader loader) {
        ModContainer container = new ModContainer(modId);
        ModList.get().add(container);
        containers.add(container);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            for (String[] entry : found) {
                if (entry[0].equals("mod") && entry[2].equals(modId)) {
                    Class<?> modClass = Class.forName(entry[1], true, loader);
                    newMod(modClass, container);
                }
            }
            for (String[] entry : found) {
                if (!entry[0].equals("subscriber") || !(entry[2].isEmpty() || entry[2].equals(modId))) continue;
                List<Dist> dists = new ArrayList<>();
                for (String d : entry[4].split(",")) dists.add(Dist.valueOf(d));
                boolean modBus = entry[3].equals("MOD");
                if (!dists.contains(FMLEnvironment.dist)) continue;
                Class<?> type = Class.forName(entry[1], true, loader);
                (modBus ? container.getEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    private static void newMod(Class<?> modClass, ModContainer container) {
        try {
            for (Constructor<?> constructor : modClass.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++) {
                    if (params[i] == FMLJavaModLoadingContext.class) args[i] = new FMLJavaModLoadingContext(container);
                    else if (params[i] == IEventBus.class) args[i] = container.getEventBus();
                    else if (params[i] == ModContainer.class) args[i] = container;
                    else throw new IllegalStateException("Mod constructor takes " + params[i]);
                }
                constructor.newInstance(args);
                return;
            }
            throw new IllegalStateException("No public constructor in " + modClass);
        } catch (InvocationTargetException e) {
            // The failure is thrown at once, from the first mod that fails; Forge gathers loading
            // errors and reports them together.
            throw new IllegalStateException("Failed to create mod instance of " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path root(URL modsToml) {
        String text = modsToml.toString();
        return text.startsWith("jar:") ? Path.of(URI.create(text.substring(4, text.indexOf("!/"))))
                : Path.of(URI.create(text)).getParent().getParent();
    }

    /** Entries {kind, class, modid, bus, dists} of the class files beside a mods.toml. */
    private static List<String[]> scan(URL modsToml) throws IOException {
        String text = modsToml.toString();
        List<String[]> found = new ArrayList<>();
        if (text.startsWith("jar:")) {
            URI jar = URI.create(text.substring(0, text.indexOf("!/")));
            try (FileSystem fs = FileSystems.newFileSystem(jar, Map.of())) {
                scanRoot(fs.getPath("/"), found);
            }
        } else {
            scanRoot(Path.of(URI.create(text)).getParent().getParent(), found);
        }
        return found;
    }

    private static void scanRoot(Path root, List<String[]> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                readAnnotations(Files.readAllBytes(file), found);
            }
        }
    }

    private static void readAnnotations(byte[] bytes, List<String[]> found) {
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            private String className;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                className = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("value")) found.add(new String[]{"mod", className, (String) value, "", ""});
                        }
                    };
                }
                if (descriptor.equals(SUBSCRIBER)) {
                    String[] entry = {"subscriber", className, "", "FORGE", "CLIENT,DEDICATED_SERVER"};
                    found.add(entry);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("modid")) entry[2] = (String) value;
                        }

                        @Override
                        public void visitEnum(String name, String descriptor, String value) {
                            if (name.equals("bus")) entry[3] = value;
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            List<String> dists = new ArrayList<>();
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String d, String value) {
                                    dists.add(value);
                                }

                                @Override
                                public void visitEnd() {
                                    if (name.equals("value")) entry[4] = String.join(",", dists);
                                }
                            };
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE);
    }

    /** Posts an event on every mod bus. */
    public void postModEvent(Event event) {
        for (ModContainer container : containers) {
            ModLoadingContext.get().setActiveContainer(container);
            try {
                container.getEventBus().post(event);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
        }
    }

    private void dispatch(ParallelDispatchEvent event) {
        // Each mod's listeners run one after another on the calling thread, and runEnqueuedWork is
        // called only after every mod bus has had the event; Forge hands these setup events to the
        // mods in parallel and runs the enqueued work afterwards on the main thread.
        postModEvent(event);
        event.runEnqueuedWork();
    }

    public void registerAll() {
        for (MappedRegistry<?> registry : BuiltInRegistries.ALL) {
            postModEvent(new RegisterEvent(registry));
        }
    }

    public void registerCapabilities() {
        postModEvent(new RegisterCapabilitiesEvent());
    }

    /** Loads (or writes, with the defaults) each mod's configs of this type under config/. */
    public void loadConfigs(ModConfig.Type type) {
        for (ModContainer container : containers) {
            ModConfig config = container.getConfigs().get(type);
            if (config != null) {
                // Every type, SERVER included, is loaded from config/ here, whereas Forge keeps
                // SERVER configs in each world's serverconfig folder and loads them when that
                // server starts.
                Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
                try {
                    Files.createDirectories(file.getParent());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                config.getSpec().load(file);
            }
        }
    }

    public void commonSetup() {
        dispatch(new FMLCommonSetupEvent());
    }

    public void clientSetup() {
        dispatch(new FMLClientSetupEvent());
    }
}
