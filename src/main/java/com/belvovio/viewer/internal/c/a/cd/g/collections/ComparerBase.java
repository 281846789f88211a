package com.belvovio.viewer.internal.c.a.cd.g.collections;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

import java.util.Comparator;

/**
 * Provides a base class for implementations of the Comparer&lt;T&gt; generic class.
 *
 * @param <T> The type of objects to compare.
 */
@MarkerAttribute
public abstract class ComparerBase<T> implements Comparator<T> {
    /**
     * One shared instance serves every T, because DefaultComparer delegates to Comparers.DEFAULT
     * and keeps no per-type state.
     */
    static final ComparerBase DEFAULT = new DefaultComparer<>();

    /**
     * Gets a default sort order comparer for the type specified by the generic argument.
     *
     * @return A default sort order comparer for the type specified by the generic argument.
     */
    public static <T> ComparerBase<T> getDefault() {
        return (ComparerBase<T>) DEFAULT;
    }
}
