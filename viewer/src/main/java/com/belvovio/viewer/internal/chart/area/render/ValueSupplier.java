package com.belvovio.viewer.internal.chart.area.render;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface ValueSupplier<T> {
    /**
     * @return A value represented by {@code T}
     */
    T produce();
}
