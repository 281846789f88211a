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
     *
     * @param source    the items.
     * @param predicate the predicate.
     * @param <T>       the item type.
     * @return the matching items.
     */
    public static <T> List<T> where(final Iterable<T> source, final Functions.Function<? super T, Boolean> predicate) {
        return IterableExtensions.where(source, predicate);
    }

    /**
     * The items mapped through a function, in order.
     *
     * @param source   the items.
     * @param selector the function.
     * @param <T>      the item type.
     * @param <R>      the result type.
     * @return the mapped items.
     */
    public static <T, R> List<R> select(final Iterable<T> source, final Functions.Function<? super T, ? extends R> selector) {
        return IterableExtensions.select(source, selector);
    }

    /**
     * Copies the items into a list.
     *
     * @param source the items.
     * @param <T>    the item type.
     * @return the list.
     */
    public static <T> List<T> toList(final Iterable<T> source) {
        return IterableExtensions.toList(source);
    }
}
