/*
 * Reads float x, y pairs as either one PointF or an array whose length the caller supplies.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.core.lib.imaging.graphics.geometry.PointF;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PointReader {

    public static PointF readPoint(BinaryReader reader) {
        float x = reader.readFloat();
        float y = reader.readFloat();
        return new PointF(x, y);
    }

    public static PointF[] readPointArray(int length, BinaryReader reader) {
        // The array comes from SystemArray with PointF's element type. Each slot must already hold
        // a PointF, because values are copied into it rather than assigned.
        PointF[] pointF = (PointF[]) (PointF[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.getElementType(PointF.class), length));
        // The loop stops when idx equals the length, so a length of 0 reads no bytes and 3 reads
        // six floats.
        for (int idx = 0; idx != pointF.length; ++idx) {
            float x = reader.readFloat();
            float y = reader.readFloat();
            new PointF(x, y).copyTo(pointF[idx]);
        }
        return pointF;
    }


}
