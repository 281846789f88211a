/*
 * Packs records into fixed 26-byte slots and reads them back. toBytes writes record i at offset i
 * times 26, and fromBytes cuts the array into slots of the same size and rebuilds each one through
 * a RecordFactory. An empty list gives an empty array, and an empty array gives an empty list.
 */
package com.belvovio.viewer.internal.core.imaging.cd.engine.resources;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.Record;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.RecordFactory;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Serializes/deserializes collections of records to/from byte arrays
 */
public final class RecordSerializer {
    /**
     * Every record takes exactly this many bytes, so three records serialize to 78 bytes.
     */
    private static final int RECORD_SIZE = 26;

    /**
     * Serializes a list of records to a byte array
     *
     * @param records path records
     * @return byte array
     */
    public static byte[] toBytes(ItemList<Record> records) {
        if (records == null) {
            throw new ArgumentNullException2("records");
        }

        // The size is fixed in advance from the count, so records are placed by offset rather than
        // appended.
        int totalSize = records.size() * RECORD_SIZE;
        byte[] result = new byte[totalSize];

        for (int i = 0; i < records.size(); i++) {
            int offset = i * RECORD_SIZE;
            Record record = records.get_Item(i);

            copyRecord(record, result, offset);
        }

        return result;
    }

    /**
     * Deserializes a list of records from a byte array
     *
     * @param bytes bytes
     * @return path records
     */
    public static ItemList<Record> fromBytes(byte[] bytes) {
        if (bytes == null) {
            throw new ArgumentNullException2("bytes");
        }

        ItemList<Record> result = new ItemList<Record>();

        // Integer division drops a trailing partial slot. For example, 80 bytes yield three
        // records and the last 2 bytes are ignored.
        int recordCount = bytes.length / RECORD_SIZE;

        for (int i = 0; i < recordCount; i++) {
            int offset = i * RECORD_SIZE;
            Record record = readRecord(bytes, offset);

            result.addItem(record);
        }

        return result;
    }

    private static void copyRecord(Record record, byte[] target, int offset) {
        byte[] serialized = record.toBytes();
        // Copies only the first 26 bytes; a record whose toBytes returns fewer makes arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(serialized, 0, target, offset, RECORD_SIZE);
    }

    private static Record readRecord(byte[] bytes, int offset) {
        // A new factory is made for each record read.
        RecordFactory recordFactory = new RecordFactory();
        byte[] chunk = new byte[RECORD_SIZE];

        System.arraycopy(bytes, offset, chunk, 0, RECORD_SIZE);

        return recordFactory.createRecord(chunk);
    }
}
