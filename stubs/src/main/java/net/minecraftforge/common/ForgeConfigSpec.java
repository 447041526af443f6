// Stand-in for Forge's ForgeConfigSpec (Forge 47): values with defaults, ranges and list
// validators, read from and written to a TOML file through NightConfig, as Forge does. A missing
// or invalid entry is put back to its default and the file is saved.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        values.values().forEach(value -> value.spec = this);
    }

    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Loads the file (or creates it), corrects what is missing or invalid and saves it. */
    public void load(Path file) {
        if (config != null) {
            config.close();
        }
        config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        config.load();
        boolean changed = false;
        for (ConfigValue<?> value : values.values()) {
            Object raw = config.get(value.path);
            Object fixed = value.correct(raw);
            if (fixed != raw) {
                config.set(value.path, fixed);
                changed = true;
            }
            value.cached = null;
        }
        if (changed || !file.toFile().exists()) {
            config.save();
        }
    }

    public void save() {
        if (config != null) {
            config.save();
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        public Builder push(String path) {
            // Stores the whole string as one path level, while Forge splits a dotted name such as
            // "a.b" into separate levels.
            current.add(path);
            return this;
        }

        public Builder pop() {
            // With nothing pushed this throws IndexOutOfBoundsException, where Forge throws
            // IllegalArgumentException.
            current.remove(current.size() - 1);
            return this;
        }

        public Builder comment(String... comment) {
            // Drops the comment, while Forge writes it above the entry in the TOML file.
            return this;
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(current);
            // The key is added as one level even if it has dots, unlike Forge, which splits it.
            path.add(key);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.put(String.join(".", value.path), value);
            return value;
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(path(key), defaultValue, o -> o != null && defaultValue.getClass().isInstance(o)));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(key), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String key, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(key), defaultValue, o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)) {
                @Override
                Object normalise(Object raw) {
                    if (!(raw instanceof List<?> list)) return raw;
                    List<Object> out = new ArrayList<>();
                    for (Object element : list) {
                        out.add(element instanceof Long l && l == l.intValue() ? Integer.valueOf(l.intValue()) : element);
                    }
                    return out;
                }
            });
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        ForgeConfigSpec spec;
        T cached;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        Object normalise(Object raw) {
            return raw;
        }

        /** The raw value when valid, else the default (a new object, so the caller sees a change). */
        Object correct(Object raw) {
            Object normal = normalise(raw);
            if (normal != null && validator.test(normal)) {
                return Objects.equals(normal, raw) ? raw : normal;
            }
            return toStored(defaultValue);
        }

        Object toStored(T value) {
            return value instanceof List<?> list ? new ArrayList<>(list) : value;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            if (cached == null) {
                cached = convert(normalise(spec.config.get(path)));
            }
            return cached;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot set config value before config is loaded: " + String.join(".", path));
            }
            spec.config.set(path, toStored(value));
            cached = null;
        }

        public void save() {
            spec.save();
        }

        /** The host's way to edit a value, as a user edits the file: TOML text, checked as on load. */
        public void setFromText(String text) {
            Object raw = new com.electronwill.nightconfig.toml.TomlParser().parse("v = " + text).get("v");
            Object fixed = correct(raw);
            if (fixed != raw && !java.util.Objects.equals(fixed, normalise(raw))) {
                throw new IllegalArgumentException(String.join(".", path) + ": " + text + " is not valid");
            }
            spec.config.set(path, fixed);
            cached = null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max && n.doubleValue() == n.longValue());
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
