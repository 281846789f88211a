/*
 * Reads a count of rectangles, each stored as four 32-bit ints in left, top, right, bottom order,
 * into a Rectangle2 array built through SystemArray.
 */
package com.belvovio.viewer.internal.shaded.lib.drawing.core.readers;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.drawing.core.reflection.TypeHelper;
import com.belvovio.viewer.internal.array.SystemArray;

public class TypedArrayReader
{
    public static Rectangle2[] readTypedArray(final int length, final BinaryReader reader) {
        final Rectangle2[] array = (Rectangle2[])SystemArray.unbox(SystemArray.createInstance(TypeHelper.toType(Rectangle2.class), length));
        
        for (int i = 0; i < array.length; ++i) {
            // each rectangle is read into a fresh instance and then copied into its array slot
            final Rectangle2 rect = new Rectangle2();
            // This read order fixes the layout at 16 bytes per rectangle, so 3 rectangles consume
            // 48 bytes.
            rect.setLeft(reader.readInt32());
            rect.setTop(reader.readInt32());
            rect.setRight(reader.readInt32());
            rect.setBottom(reader.readInt32());
            rect.copyTo(array[i]);
        }
        return array;
    }
}
