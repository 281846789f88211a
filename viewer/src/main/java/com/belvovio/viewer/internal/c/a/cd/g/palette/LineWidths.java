/*
 * Returns one of three fixed widths (1, 4, 8) by position, and any index outside 0 to 2 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palette;

public class LineWidths {
    private static int[] widths;

    static {
        widths = new int[] { 1, 4, 8};
    }

    public static int get(int index) {
        return widths[index];
    }
}
