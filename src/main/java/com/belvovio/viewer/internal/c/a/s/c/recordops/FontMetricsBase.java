/*
 * Reads four 32-bit header values into a DataBlockRecord, then a data block whose byte length is
 * the sum of the first two values.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records8.DataBlockRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Reads a record whose data part is sized by the sum of two lengths.
 */
public class FontMetricsBase {

    public static boolean read(DocumentObject[] value, AsyncStream stream) {
        DataBlockRecord record = new DataBlockRecord(value[0]);
        BinaryReader reader = new BinaryReader(stream);

        record.setDataOffset(reader.readUInt32() & 0xffffffffL);
        record.setDataLength(reader.readUInt32() & 0xffffffffL);
        record.setFlags(reader.readUInt32());
        record.setCount(reader.readUInt32());
        // The sum is wrapped to 32 bits. For example, 0xFFFFFFF0 plus 0x20 gives 0x10, so 16 bytes
        // are read.
        long temp = (record.getDataOffset() & 0xffffffffL) + (record.getDataLength() & 0xffffffffL);
        temp = temp & 0xffffffffL;

        // A sum of zero reads nothing and leaves the data unset.
        if ((temp & 0xffffffffL) > 0) {
            record.setData((reader.readBytes((int) temp)));
        }

        value[0] = record;
        return true;
    }

}
