/*
 * Record wrapping one RectangleF2 value. Both accessors go through copy(), and the field starts as
 * a new RectangleF2, so getFont works before any setFont.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class FontHolder
        extends com.belvovio.viewer.internal.c.a.e.a.structures.Record {
    private com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2 font = new com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2();

    public final com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2 getFont() {
        return font.copy();
    }

    public final void setFont(com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2 value) {
        // A null argument fails on the copy() call instead of being stored.
        font = value.copy();
    }
}
