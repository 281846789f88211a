/*
 * Reads a declared path size, then a path through ImageDataParser, and checks that the path did
 * not consume more bytes than declared.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.BoundaryPathBrush;
import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class GlyphParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        BoundaryPathBrush data = new BoundaryPathBrush();
        data.setPathSize(reader.readInt32());
        // The position is taken after the size field, so only the path bytes are counted.
        long position = reader.getBaseStream().getPosition();
        data.setPathData(
                (PathData) new ImageDataParser()
                        .parse(reader));
        // Example: pathSize 20 with 24 bytes consumed throws; consuming fewer than pathSize is
        // accepted and no bytes are skipped.
        if ((int) (reader.getBaseStream().getPosition() - position) > data.getPathSize()) {
            throw new MetafileStateException("Stream position is out of object bounds.");
        }
        return data;
    }
}
