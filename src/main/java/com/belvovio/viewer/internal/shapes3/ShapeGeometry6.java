/*
 * Copies a size between an Extent and NoteSettings in both directions: setExtent turns the
 * extent's cx and cy into a float width and height, and readOffset writes width and height back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Extent;

class ShapeGeometry6
{
    public static void setExtent(NoteSettings notes, Extent extent)
    {
        if (extent == null) return;

        ((NoteSettings2) notes).setSize(new SizeF2((float) extent.getCx(), (float) extent.getCy()));
    }

    public static void readOffset(NoteSettings notes, Extent extent)
    {
        if (notes == null) return;

        Extent target = extent;
        target.setCx(((NoteSettings2) notes).toSizeF().getWidth());
        target.setCy(((NoteSettings2) notes).toSizeF().getHeight());
    }
}
