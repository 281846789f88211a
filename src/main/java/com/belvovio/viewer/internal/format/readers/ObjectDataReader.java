/*
 * Reads a pen object made of a style, an int and a region, then a brush. The brush's byte budget
 * is whatever part of dataSize those first parts did not consume.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.PenObject;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public class ObjectDataReader {
    private final int dataSize;

    public ObjectDataReader(int dataSize) {
        this.dataSize = dataSize;
    }

    public final PenObject readObjectData(InputStreamReader2 stream) {
        PenObject result = new PenObject();
        long startOffset = stream.stream().getPosition();

        result.setStyle(StyleRecordReader.readStyle(stream));
        result.setReserved(stream.readInt());
        result.setPen(RegionReader.readRegion(stream));

        // The bytes consumed are measured from the stream position; e.g. dataSize 200 with 56
        // bytes read so far leaves 144 for the brush.
        int bytesConsumed = (int) (stream.stream().getPosition() - startOffset);
        int remainingBytes = this.dataSize - bytesConsumed;
        result.setTransform(new BrushReader(remainingBytes).readBrush(stream));

        return result;
    }
}
