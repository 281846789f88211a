/*
 * Reads a point as two floats, X then Y; GradientParser calls it for both hot spots.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.PointFData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PointParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        PointFData data = new PointFData();
        data.setPointX(reader.readFloat());
        data.setPointY(reader.readFloat());
        return data;
    }
}
