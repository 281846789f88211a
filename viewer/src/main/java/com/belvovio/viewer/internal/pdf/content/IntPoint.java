/*
 * Immutable pair of integer coordinates; both fields are final and public.
 */
package com.belvovio.viewer.internal.pdf.content;

public class IntPoint {
    public final int x;
    public final int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
