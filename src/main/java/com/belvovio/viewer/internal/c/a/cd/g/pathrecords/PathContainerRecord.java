/*
 * Parses and rebuilds a path block made of an 8-byte header followed by 26-byte records. The
 * header holds a 4-byte total length, three flag bytes and a reserved byte. The parsing
 * constructor slices the payload into records and builds each one through RecordFactory. toBytes
 * writes the header back and copies each record's toBytes output into its slot. getSize gives the
 * buffer length, which is padded by two bytes when the record count is odd.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class PathContainerRecord implements RecordContainer {
    private byte reserved;
    private ItemList<Record> recordList;
    private int totalLength;
    private boolean flagThree;
    private boolean flagTwo;
    private boolean flagOne;

    public PathContainerRecord(byte[] data) {
        totalLength = ByteConverter2.readInt(data, 0);
        flagOne = HandleConverter.toBoolean(Byte.valueOf(data[4]));
        flagTwo = HandleConverter.toBoolean(Byte.valueOf(data[5]));
        flagThree = HandleConverter.toBoolean(Byte.valueOf(data[6]));
        reserved = data[7];
        // Only whole records are read and a trailing remainder shorter than 26 bytes is ignored,
        // so 8 + 60 bytes yields 2 records.
        int recordsCount = (data.length - 8) / 26;
        recordList = new ItemList<Record>(recordsCount);
        RecordFactory recordFactory = new RecordFactory();
        for (int i = 0; i < recordsCount; i++) {
            byte[] recordData = new byte[26];
            System.arraycopy(data, 8 + 26 * i, recordData, 0, recordData.length);
            // An unknown record type makes the factory throw, so one bad record aborts parsing of
            // the whole block.
            recordList.addItem(recordFactory.createRecord(recordData));
        }
    }

    public PathContainerRecord() {
        recordList = new ItemList<Record>(0);
    }

    @Override
    public Record[] getRecords() {
        return recordList.toArray(new Record[0]);
    }

    public void setRecords(Record[] value) {
        // A null array resets the list to empty instead of failing.
        if (value != null) {
            recordList = new ItemList<Record>(ArrayUtils2.length(value));
            for (Record record : value) {
                recordList.addItem(record);
            }
        } else {
            recordList = new ItemList<Record>(0);
        }
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public int getSize() {
        // An odd record count adds two zero bytes at the end, so 3 records give 8 + 78 + 2 = 88
        // bytes.
        int correction = recordList.size() % 2 == 0 ? 0 : 2;
        return 8 + recordList.size() * 26 + correction;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[getSize()];
        com.belvovio.viewer.internal.shared.graphics.cad.core.conversion.ByteWriter.instance.writeInt(getTotalLength(), bytes, 0);
        bytes[4] = HandleConverter.toByte(flagOne);
        bytes[5] = HandleConverter.toByte(flagTwo);
        bytes[6] = HandleConverter.toByte(flagThree);
        bytes[7] = reserved;
        for (int i = 0; i < recordList.size(); i++) {
            // Exactly 26 bytes are copied per record, so each record's toBytes must return at
            // least that many bytes; the padding bytes stay zero.
            System.arraycopy(recordList.get_Item(i).toBytes(), 0, bytes, 8 + i * 26, 26);
        }
        return bytes;
    }
}
