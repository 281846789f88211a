/*
 * Hands generic code one Comparator, shared by every caller, through an unchecked getDefault for
 * any element type.
 */
package com.belvovio.viewer.internal.ported.base.imaging.core.generic;

import java.util.Comparator;

public abstract class Comparer2<T> implements Comparator<T> {
    /**
     * Created once when the class loads and reused by each call to getDefault.
     */
    static Comparer2 defaultInstance = new DefaultComparer<Object>();

    /**
     * Gets the default comparer.
     */
    @SuppressWarnings("unchecked")
    public static <T> Comparer2<T> getDefault() {
        return defaultInstance;
    }
}
