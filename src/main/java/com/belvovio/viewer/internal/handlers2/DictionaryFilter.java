/*
 * Record handler that decodes a path record from one BinaryReader in a fixed order: four 32-bit
 * header fields, an index block sized by the offset field, an optional label, a point array and an
 * optional float rectangle.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.FloatRectReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader;
import com.belvovio.viewer.internal.c.a.s.c.records3.PathRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.transforms.ValueTransform;

public class DictionaryFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        PathRecord pathRecord = new PathRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        pathRecord.setType(reader.readInt32());
        pathRecord.setLength(reader.readInt32());
        pathRecord.setFlags(reader.readInt32());
        pathRecord.setOffset(reader.readInt32());
        // The indices are read before the length bit test because the label is derived from them,
        // not from the stream.
        pathRecord.setIndices(ValueTransform.readIndices(pathRecord.getOffset(), reader));
        // Bit 1 of the length field selects the label, e.g. length 5 (binary 101) gets a label and
        // also takes the single-segment path below.
        if ((pathRecord.getLength() & 1) == 1) {
            pathRecord.setLabel(ValueTransform.readLabel(pathRecord.getIndices()));
        }

        // With flag 4 set only a single segment follows
        int segmentsCount = 1;
        if ((pathRecord.getLength() & 4) != 4) {
            segmentsCount = pathRecord.getOffset();
        }

        pathRecord.setSegments(PointReader.readPointArray(segmentsCount, reader));
        // The stroke rectangle is read only when getFlags11 is 1, and only after the segments.
        if (pathRecord.getFlags11() == 1) {
            pathRecord.setStroke(FloatRectReader.readFloatRect(reader));
        }

        record[0] = pathRecord;
        return true;
    }
}
