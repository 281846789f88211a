/*
 * Holds fixed tables that pair the exponents 1 to 8 with the sizes 2 to 256 in both directions;
 * toSize reads the exponent-to-size table.
 */
package com.belvovio.viewer.internal.c.a.t.b.palette;

import com.belvovio.viewer.internal.collections7.Dictionary2;

/**
 * The power of two helper class.
 */
class PowerOfTwo {
    private final static Dictionary2<Integer, Integer> sizeToExponent = new Dictionary2<Integer, Integer>();
    private final static Dictionary2<Integer, Integer> exponentToSize;

    static {
        sizeToExponent.addItem(2, 1);
        sizeToExponent.addItem(4, 2);
        sizeToExponent.addItem(8, 3);
        sizeToExponent.addItem(16, 4);
        sizeToExponent.addItem(32, 5);
        sizeToExponent.addItem(64, 6);
        sizeToExponent.addItem(128, 7);
        sizeToExponent.addItem(256, 8);
        exponentToSize = new Dictionary2<Integer, Integer>();
        exponentToSize.addItem(1, 2);
        exponentToSize.addItem(2, 4);
        exponentToSize.addItem(3, 8);
        exponentToSize.addItem(4, 16);
        exponentToSize.addItem(5, 32);
        exponentToSize.addItem(6, 64);
        exponentToSize.addItem(7, 128);
        exponentToSize.addItem(8, 256);
    }

    /**
     * For example, toSize(5) gives 32; an exponent outside 1 to 8 has no entry in the table.
     */
    public static int toSize(int exponent){
        return exponentToSize.get_Item(exponent);
    }
}
