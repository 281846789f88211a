/*
 * Reads two floats, an x offset then a y offset, into a TranslateMatrix built from the header, and
 * hands it back through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.TranslateMatrix;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class DimensionsHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        TranslateMatrix dimensions = new TranslateMatrix(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // Dx must be read before Dy; swapping the two calls would swap the offsets.
        dimensions.setDx(reader.readFloat());
        dimensions.setDy(reader.readFloat());
        recordHeader[0] = dimensions;
        return true;
    }
}
