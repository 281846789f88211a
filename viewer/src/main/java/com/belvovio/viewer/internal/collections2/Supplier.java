package com.belvovio.viewer.internal.collections2;

/**
 * Represents a supplier of results.
 */
public interface Supplier<T> {

    /**
     * Gets a result.
     *
     * @return a result
     */
    T get();
}
