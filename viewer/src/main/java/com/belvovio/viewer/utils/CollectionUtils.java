package com.belvovio.viewer.utils;

import java.util.List;

/**
 * Collection helpers; the same queries as {@link IterableExtensions}.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * The items that match a predicate, in order.
     */
    public static <T> List<T> where(Iterable<T> source, Functions.Function<? super T, Boolean> predicate) {
        return IterableExtensions.where(source, predicate);
    }

    /**
     * The items mapped through a function, in order.
     */
    public static <T, R> List<R> select(Iterable<T> source, Functions.Function<? super T, ? extends R> selector) {
        return IterableExtensions.select(source, selector);
    }

    /**
     * Copies the items into a list.
     */
    public static <T> List<T> toList(Iterable<T> source) {
        return IterableExtensions.toList(source);
    }
}
