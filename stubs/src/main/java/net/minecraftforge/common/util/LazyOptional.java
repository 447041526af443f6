// Stand-in for Forge's LazyOptional: a value made on first use that can be invalidated, after
// which it reads as absent.
package net.minecraftforge.common.util;

import java.util.Optional;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean valid;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
        this.valid = supplier != null;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (!valid) return null;
        if (resolved == null) resolved = supplier.get();
        return resolved;
    }

    public boolean isPresent() {
        return supplier != null && valid;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T value = getValue();
        if (value != null) consumer.accept(value);
    }

    public <U> LazyOptional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
        T value = getValue();
        if (value == null) return empty();
        U mapped = mapper.apply(value);
        return mapped == null ? empty() : LazyOptional.of(() -> mapped);
    }

    public T orElse(T other) {
        T value = getValue();
        return value != null ? value : other;
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(getValue());
    }

    /**
     * Only marks the value absent, whereas Forge's invalidate also runs the listeners added with
     * addListener, which this stub does not have.
     */
    public void invalidate() {
        valid = false;
    }
}
