/*
 * Writes a record body made of exactly one float, the angle of a PostMultipliedMatrixObject.
 */
package com.belvovio.viewer.internal.net.marshal;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PostMultipliedMatrixObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.io.BinaryWriter;

public class AutoShape extends com.belvovio.viewer.internal.records.writer.RecordWriter {
    @Override
    
    public void writeBody(RecordHeader record, AsyncStream outputStream) {
        // Any other RecordHeader subtype fails here with ClassCastException, before anything is
        // written.
        PostMultipliedMatrixObject matrixObject = (PostMultipliedMatrixObject) record;
        BinaryWriter recordWriter = new BinaryWriter(outputStream);
        recordWriter.writeFloat(matrixObject.getAngle());
    }
}
