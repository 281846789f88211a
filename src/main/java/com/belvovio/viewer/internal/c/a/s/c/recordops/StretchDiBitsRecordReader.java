/*
 * Decodes a Timing record: six 32-bit fields, then a bitmap read through BitmapObjectReader
 * anchored at the record start. Four of those fields act as bitmap offsets and sizes, and the low
 * 16 bits of the offset field are the final argument. The method always returns true.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.wmf.reader2.BitmapObjectReader;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.Timing;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class StretchDiBitsRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {

        // The stream must be positioned right after the 8-byte record header, so this is the base
        // that BitmapObjectReader measures offsets from.
        long recordStart = stream.getPosition() - 8;

        Timing timing = new Timing(records[0]);

        BinaryReader binaryDataReader = new BinaryReader(stream);

        timing.setStartTime(binaryDataReader.readUInt32());
        timing.setOffset(binaryDataReader.readUInt32() & 0xffffffffL);
        timing.setSpan(binaryDataReader.readUInt32());
        timing.setEndTime(binaryDataReader.readUInt32());
        timing.setLength(binaryDataReader.readUInt32());
        timing.setStepSize(binaryDataReader.readUInt32());

        // Span, end time, length and step size fill the same four offset and size positions as the
        // bitmap-info and bits fields in ExtTextOutRecordReader. Only the low 16 bits of the
        // offset are passed, so 0x00010001 becomes 1.
        timing.setTiming(new BitmapObjectReader(recordStart, timing.getHeaderSize(), timing.getSpan(), timing.getEndTime(), timing.getLength(), timing.getStepSize(),
                (int) (timing.getOffset() & 0xffff)).readBitsIfPresent(binaryDataReader));

        records[0] = timing;
        return true;
    }
}
