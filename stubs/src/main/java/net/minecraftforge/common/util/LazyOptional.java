// Stand-in for Forge's LazyOptional: a capability made on first use, until invalidated.
package net.minecraftforge.common.util;

import java.util.Optional;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        return this.supplier != null;
    }

    public Optional<T> resolve() {
        // A supplier that gives null leaves this empty and is asked again on the next call,
        // whereas Forge's LazyOptional throws IllegalStateException.
        if (this.supplier != null && this.value == null) {
            this.value = this.supplier.get();
        }
        return Optional.ofNullable(this.supplier == null ? null : this.value);
    }

    public T orElse(T other) {
        return resolve().orElse(other);
    }

    public void invalidate() {
        if (this != EMPTY) {
            this.supplier = null;
            this.value = null;
        }
    }
}
