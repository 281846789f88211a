/*
 * Two write-only integer coordinates with no checks.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class Point2 extends Record2 {
    private int x;

    public final void setX(int value) {
        x = value;
    }

    private int y;

    public final void setY(int value) {
        y = value;
    }
}
