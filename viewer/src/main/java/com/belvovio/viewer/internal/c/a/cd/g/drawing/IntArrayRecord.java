/*
 * Holds an int array, its size and an index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class IntArrayRecord extends Element2 {
    private int index;
    private int size;
    private int[] data;

    public final void setIndex(int value) {
        index = value;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    public final void setData(int[] value) {
        // The size follows the array length; for example, 4 elements give size 4. setSize can
        // override it, and a null argument throws NullPointerException after data has been set.
        data = value;
        size = value.length;
    }
}
