/*
 * Reads a signed 32-bit index and then a path from ImageDataParser, stored together as a
 * ChildBrush.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ChildBrush;
import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class TransformParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        ChildBrush data = new ChildBrush();
        // The index precedes the path in the stream, so it is read first.
        data.setIndex(reader.readInt32());
        data.setChild(
                (PathData) new ImageDataParser()
                        .parse(reader));
        return data;
    }
}
