// Stand-in for the mod launcher's Mixin start-up: reads the mixin configs that the mods.toml files
// name, starts the real Mixin with the standin service, moves it to the DEFAULT phase, and
// transforms each game class as it is defined. Applied mixins are kept for the launcher to print.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinLaunch {
    private static final Map<String, List<String>> APPLIED = Collections.synchronizedMap(new TreeMap<>());
    private static final List<String> CONFIGS = new ArrayList<>();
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
    public static void audit() {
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
        MixinService.enterDefaultPhase();
        transformer = MixinService.transformer();
    }

    static byte[] transform(GameClassLoader loader, String name, byte[] bytes) {
        if (transformer == null) {
            start(loader);
        }
        byte[] out = transformer.transformClassBytes(name, name, bytes);
        for (IMixinInfo mixin : Mixins.getMixinsForClass(name)) {
            APPLIED.computeIfAbsent(mixin.getClassName(), k -> Collections.synchronizedList(new ArrayList<>())).add(name);
        }
        return out;
    }

    /** The "config" of each [[mixins]] entry of every META-INF/mods.toml on the class path. */
    static List<String> readMixinConfigs(ClassLoader loader) {
        List<String> configs = new ArrayList<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                    List<Config> mixins = toml.get("mixins");
                    if (mixins != null) {
                        for (Config mixin : mixins) {
                            configs.add(mixin.get("config"));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read META-INF/mods.toml", e);
        }
        return configs;
    }
}
