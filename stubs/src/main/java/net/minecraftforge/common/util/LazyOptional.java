// Stand-in for Forge 47's LazyOptional: only the members the mod and the stand-in host call.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) { this.supplier = supplier; }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) { return new LazyOptional<>(supplier); }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    public boolean isPresent() { return supplier != null; }

    /**
     * Calls the supplier anew on each call and may return null, unlike Forge, which caches the
     * first value and gives other when it is null.
     */
    public T orElse(T other) { return supplier != null ? supplier.get() : other; }

    public Optional<T> resolve() { return supplier != null ? Optional.ofNullable(supplier.get()) : Optional.empty(); }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return supplier != null ? LazyOptional.of(() -> mapper.apply(supplier.get())) : empty();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }
}
