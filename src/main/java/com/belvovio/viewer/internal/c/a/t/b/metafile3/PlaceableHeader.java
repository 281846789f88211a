/*
 * Reads a fixed-size placeable header and throws InvalidOperationException2 when the XOR of its
 * first ten 16-bit words differs from the stored checksum. The bounds are exposed as a rectangle
 * at (0, 0) measuring right - left by bottom - top.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.io7.RecordReader;
import com.belvovio.viewer.internal.core.shared.imaging.runtime.InvalidOperationException2;

public class PlaceableHeader {
    private long key;
    private short handle;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private short inch;

    private long reserved;

    /// <summary>
    /// Checksum value for the previous 10 WORDs.
    /// </summary>
    private short checksum;

    public void read(RecordReader dataReader) {
        key = dataReader.readUInt32();
        handle = dataReader.readInt16();
        left = dataReader.readInt16();
        top = dataReader.readInt16();
        right = dataReader.readInt16();
        bottom = dataReader.readInt16();
        inch = dataReader.readInt16();
        reserved = dataReader.readUInt32();
        checksum = dataReader.readInt16();

        verifyChecksum();
    }

    private void verifyChecksum() {
        short x = 0;
        // Each 32-bit value counts as two words, low then high, so key 0x00030001 contributes
        // 0x0001 ^ 0x0003.
        x ^= (short) (key & 0xFFFF);
        x ^= (short) ((key & 0xFFFF0000) >> 16);
        x ^= handle;
        x ^= left;
        x ^= top;
        x ^= right;
        x ^= bottom;
        x ^= inch;
        x ^= (short) (reserved & 0xFFFF);
        x ^= (short) ((reserved & 0xFFFF0000) >> 16);
        if (x != checksum) {
            throw new InvalidOperationException2("Metafile checksum is invalid.");
        }
    }

    /**
     * Requires a positive width and height, so left 10 with right 10 is invalid.
     */
    public boolean isValid() {
        return right - left > 0
                && bottom - top > 0;
    }

    public FloatRectangle getBounds() {
        return new FloatRectangle(0,0,
                right - left,
                bottom - top);
    }
    
    public int getInch() {
        return inch;
    }
}
