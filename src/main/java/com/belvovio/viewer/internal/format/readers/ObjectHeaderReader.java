/*
 * Reads a timeline record made of ints, a float rectangle and two values from PrimitiveReader. It
 * ends with a sequence whose layout depends on the first int.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.TimelineRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ObjectHeaderReader {
    public static TimelineRecord readObjectHeader(InputStreamReader2 stream) {
        TimelineRecord result = new TimelineRecord();

        result.setFrameCount(stream.readInt());
        result.setPriority(stream.readInt());
        result.copyCursorTo(RectReader2.readRect(stream).copy());
        result.setTicks(PrimitiveReader.readInt(stream));
        result.setTimeScale(PrimitiveReader.readInt(stream));
        result.setPhase(stream.readInt());
        result.setRepeat(stream.readInt());
        // The frame count read first also serves as the flag word for BrushFlagsReader, so its
        // bits decide which parts follow.
        result.setSequence(new BrushFlagsReader(result.getFrameCount()).readBrushFlags(stream));

        return result;
    }
}
