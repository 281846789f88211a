/*
 * Reads rectangles whose four coordinates are stored as int16 values, either singly as a
 * RectangleF2 or as a counted Rectangle2 array.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import java.util.ArrayList;
import java.util.List;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.drawing9.RectangleF2;

public class RectReaders {
    public static RectangleF2 readRect(final BinaryReader reader) {
        return new RectangleF2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16());
    }
    
    public static Rectangle2[] readRectArray(final int count, final BinaryReader reader) {
        if (count < 0) {
            throw new RenderException("Invalid array length: " + count);
        }
        // Capacity is capped at 1024, so a huge count reserves memory only as rectangles are read;
        // a negative count has already thrown above.
        final List<Rectangle2> read = new ArrayList<Rectangle2>(Math.min(count, 1024));
        for (int i = 0; i < count; i++) {
            read.add(new Rectangle2(reader.readInt16(), reader.readInt16(), reader.readInt16(), reader.readInt16()));
        }
        // An array of length count is built through SystemArray, and each list entry is copied
        // into the matching slot with copyTo, so slot i receives the i-th rectangle read.
        final Rectangle2[] rects = (Rectangle2[]) SystemArray.unwrap(SystemArray.createInstance(TypeUtil.typeOf(Rectangle2.class), count));
        for (int i = 0; i < rects.length; i++) {
            read.get(i).copyTo(rects[i]);
        }
        return rects;
    }
}
