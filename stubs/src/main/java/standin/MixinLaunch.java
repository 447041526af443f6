// Stand-in for the mod launcher's Mixin start-up: reads the mixin configs that the mod files'
// manifests name (MixinConfigs), starts the real Mixin with the standin service, moves it to the
// DEFAULT phase, and transforms each game class as it is defined. Applied mixins are kept for the
// launcher to print.
package standin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.Manifest;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLaunch {
    private static final Map<String, List<String>> APPLIED = Collections.synchronizedMap(new TreeMap<>());
    private static final List<String> CONFIGS = new ArrayList<>();
    private static final List<Config> MIXIN_CONFIGS = new ArrayList<>();
    private static volatile IMixinTransformer transformer;
    private static boolean starting;

    private MixinLaunch() {
    }

    /** Mixin name to the classes it was applied to, so far. */
    public static Map<String, List<String>> applied() {
        synchronized (APPLIED) {
            return new TreeMap<>(APPLIED);
        }
    }

    public static List<String> configs() {
        return Collections.unmodifiableList(CONFIGS);
    }

    /** Loads every class a mixin targets now, so a mixin that cannot apply stops the start. */
    public static void applyAll(ClassLoader loader) {
        for (Config config : MIXIN_CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                try {
                    Class.forName(target.replace('/', '.'), false, loader);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("Mixin target " + target + " of " + config.getName() + " not found", e);
                }
            }
        }
        transformer.audit(MixinEnvironment.getCurrentEnvironment());
    }

    static synchronized void start(GameClassLoader loader) {
        if (transformer != null || starting) {
            return;
        }
        starting = true;
        System.setProperty("mixin.service", MixinService.class.getName());
        MixinService.loader = loader;
        MixinBootstrap.init();
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : readMixinConfigs(loader.getParent())) {
            Mixins.addConfiguration(config);
            CONFIGS.add(config);
        }
        MIXIN_CONFIGS.addAll(Mixins.getConfigs());
        MixinService.enterDefaultPhase();
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        transformer = MixinService.transformer();
    }

    static byte[] transform(GameClassLoader loader, String name, byte[] bytes) {
        if (transformer == null) {
            start(loader);
        }
        byte[] out = transformer.transformClassBytes(name, name, bytes);
        if (out != null && out != bytes) {
            for (String mixin : mergedMixins(out)) {
                APPLIED.computeIfAbsent(mixin, k -> Collections.synchronizedList(new ArrayList<>())).add(name);
            }
        }
        return out;
    }

    /** The mixins whose members Mixin merged into a class (it marks each with @MixinMerged). */
    private static Set<String> mergedMixins(byte[] bytes) {
        Set<String> mixins = new TreeSet<>();
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        List<List<AnnotationNode>> annotations = new ArrayList<>();
        node.methods.forEach(m -> annotations.addAll(Arrays.asList(m.visibleAnnotations, m.invisibleAnnotations)));
        node.fields.forEach(f -> annotations.addAll(Arrays.asList(f.visibleAnnotations, f.invisibleAnnotations)));
        for (List<AnnotationNode> list : annotations) {
            for (AnnotationNode annotation : list == null ? List.<AnnotationNode>of() : list) {
                if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;")) {
                    mixins.add((String) annotation.values.get(annotation.values.indexOf("mixin") + 1));
                }
            }
        }
        return mixins;
    }

    /**
     * The MixinConfigs attribute (comma-separated) of the manifest of every mod file, the folder or
     * jar that holds a META-INF/mods.toml, as FML reads it. A mod file without a manifest has none.
     */
    static List<String> readMixinConfigs(ClassLoader loader) {
        List<String> configs = new ArrayList<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                String toml = tomls.nextElement().toString();
                try (InputStream in = new URL(toml.substring(0, toml.length() - "mods.toml".length()) + "MANIFEST.MF").openStream()) {
                    String attribute = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (attribute != null) {
                        for (String config : attribute.split(",")) {
                            configs.add(config.trim());
                        }
                    }
                } catch (FileNotFoundException e) {
                    // no manifest
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the mods' manifests", e);
        }
        return configs;
    }
}
