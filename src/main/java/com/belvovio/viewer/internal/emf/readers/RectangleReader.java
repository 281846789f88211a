/*
 * Reads rectangles stored as four 32-bit integers, left, top, right and bottom, 16 bytes each,
 * either one at a time or as a counted array.
 */
package com.belvovio.viewer.internal.emf.readers;

import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

public class RectangleReader
{

    public static Rectangle2 readRectangle(BinaryReader reader)
    {
        Rectangle2 rect = new Rectangle2();
        rect.setLeft(reader.readInt32());
        rect.setTop(reader.readInt32());
        rect.setRight(reader.readInt32());
        rect.setBottom(reader.readInt32());
        return rect;
    }

    /**
     * Each rectangle is read into a fresh Rectangle2 and then copied into rects[index] with
     * copyTo, not stored there by assignment.
     */
    public static Rectangle2[] readRectangleArray(int count, BinaryReader reader)
    {
        Rectangle2[] rects = (Rectangle2[]) Array2.wrap(Array2.newArray(TypeHelper.typeOf(Rectangle2.class), count));
        for (int index = 0; index < rects.length; index++)
        {
            Rectangle2 rect = new Rectangle2();
            rect.setLeft(reader.readInt32());
            rect.setTop(reader.readInt32());
            rect.setRight(reader.readInt32());
            rect.setBottom(reader.readInt32());
            rect.copyTo(rects[index]);
        }
        return rects;
    }
}
