/*
 * Holds a byte buffer copied from the constructor data, with low and high byte bounds, a line
 * counter and a scratch stream for encoded names. readEntry runs a RowReader over this decoder and
 * may take the high bound from the resulting row. flushPending scans the buffer from its end
 * against the tail's values. tail starts null, so attachTail must be called before flushPending or
 * readEntry scans a non-empty buffer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

class ScanlineDecoder {
    private MemoryStream2 buffer = new MemoryStream2();
    private byte lowValue;
    private byte highValue;
    private byte[] rowBytes;
    private int lineCount = 0;
    private MemoryStream2 scratch = new MemoryStream2();

    private ScanlineNode parent;
    private ScanlineNode tail;

    ScanlineDecoder(ScanlineNode parent, byte[] data, boolean leftFirst, boolean rightFirst) {
        this.lowValue = TypeHelper.toByte(Integer.valueOf(0), 9);
        this.highValue = TypeHelper.toByte(Integer.valueOf(255), 9);
        // The bounds default to 0 and 255. They are taken from data[0] and data[1] only when
        // exactly one of leftFirst and rightFirst is true, and data then needs at least two bytes.
        if (leftFirst != rightFirst) {
            this.lowValue = data[0];
            this.highValue = data[1];
        }
        this.buffer.write(data, 0, ArrayUtil.wrap(data).length());
        if (hasMarker(data)) {
            this.lineCount = 10;
        }
        // A parent that is not yet set gets value 0 before it is stored.
        if (!parent.isSet()) {
            parent.setValue(0);
        }
        this.parent = parent;
    }

    /**
     * Rebuilds rowBytes from data, keeping each byte's top bit and setting bit 1, so 0x85 becomes
     * 0x82 and 0x05 becomes 0x02. It then tests bit 3 of the first result.
     */
    boolean hasMarker(byte[] data) {
        this.rowBytes = new byte[ArrayUtil.wrap(data).length()];
        for (int i = 0; i < ArrayUtil.wrap(data).length(); i++) {
            rowBytes[i] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(data[i]), 6) & 0x80), 9);
            rowBytes[i] = TypeHelper.toByte(Integer.valueOf(TypeHelper.toInt(Byte.valueOf(rowBytes[i]), 6) | 2), 9);
        }
        return (TypeHelper.toInt(Byte.valueOf(rowBytes[0]), 6) & TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(8), 9)), 6)) == 8;
    }

    /**
     * Appends the name's bytes, in Encoding2's default encoding, to scratch, then updates the
     * counters. It returns true while scratch holds fewer than 16 bytes in total across all calls.
     */
    boolean appendName(byte[] data, String name) {
        final byte[] nameBytes = Encoding2.getEncoding().getBytes(name);
        this.scratch.write(nameBytes, 0, ArrayUtil.wrap(nameBytes).length());
        this.decrementCounter();
        return scratch.getLength() < 16;
    }

    /**
     * Stores the tail that RowReader and flushPending compare against, and returns the parent from
     * the constructor.
     */
    ScanlineNode attachTail(int[] values, ScanlineNode tail) {
        this.tail = tail;
        return this.parent;
    }

    /**
     * When flush is true, lowValue resets to 0 first. A ParserSettings level of exactly 255 is
     * lowered to 128 before the scan. The scan walks the last length / 2 + 1 bytes from the end,
     * so a 10-byte buffer covers indexes 9 down to 4. It counts bytes whose value is 255 into
     * lineCount and sets the depth to 128 on any mismatch with the tail.
     */
    void flushPending(boolean flush) {
        if (flush) {
            this.lowValue = TypeHelper.toByte(Integer.valueOf(0), 9);
        }
        if (this.buffer.getLength() > 0) {
            int count = TypeHelper.toInt(buffer.getLength(), 11) / 2 + 1;
            byte[] bytes = buffer.toByteArray();
            if (ParserSettings.getLevel() == 255) {
                ParserSettings.setLevel(128);
            }
            int index = ArrayUtil.wrap(bytes).length() - 1;
            for (int k = 0; k < count; k++) {
                if (TypeHelper.toInt(Byte.valueOf(bytes[index]), 6) == 255) {
                    this.lineCount++;
                }
                if (TypeHelper.toInt(Byte.valueOf(bytes[index]), 6) != TypeHelper.toInt(Byte.valueOf(TypeHelper.toByte(Integer.valueOf(tail.getValues()[index]), 9)), 6)) {
                    ParserSettings.setDepth(128);
                }
                index--;
            }
        }
    }

    void readEntry(String name, boolean flag) {
        RowReader rowReader = new RowReader(this);
        // Threshold and offset are both 5, so row[0] would be 10 if the loop did not overwrite it.
        // highValue is taken from row[9] only when the row has at least 10 slots.
        int[] row = rowReader.computeRow(TypeHelper.toLong(Integer.valueOf(5), 9), TypeHelper.toLong(Integer.valueOf(5), 9));
        if (ArrayUtil.wrap(row).length() >= 10) {
            this.highValue = TypeHelper.toByte(Integer.valueOf(row[9]), 9);
        }
    }

    /**
     * Adds 5 to lineCount unless it is exactly 10, so starting from 0 it goes 5, 10 and then stays
     * at 10. It always decrements lowValue, which as a byte wraps from -128 to 127.
     */
    private void decrementCounter() {
        if (this.lineCount != 10) {
            this.lineCount += 5;
        }
        this.lowValue--;
    }

    MemoryStream2 getBuffer() {
        return buffer;
    }

    byte getLowValue() {
        return lowValue;
    }

    byte getHighValue() {
        return highValue;
    }

    MemoryStream2 getScratch() {
        return scratch;
    }

    ScanlineNode getParent() {
        return parent;
    }

    ScanlineNode getTail() {
        return tail;
    }
}
