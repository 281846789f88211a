/*
 * lookup(i) returns entry i of the rotation array, so valid indices are 0 to 3; for example,
 * lookup(2) returns 3.
 */
package com.belvovio.viewer.internal.drawing.shapes;

public class DirectionTable {
    static private int[] forward = new int[]{1, 2, 3, 4};
    static private int[] reverse = new int[]{0, 2, 1, 1};
    static private int[] mirror = new int[]{0, 2, 3, 1};
    static private int[] rotation = new int[]{0, 1, 3, 2};

    public static int lookup(int i) {
        return rotation[i];
    }
}
