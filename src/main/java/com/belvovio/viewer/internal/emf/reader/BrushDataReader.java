/*
 * Builds a PathData by first reading a FontTransform through BrushReader, then reading a point
 * list whose call depends on that transform's stamp value.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontTransform;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.PathData;
import com.belvovio.viewer.internal.emfutil.EmfPointReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class BrushDataReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        PathData data = new PathData();
        data.setBrush((FontTransform)new BrushReader().read(reader));
        // The brush must be set first because its stamp is the value passed to readPoints.
        data.setPoints(EmfPointReader.readPoints(data.getBrush().getStamp(), reader));
        return data;
    }
}
