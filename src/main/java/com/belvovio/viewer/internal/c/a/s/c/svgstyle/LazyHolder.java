package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

/**
 * Holds a computed value internally.
 * <typeparam name="T">Type: the value to compute and hold.</typeparam>
 */
public class LazyHolder<T> {
    // Fields
    private LazyValue<T> source;
    private T value;
    private boolean loaded;

    /// <value>The value.</value>
    public final T getValue() {
        // The loaded flag, not a null check, records the first compute. compute runs only once,
        // and a null result is cached too.
        if (!this.loaded) {
            this.value = this.source.compute();
            this.loaded = true;
        }

        return value;
    }

    /// <param name="source">The source.</param>
    public LazyHolder(LazyValue<T> source) {
        this.source = source;
    }
}
