/*
 * Keeps distinct ints in ascending order in the first _size slots of an array; add binary-searches
 * for the slot, then shifts the tail or doubles the array, while get, contains and toArray read
 * that same sorted prefix.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

// Sorted set of ints backed by a growable array.
class IntSortedSet {
    private int[] _array;
    private int _size;

    public IntSortedSet() {
        _array = new int[8];
    }

    public int size() {
        return _size;
    }

    /**
     * Meaningful indices run from 0 to size() - 1.
     */
    public int get(final int index) {
        return _array[index];
    }

    public boolean add(final int y) {
        final int length = _size;
        // A miss returns -(insertion point) - 1; adding 5 to [2, 7] gives -2, so index becomes 1.
        final int index0 = Arrays.binarySearch(_array, 0, 0 + length, y);
        if (index0 > -1) {
            return false;
        }
        final int index = -index0 - 1;
        if (index == length) {
            final int[] temp;

            if (_array.length == length) {
                // Doubling from the initial 8 slots gives 16, then 32.
                temp = new int[length << 1];
                System.arraycopy(_array, 0, temp, 0, length);
                _array = temp;
            }
        } else {
            final int[] temp;

            if (_array.length == length) {
                temp = new int[length << 1];

                if (index > 0)
                {
                    System.arraycopy(_array, 0, temp, 0, index);
                }
                // Moves the tail one slot right so index is free for y.
                System.arraycopy(_array, index, temp, index + 1, length - index);
                _array = temp;
            } else {
                temp = _array;
                System.arraycopy(temp, index, temp, index + 1, length - index);
            }
        }
        _array[index] = y;
        ++_size;
        return true;
    }

    public boolean contains(final int y) {
        if (_size < 1) {
            return false;
        }
        final int length = _size;
        final int index0 = Arrays.binarySearch(_array, 0, 0 + length, y);
        return index0 > -1;
    }

    public int[] toArray(final boolean isExact) {
        // When full, the backing array itself is returned, so later changes to the set show
        // through it.
        if (isExact && _size == _array.length) {
            return _array;
        }
        final int[] ret = new int[_size];
        System.arraycopy(_array, 0, ret, 0, _size);
        return ret;
    }
}
