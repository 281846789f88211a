/*
 * Reads a six-field matrix with SixFieldReader into a MatrixRecord, and returns the record through
 * the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.core.drawing.imaging.emf.brush.AffineMatrix;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.MatrixRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.SixFieldReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ReferenceHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        MatrixRecord matrix = new MatrixRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // The cast requires SixFieldReader to return an AffineMatrix. The whole body is that one
        // matrix, with no fields read before it.
        matrix.setMatrixData((AffineMatrix) new SixFieldReader().parse(reader));

        recordHeader[0] = matrix;
        return true;
    }
}
