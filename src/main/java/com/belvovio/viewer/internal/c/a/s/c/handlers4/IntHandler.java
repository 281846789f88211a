/*
 * Reads one float into a PostMultipliedMatrixObject as its angle, and hands the object back
 * through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PostMultipliedMatrixObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class IntHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        PostMultipliedMatrixObject matrix = new PostMultipliedMatrixObject(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The value is read with readFloat, not as an integer, so its bytes are taken as a
        // floating-point number.
        matrix.setAngle(reader.readFloat());

        recordHeader[0] = matrix;
        return true;
    }
}
