/*
 * Describes a table header with an entry count, four reserved ints, a data length, a timestamp and
 * an entry array sized from the count. toBytes serializes all of these through BinaryWriter into a
 * byte array. Callers fill the entries through getEntries, which returns the array the header
 * itself holds.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.lib.mail.mime.array.streams.MemoryStream2;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

class TableHeader2 {
    private final byte entryCount;
    private final int[] reserved = new int[4];
    private final long dataLength;
    private final TableEntry3[] entries;
    private FileTimeValue timestamp;

    public TableHeader2(byte entryCount, long dataLength, long timestamp) {
        this.entryCount = entryCount;
        this.dataLength = dataLength;
        this.timestamp = new FileTimeValue(timestamp);

        // The count is read as unsigned, so a byte of -1 gives 255 slots.
        entries = new TableEntry3[(int) this.entryCount & 0xFF];
    }

    public final TableEntry3[] getEntries() {
        return entries;
    }

    public final FileTimeValue getTimestamp() {
        return timestamp;
    }

    public final long getDataLength() {
        return dataLength;
    }

    public final int[] getReserved() {
        return reserved;
    }

    public final byte getEntryCount() {
        return entryCount;
    }

    public final byte[] toBytes() {
        MemoryStream2 str = new MemoryStream2();
        try {
            BinaryWriter wr = new BinaryWriter(str);
            // The layout is a marker byte, the count, the four reserved ints, the data length, the
            // timestamp ticks and a zero long. After that, each entry writes its offset as a long,
            // its size as an int and both flags.
            wr.writeByte((byte) 0x7C);
            wr.writeByte(getEntryCount());
            for (int u : getReserved())
                wr.writeInt(u);

            wr.writeLong(dataLength);
            wr.writeLong(timestamp.getTicks());
            wr.writeLong((long) 0);
            for (TableEntry3 entry : getEntries()) {
                wr.writeLong(entry.getOffset());
                wr.writeInt(entry.getSize());
                wr.writeByte(entry.getFlagA());
                wr.writeByte(entry.getFlagB());
            }

            wr.flush();
            return str.toArray();
        } finally {
            // The memory stream is disposed even when a write throws. The array is taken from it
            // before disposal.
            if (str != null)
                str.dispose();
        }
    }

    /**
     * Replaces the timestamp with a new FileTimeValue rather than changing the existing one.
     */
    public final void setTimestamp(long value) {
        timestamp = new FileTimeValue(value);
    }
}
