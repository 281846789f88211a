/*
 * Converts a list of path records to and from a flat byte array in which each record takes exactly
 * 26 bytes, laid end to end in list order. Writing copies each record's own bytes into its slot.
 * Reading cuts the array into 26-byte slices and has a PathRecordFactory build a record from each
 * slice.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records6;

import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.common.paths.PathRecord;
import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.common.paths.PathRecordFactory;
import com.belvovio.viewer.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class RecordSerializer {
    private static final int RECORD_SIZE = 26;

    private RecordSerializer() {
    }

    public static byte[] toBytes(ObjectList<PathRecord> records) {
        if (records == null) {
            throw new ArgumentNullException("records");
        }
        byte[] data = new byte[records.size() * 26];
        for (int i = 0; i < records.size(); i++) {
            writeRecord(records.get_Item(i), data, i * 26);
        }
        return data;
    }

    public static ObjectList<PathRecord> fromBytes(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException("bytes");
        }
        ObjectList<PathRecord> records = new ObjectList<>();
        // Integer division drops any trailing partial record: 60 bytes give two records and the
        // last 8 bytes are ignored, while fewer than 26 bytes give an empty list.
        int count = data.length / 26;
        for (int i = 0; i < count; i++) {
            records.addItem(readRecord(data, i * 26));
        }
        return records;
    }

    private static void writeRecord(PathRecord record, byte[] data, int offset) {
        byte[] buffer = record.getBytes();
        // record.getBytes() must return at least 26 bytes or arraycopy throws
        // IndexOutOfBoundsException, and any bytes beyond the first 26 are not written.
        System.arraycopy(buffer, 0, data, offset, 26);
    }

    private static PathRecord readRecord(byte[] data, int offset) {
        PathRecordFactory factory = new PathRecordFactory();
        byte[] buffer = new byte[26];
        System.arraycopy(data, offset, buffer, 0, 26);
        return factory.createRecord(buffer);
    }
}
