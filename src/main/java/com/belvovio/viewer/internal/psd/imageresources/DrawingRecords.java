/*
 * Parses and rebuilds a block made of an 8-byte header followed by fixed 26-byte records. The
 * constructor reads the header fields and passes each 26-byte slice to ResourceFactory.
 * toByteArray writes the header back in the same order and copies each record's toBytes output
 * into its slot. The stored count is kept as read or set and is not derived from the record list.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public final class DrawingRecords implements RecordContainer {

    private EntryIterable<ResourcePayload> records;
    private int count;
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private byte markerByte;

    public DrawingRecords(byte[] data) {
        setCount(BigEndianBytes.readInt(data, 0));
        setFlagThree(DoubleBytes.toBoolean(data[4]));
        setFlagOne(DoubleBytes.toBoolean(data[5]));
        setFlagTwo(DoubleBytes.toBoolean(data[6]));
        markerByte = data[7];
        // Integer division drops any tail shorter than 26 bytes, so a 62-byte array yields two
        // records and skips its last 2 bytes.
        int recordsLength = (data.length - 8) / 26;
        records = new EntryIterable<>(recordsLength);
        ResourceFactory factory = new ResourceFactory();
        for (int i = 0; i < recordsLength; i++) {
            byte[] recordBytes = new byte[26];
            System.arraycopy(data, 8 + i * 26, recordBytes, 0, recordBytes.length);
            records.add(factory.createResource(recordBytes));
        }
    }

    public DrawingRecords() {
        records = new EntryIterable<>(0);
    }

    @Override
    public final ResourcePayload[] getRecords() {
        return records.toArray(new ResourcePayload[0]);
    }

    public final void setRecords(ResourcePayload[] value) {
        if (value != null) {
            // A null argument becomes an empty list, which keeps records non-null for getByteSize
            // and toByteArray.
            records = new EntryIterable<>(value);
        } else {
            records = new EntryIterable<>(0);
        }
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final boolean isFlagTwo() {
        return flagTwo;
    }

    public final void setFlagTwo(boolean value) {
        flagTwo = value;
    }

    public final boolean isFlagOne() {
        return flagOne;
    }

    public final void setFlagOne(boolean value) {
        flagOne = value;
    }

    public final boolean isFlagThree() {
        return flagThree;
    }

    public final void setFlagThree(boolean value) {
        flagThree = value;
    }

    public final int getByteSize() {
        // Adds 2 padding bytes when the record count is odd, so three records give 8 + 78 + 2 = 88
        // bytes.
        return 8 + records.size() * 26 + (records.size() % 2 == 0 ? 0 : 2);
    }

    public final byte[] toByteArray() {
        byte[] resultBytes = new byte[getByteSize()];
        byte[] countBytes = BigEndianBytes.intToBytes(getCount());

        resultBytes[0] = countBytes[0];
        resultBytes[1] = countBytes[1];
        resultBytes[2] = countBytes[2];
        resultBytes[3] = countBytes[3];

        // Flags are written in the order the constructor reads them: three, then one, then two.
        resultBytes[4] = DoubleBytes.toByte(isFlagThree());
        resultBytes[5] = DoubleBytes.toByte(isFlagOne());
        resultBytes[6] = DoubleBytes.toByte(isFlagTwo());
        resultBytes[7] = markerByte;
        for (int index = 0; index < records.size(); index++) {
            // Copies exactly 26 bytes from each record's toBytes output, which must be at least
            // that long; the padding for an odd count stays zero.
            System.arraycopy(records.get_Item(index).toBytes(), 0, resultBytes, 8 + index * 26, 26);
        }
        return resultBytes;
    }
}
