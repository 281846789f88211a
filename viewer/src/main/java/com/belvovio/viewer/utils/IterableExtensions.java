package com.belvovio.viewer.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

/**
 * Query helpers over {@link Iterable}s. Each returns a new list and leaves its source unchanged;
 * a null source counts as empty.
 */
public final class IterableExtensions {
    private IterableExtensions() {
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
        final List<T> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                if (Boolean.TRUE.equals(predicate.invoke(item))) {
                    result.add(item);
                }
            }
        }
        return result;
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
        final List<R> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                result.add(selector.invoke(item));
            }
        }
        return result;
    }

    /**
     * The first item that matches a predicate.
     *
     * @param source    the items.
     * @param predicate the predicate.
     * @param <T>       the item type.
     * @return the item, or null when none matches.
     */
    public static <T> T first(final Iterable<T> source, final Functions.Function<? super T, Boolean> predicate) {
        if (source != null) {
            for (T item : source) {
                if (Boolean.TRUE.equals(predicate.invoke(item))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Whether any item matches a predicate.
     *
     * @param source    the items.
     * @param predicate the predicate.
     * @param <T>       the item type.
     * @return true when one matches.
     */
    public static <T> boolean any(final Iterable<T> source, final Functions.Function<? super T, Boolean> predicate) {
        return count(source, predicate) > 0;
    }

    /**
     * Counts the items that match a predicate.
     *
     * @param source    the items.
     * @param predicate the predicate.
     * @param <T>       the item type.
     * @return the count.
     */
    public static <T> int count(final Iterable<T> source, final Functions.Function<? super T, Boolean> predicate) {
        int count = 0;
        if (source != null) {
            for (T item : source) {
                if (Boolean.TRUE.equals(predicate.invoke(item))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Whether an item equal to the value is present.
     *
     * @param source the items.
     * @param value  the value.
     * @param <T>    the item type.
     * @return true when present.
     */
    public static <T> boolean contains(final Iterable<T> source, final Object value) {
        if (source != null) {
            for (T item : source) {
                if (Objects.equals(item, value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The items without repeats, in the order of their first occurrence.
     *
     * @param source the items.
     * @param <T>    the item type.
     * @return the distinct items.
     */
    public static <T> List<T> distinct(final Iterable<T> source) {
        final LinkedHashSet<T> set = new LinkedHashSet<>();
        if (source != null) {
            for (T item : source) {
                set.add(item);
            }
        }
        return new ArrayList<>(set);
    }

    /**
     * The first {@code count} items.
     *
     * @param source the items.
     * @param count  the most items to take.
     * @param <T>    the item type.
     * @return the items.
     */
    public static <T> List<T> take(final Iterable<T> source, final int count) {
        final List<T> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                if (result.size() >= count) {
                    break;
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Whether two sequences hold equal items in the same order.
     *
     * @param first  the first sequence.
     * @param second the second sequence.
     * @param <T>    the item type.
     * @return true when equal.
     */
    public static <T> boolean sequenceEqual(final Iterable<? extends T> first, final Iterable<? extends T> second) {
        if (first == null || second == null) {
            return first == second;
        }
        final Iterator<? extends T> a = first.iterator();
        final Iterator<? extends T> b = second.iterator();
        while (a.hasNext() && b.hasNext()) {
            if (!Objects.equals(a.next(), b.next())) {
                return false;
            }
        }
        return !a.hasNext() && !b.hasNext();
    }

    /**
     * Copies the items into a list.
     *
     * @param source the items.
     * @param <T>    the item type.
     * @return the list.
     */
    public static <T> List<T> toList(final Iterable<T> source) {
        final List<T> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                result.add(item);
            }
        }
        return result;
    }
}
