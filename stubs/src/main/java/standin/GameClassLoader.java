// Stand-in for the mod launcher's class loader. Installed as the system class loader
// (-Djava.system.class.loader=standin.GameClassLoader), it defines every class of the game
// (the stand-in Minecraft, Forge and Epic Fight) and of the mod itself, tests included, from
// the class path's bytes after passing them through the real Mixin transformer. Libraries,
// Mixin and this launcher stay with the parent loader, so there is one copy of each.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameClassLoader extends ClassLoader {
    private static final String[] GAME_PACKAGES = {
            "net.minecraft.", "net.minecraftforge.", "com.mojang.", "yesman.", "com.DravoDor."
    };

    static {
        registerAsParallelCapable();
    }

    private final Map<URL, ProtectionDomain> domains = new ConcurrentHashMap<>();

    public GameClassLoader(ClassLoader parent) {
        super("game", parent);
    }

    public static boolean isGameClass(String name) {
        for (String prefix : GAME_PACKAGES) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGameClass(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = defineGameClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private Class<?> defineGameClass(String name) throws ClassNotFoundException {
        String resource = name.replace('.', '/') + ".class";
        URL url = getParent().getResource(resource);
        byte[] bytes = null;
        if (url != null) {
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
        bytes = MixinLaunch.transform(this, name, bytes);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length, url == null ? null : domainFor(url, resource));
    }

    private ProtectionDomain domainFor(URL classUrl, String resource) {
        String text = classUrl.toString();
        try {
            URL root = new URL(text.substring(0, text.length() - resource.length()));
            return domains.computeIfAbsent(root, r -> new ProtectionDomain(new CodeSource(r, (Certificate[]) null), null, this, null));
        } catch (IOException e) {
            return null;
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }
}
