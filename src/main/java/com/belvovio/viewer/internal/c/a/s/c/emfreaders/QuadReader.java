/*
 * Reads rectangles as four floats each, in x, y, width, height order, as either one RectangleF or
 * a caller-sized array.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.core.lib.imaging.graphics.geometry.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class QuadReader {

    public static RectangleF readQuad(BinaryReader reader) {
        RectangleF rect = new RectangleF();
        // Each float is set right after it is read, so the stream order must match exactly.
        // Swapping two reads would put, for example, width into y.
        float left = reader.readFloat();
        rect.setX(left);
        float top = reader.readFloat();
        rect.setY(top);
        float width = reader.readFloat();
        rect.setWidth(width);
        float height = reader.readFloat();
        rect.setHeight(height);
        return rect;
    }

    public static RectangleF[] readQuadArray(int length, BinaryReader reader) {
        // Slots come from SystemArray with RectangleF's element type and are filled through copyTo
        // rather than replaced. A length of 0 returns an empty array without reading anything.
        RectangleF[] rectF = (RectangleF[]) (RectangleF[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.getElementType(RectangleF.class), length));
        for (int idx = 0; idx != rectF.length; ++idx) {
            float left = reader.readFloat();
            float top = reader.readFloat();
            float width = reader.readFloat();
            float height = reader.readFloat();
            new RectangleF(left, top, width, height).copyTo(rectF[idx]);
        }
        return rectF;
    }
}
