/*
 * Reads two floats, x then y, into an OffsetRecord and hands it back through the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.OffsetRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class OffsetHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] recordHeader, AsyncStream stream) {
        OffsetRecord pixelsPerMeter = new OffsetRecord(recordHeader[0]);
        BinaryReader reader = new BinaryReader(stream);

        // Dx comes first in the stream; reading in the other order would swap the two components.
        pixelsPerMeter.setDx(reader.readFloat());
        pixelsPerMeter.setDy(reader.readFloat());

        recordHeader[0] = pixelsPerMeter;
        return true;
    }
}
