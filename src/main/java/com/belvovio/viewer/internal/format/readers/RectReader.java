package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.PointRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads Rect.
 */
public class RectReader {
    /**
     * Reads Rect.
     *
     * @param reader The binary reader.
     * @return The rectangle.
     */
    public static PointRecord readRect(InputStreamReader2 reader) {
        PointRecord base = new PointRecord();

        base.setLeft(reader.readFloat());
        base.setTop(reader.readFloat());

        return base;
    }
}
