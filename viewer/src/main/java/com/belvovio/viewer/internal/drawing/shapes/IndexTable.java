/*
 * lookup(i) returns entry i of the rotation array, so valid indices are 0 to 5; indices 2 and 5
 * return -1.
 */
package com.belvovio.viewer.internal.drawing.shapes;

public class IndexTable {
    static private int[] forward = new int[]{1, 2, 3, 4, 5, 6};
    static private int[] reverse = new int[]{0, 0, 1, 1, 2, 0};
    static private int[] mirror = new int[]{0, -1, -1, 1, 2, 3};
    static private int[] rotation = new int[]{0, 3, -1, 2, 1, -1};

    public static int lookup(int i) {
        return rotation[i];
    }
}
