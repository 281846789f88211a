/*
 * Holds eight static lookup tables that translate small integer codes into byte codes and back,
 * all filled once by the static initializer when the class loads. Five tables go from Integer to
 * Byte, two go from Byte to Integer and one goes from Integer to Integer. Every entry is written
 * out by hand rather than computed. Four of the tables send key 0 to -1, and several send
 * different keys to the same value, so a lookup result cannot always be traced back to one key.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

/**
 * Package-private with no methods: callers in this package read the public static fields directly,
 * and every entry is present once class initialization has run.
 */
class ByteCodeMaps {
    public static final Dictionary2<Integer, Byte> categoryMap = new Dictionary2<Integer, Byte>();
    public static final Dictionary2<Integer, Byte> subcategoryMap = new Dictionary2<Integer, Byte>();
    public static final Dictionary2<Integer, Byte> shapeTypeMap = new Dictionary2<Integer, Byte>();
    public static final Dictionary2<Integer, Byte> chartTypeMap = new Dictionary2<Integer, Byte>();
    public static final Dictionary2<Integer, Byte> colorSchemeMap = new Dictionary2<Integer, Byte>();
    public static final Dictionary2<Byte, Integer> reverseCategoryMap = new Dictionary2<Byte, Integer>();
    public static final Dictionary2<Byte, Integer> reverseShapeTypeMap = new Dictionary2<Byte, Integer>();
    public static final Dictionary2<Integer, Integer> indexMap = new Dictionary2<Integer, Integer>();

    static {
        // categoryMap sends 0 to -1, 1 and 3 through 7 to 0, and 2 and 8 through 11 to 1; key 1 is
        // inserted last, so insertion order does not follow key order.
        categoryMap.set_Item(0, (byte) -1);
        categoryMap.set_Item(2, (byte) 1);
        categoryMap.set_Item(3, (byte) 0);
        categoryMap.set_Item(4, (byte) 0);
        categoryMap.set_Item(5, (byte) 0);
        categoryMap.set_Item(6, (byte) 0);
        categoryMap.set_Item(7, (byte) 0);
        categoryMap.set_Item(8, (byte) 1);
        categoryMap.set_Item(9, (byte) 1);
        categoryMap.set_Item(10, (byte) 1);
        categoryMap.set_Item(11, (byte) 1);
        categoryMap.set_Item(1, (byte) 0);
        // Keys 0 and 3 both give -1, so a result of -1 does not tell which key was looked up.
        subcategoryMap.set_Item(0, (byte) -1);
        subcategoryMap.set_Item(2, (byte) 1);
        subcategoryMap.set_Item(1, (byte) 0);
        subcategoryMap.set_Item(3, (byte) -1);
        // For keys 3 through 8 the value is 2k-1 (3 gives 5, 8 gives 15), while key 1 gives 0 and
        // key 2 gives 2.
        shapeTypeMap.set_Item(0, (byte) -1);
        shapeTypeMap.set_Item(4, (byte) 7);
        shapeTypeMap.set_Item(6, (byte) 11);
        shapeTypeMap.set_Item(7, (byte) 13);
        shapeTypeMap.set_Item(3, (byte) 5);
        shapeTypeMap.set_Item(5, (byte) 9);
        shapeTypeMap.set_Item(1, (byte) 0);
        shapeTypeMap.set_Item(2, (byte) 2);
        shapeTypeMap.set_Item(8, (byte) 15);
        // Keys pair up: 1 and 2 both give 0, 3 and 4 both give 2, then 5 gives 1 and 6 gives 3.
        chartTypeMap.set_Item(0, (byte) -1);
        chartTypeMap.set_Item(1, (byte) 0);
        chartTypeMap.set_Item(2, (byte) 0);
        chartTypeMap.set_Item(3, (byte) 2);
        chartTypeMap.set_Item(4, (byte) 2);
        chartTypeMap.set_Item(5, (byte) 1);
        chartTypeMap.set_Item(6, (byte) 3);
        // colorSchemeMap has no key 0 or 12; keys 2, 4 and 10 all give 1, and keys 7 and 9 both
        // give 9.
        colorSchemeMap.set_Item(7, (byte) 9);
        colorSchemeMap.set_Item(15, (byte) 4);
        colorSchemeMap.set_Item(14, (byte) 6);
        colorSchemeMap.set_Item(5, (byte) 15);
        colorSchemeMap.set_Item(13, (byte) 7);
        colorSchemeMap.set_Item(11, (byte) 14);
        colorSchemeMap.set_Item(6, (byte) 8);
        colorSchemeMap.set_Item(9, (byte) 9);
        colorSchemeMap.set_Item(2, (byte) 1);
        colorSchemeMap.set_Item(10, (byte) 1);
        colorSchemeMap.set_Item(16, (byte) 5);
        colorSchemeMap.set_Item(3, (byte) 3);
        colorSchemeMap.set_Item(8, (byte) 10);
        colorSchemeMap.set_Item(4, (byte) 1);
        colorSchemeMap.set_Item(1, (byte) 0);
        // Each value equals its key plus one, from -1 giving 0 up to 8 giving 9, though the keys
        // are inserted out of order.
        reverseCategoryMap.set_Item((byte) -1, 0);
        reverseCategoryMap.set_Item((byte) 7, 8);
        reverseCategoryMap.set_Item((byte) 6, 7);
        reverseCategoryMap.set_Item((byte) 8, 9);
        reverseCategoryMap.set_Item((byte) 4, 5);
        reverseCategoryMap.set_Item((byte) 3, 4);
        reverseCategoryMap.set_Item((byte) 5, 6);
        reverseCategoryMap.set_Item((byte) 1, 2);
        reverseCategoryMap.set_Item((byte) 0, 1);
        reverseCategoryMap.set_Item((byte) 2, 3);
        // The keys cover every byte from 0 to 15, but 1, 8, 11, 12 and 13 all give 2, so a value
        // cannot be mapped back to a single key.
        reverseShapeTypeMap.set_Item((byte) 1, 2);
        reverseShapeTypeMap.set_Item((byte) 2, 1);
        reverseShapeTypeMap.set_Item((byte) 9, 7);
        reverseShapeTypeMap.set_Item((byte) 11, 2);
        reverseShapeTypeMap.set_Item((byte) 4, 15);
        reverseShapeTypeMap.set_Item((byte) 12, 2);
        reverseShapeTypeMap.set_Item((byte) 6, 14);
        reverseShapeTypeMap.set_Item((byte) 7, 13);
        reverseShapeTypeMap.set_Item((byte) 13, 2);
        reverseShapeTypeMap.set_Item((byte) 8, 2);
        reverseShapeTypeMap.set_Item((byte) 15, 5);
        reverseShapeTypeMap.set_Item((byte) 14, 11);
        reverseShapeTypeMap.set_Item((byte) 5, 16);
        reverseShapeTypeMap.set_Item((byte) 3, 3);
        reverseShapeTypeMap.set_Item((byte) 10, 8);
        reverseShapeTypeMap.set_Item((byte) 0, 1);
        // Keys run from -1 to 4: -1 gives 0, 0 gives 3, 1 gives 5, 2 gives 4, and both 3 and 4
        // give 6.
        indexMap.set_Item(1, 5);
        indexMap.set_Item(3, 6);
        indexMap.set_Item(4, 6);
        indexMap.set_Item(0, 3);
        indexMap.set_Item(-1, 0);
        indexMap.set_Item(2, 4);
    }
}
