/*
 * Static helpers over the project's list and iterable types: in-place rotation of an ItemList,
 * copying a ReadOnlyList to an array, first-match searches that report through a one-element
 * result array, a predicate test that disposes its iterator, and a visitor loop. Every public
 * method rejects a null collection with an ArgumentNullException, and those taking a predicate or
 * visitor reject a null one as well.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions.Predicate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ItemHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public final class CollectionUtils {
    private static final String collectionArgName = "collection";

    public static <T> void rotateRight(ItemList<T> collection, int steps) {
        if (collection == null) {
            throw new ArgumentNullException(collectionArgName);
        }

        // The last index is fixed before the loop, and each step moves the last item to the front,
        // so [a, b, c] with 1 step becomes [c, a, b]. Steps of 0 or less change nothing, and n
        // steps on n items restore the original order.
        final int lastItemIdx = collection.size() - 1;
        for (int k = 0; k < steps; k++) {
            final T item = collection.get_Item(lastItemIdx);
            collection.removeAt(lastItemIdx);
            collection.insertItem(0, item);
        }
    }

    public static <T> void rotateLeft(ItemList<T> collection, int steps) {
        if (collection == null) {
            throw new ArgumentNullException(collectionArgName);
        }

        // After the first item is removed the list is one shorter, so inserting at the old last
        // index appends it: [a, b, c] with 1 step becomes [b, c, a].
        final int lastItemIdx = collection.size() - 1;
        for (int k = 0; k < steps; k++) {
            final T item = collection.get_Item(0);
            collection.removeAt(0);
            collection.insertItem(lastItemIdx, item);
        }
    }

    public static Object[] toArray2(ReadOnlyList<Object> collection) {
        if (collection == null) {
            throw new ArgumentNullException(collectionArgName);
        }

        // The items are first copied into a new ItemList so that its toArray can build the
        // Object[].
        final ItemList<Object> temp = new ItemList<Object>(collection);
        return temp.toArray(new Object[0]);
    }

    public static <T> boolean findFirstInArray(Class<T> itemType, T[] collection, Predicate<T, Boolean> predicate, T[] result) {
        if (collection == null) {
            throw new ArgumentNullException(collectionArgName);
        }

        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        for (T item : collection) {
            if (predicate.invoke(item)) {
                // result must have at least one slot; it receives the first item the predicate
                // accepts, scanning in array order.
                result[0] = item;
                return true;
            }
        }

        // With no match, the slot gets TypeHelper's default for itemType, which is why the element
        // class is passed in; only the return value tells a real match apart from that default.
        result[0] = (T) TypeHelper.defaultValue(itemType);
        return false;
    }

    public static <T> boolean findFirstInIterable(Class<T> itemType, Iterable<T> collection, Predicate<T, Boolean> predicate, T[] result) {
        if (collection == null) {
            throw new ArgumentNullException(collectionArgName);
        }

        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        for (T item : collection) {
            if (predicate.invoke(item)) {
                result[0] = item;
                return true;
            }
        }

        // Same contract as findFirstInArray, applied in the iterable's own order.
        result[0] = (T) TypeHelper.defaultValue(itemType);
        return false;
    }

    public static <T> boolean anyMatch(ReadOnlyList<T> collection, Predicate<T, Boolean> predicate) {
        if (collection == null) {
            throw new ArgumentNullException(collectionArgName);
        }

        if (predicate == null) {
            throw new ArgumentNullException("predicate");
        }

        Iterator<T> enumator;
        // An explicit iterator is used so that the finally block can dispose it when it is
        // Disposable, whether after a match, after a full scan or when the predicate throws.
        enumator = collection.iterator();
        try {
            while (enumator.hasNext()) {
                if (predicate.invoke(enumator.next())) {
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstance(enumator, Disposable.class)) {
                ((Disposable) enumator).dispose();
            }
        }
        return false;
    }

    public static <T> void forEachItem(Iterable<T> collection, final ItemHandler<T> visitor) {
        if (collection == null) {
            throw new ArgumentNullException(collectionArgName);
        }

        if (visitor == null) {
            throw new ArgumentNullException("visit");
        }

        // Items are visited in the iterable's order; an exception from the visitor ends the loop.
        for (T item : collection) {
            visitor.handle(item);
        }
    }

    private CollectionUtils() {
    }
}
