/*
 * Captures a record as raw bytes: its type fills the first four bytes, and the rest of the array
 * is read from the stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.RawRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class RawRecordFactory
{
    private RawRecordFactory()
    {
    }

    public static boolean readRawRecord(MetaRecord[] record, BinaryReader reader, int dataSize, int type)
    {
        // dataSize must be at least 4: a size of 2 fails on data[2], and a negative size fails
        // when the array is created; for type 70 the first bytes are 70, 0, 0, 0.
        RawRecord rawRecord = new RawRecord(record[0]);
        rawRecord.setDataSize(dataSize);

        // The record type fills the first four bytes, little-endian
        byte[] data = new byte[dataSize];
        data[0] = (byte)type;
        data[1] = (byte)(type >> 8);
        data[2] = (byte)(type >> 16);
        data[3] = (byte)(type >> 24);
        reader.getStream().read(data, 4, data.length - 4);
        rawRecord.setRawData(data);

        record[0] = rawRecord;
        return true;
    }
}
