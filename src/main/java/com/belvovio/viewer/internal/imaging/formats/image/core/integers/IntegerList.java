package com.belvovio.viewer.internal.imaging.formats.image.core.integers;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IEnumerable2;

/**
 * Represents a strongly typed collection of Integer objects that can be individually accessed by index.
 */
public class IntegerList extends BaseIntegerCollection<Integer> {
    /**
     * Initializes a new instance of the {@link IntegerList} class.
     */
    public IntegerList() {
        super();
    }

    /**
     * Initializes a new instance of the {@link IntegerList} class.
     *
     * @param collection The collection.
     */
    public IntegerList(IEnumerable2<Integer> collection) {
        super(collection);
    }

    /**
     * Initializes a new instance of the {@link IntegerList} class.
     *
     * @param collection The collection.
     */
    public IntegerList(int[] collection) {
        this(fromArray(collection));
    }

    private static IEnumerable2<Integer> fromArray(int[] collection) {
        final ArrayList2<Integer> list = new ArrayList2<>();
        // Each int is boxed in order; a null array throws NullPointerException here before any
        // list exists.
        for (final int i : collection) {
            list.add(i);
        }

        return list;
    }

    /**
     * Returns Int32 array.
     *
     * @return Int32 array.
     */
    public int[] toIntArray() {
        final int[] vs = new int[size()];
        for (int i = 0; i < size(); i++) {
            // A null element throws NullPointerException on unboxing.
            vs[i] = get(i);
        }

        return vs;
    }

    /**
     * Returns sum for all items.
     *
     * @return The result.
     */
    public Integer sum() {
        // The total is an int, so sums past Integer.MAX_VALUE wrap around; a null element throws
        // on unboxing.
        int nTotal = 0;
        for (Integer item : this) {
            nTotal += item;
        }

        return nTotal;
    }

    /**
     * Returns copy of the current instance.
     *
     * @return Copy of the current instance.
     */
    public IntegerList copy() {
        // Elements are shared with this list, which is harmless because Integer values are
        // immutable.
        final IntegerList copy = new IntegerList();
        for (int i = 0; i < size(); i++) {
            copy.addItem(get(i));
        }

        return copy;
    }

    /**
     * Returns Integer array.
     *
     * @return Integer array.
     */
    public Integer[] toIntegerArray() {
        final Integer[] vs = new Integer[size()];
        for (int i = 0; i < vs.length; i++) {
            vs[i] = get(i);
        }

        return vs;
    }

    /**
     * Returns an Integer[] rather than a plain Object[], so callers may cast the result.
     */
    @Override
    public Object[] toArray() {
        return toIntegerArray();
    }
}
