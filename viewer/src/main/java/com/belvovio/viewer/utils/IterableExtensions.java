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
     */
    public static <T> List<T> where(Iterable<T> source, Functions.Function<? super T, Boolean> predicate) {
        List<T> result = new ArrayList<>();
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
     */
    public static <T, R> List<R> select(Iterable<T> source, Functions.Function<? super T, ? extends R> selector) {
        List<R> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                result.add(selector.invoke(item));
            }
        }
        return result;
    }

    /**
     * The first item that matches a predicate. Returns the item, or null when none matches.
     */
    public static <T> T first(Iterable<T> source, Functions.Function<? super T, Boolean> predicate) {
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
     */
    public static <T> boolean any(Iterable<T> source, Functions.Function<? super T, Boolean> predicate) {
        return count(source, predicate) > 0;
    }

    /**
     * Counts the items that match a predicate.
     */
    public static <T> int count(Iterable<T> source, Functions.Function<? super T, Boolean> predicate) {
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
     */
    public static <T> boolean contains(Iterable<T> source, Object value) {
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
     */
    public static <T> List<T> distinct(Iterable<T> source) {
        LinkedHashSet<T> set = new LinkedHashSet<>();
        if (source != null) {
            for (T item : source) {
                set.add(item);
            }
        }
        return new ArrayList<>(set);
    }

    /**
     * The first {@code count} items.
     */
    public static <T> List<T> take(Iterable<T> source, int count) {
        List<T> result = new ArrayList<>();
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
     */
    public static <T> boolean sequenceEqual(Iterable<? extends T> first, Iterable<? extends T> second) {
        if (first == null || second == null) {
            return first == second;
        }
        Iterator<? extends T> a = first.iterator();
        Iterator<? extends T> b = second.iterator();
        while (a.hasNext() && b.hasNext()) {
            if (!Objects.equals(a.next(), b.next())) {
                return false;
            }
        }
        return !a.hasNext() && !b.hasNext();
    }

    /**
     * Copies the items into a list.
     */
    public static <T> List<T> toList(Iterable<T> source) {
        List<T> result = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                result.add(item);
            }
        }
        return result;
    }
}
