/*
 * Reads two floats, the X scale and then the Y scale, into a FocusScale.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.FocusScale;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PointPairParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        FocusScale data = new FocusScale();
        data.setScaleX(reader.readFloat());
        data.setScaleY(reader.readFloat());
        return data;
    }
}
