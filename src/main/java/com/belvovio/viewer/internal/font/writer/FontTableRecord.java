/*
 * Holds the values of one font header as public fields and writes them out in a fixed order
 * through writeTo. TrueTypeFontWriter.build fills most of these fields with the same values it
 * writes into its own buffer. It stores the four Unicode range values in widths and the two code
 * page ranges in advances.
 */
package com.belvovio.viewer.internal.font.writer;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FontTableRecord {
    public long offset;
    public long length;
    public long baseAddress;
    public long extent;
    public byte[] payload;
    public byte flagsA;
    public byte flagsB;
    public long timeStamp;
    public int flagsC;
    public int count;
    public long[] widths;
    public long[] advances;
    public long lastValue;
    public long[] offsets;
    public int lengthA;
    public int countA;
    public byte[] dataA;
    public int lengthB;
    public int countB;
    public byte[] dataB;
    public int lengthC;
    public int countC;
    public byte[] dataC;
    public int lengthD;
    public int countD;
    public byte[] dataD;
    public int lengthE;
    public int countE;

    /**
     * Writes the fields in declaration order and the arrays element by element, so widths,
     * advances and offsets must all be non-null before the call. Each of dataA to dataD follows
     * its length and count only when that count passes the check below.
     */
    public void writeTo(BinaryWriter binaryWriter) {
        binaryWriter.write(offset);
        binaryWriter.write(length);
        binaryWriter.write(baseAddress);
        binaryWriter.write(extent);
        binaryWriter.write(payload);
        binaryWriter.write(flagsA);
        binaryWriter.write(flagsB);
        binaryWriter.write(timeStamp);
        binaryWriter.write(flagsC);
        binaryWriter.write(count);
        for (long value : widths) {
            binaryWriter.write(value);
        }

        for (long value : advances) {
            binaryWriter.write(value);
        }

        binaryWriter.write(lastValue);
        for (long value : offsets) {
            binaryWriter.write(value);
        }

        binaryWriter.write(lengthA);
        binaryWriter.write(countA);
        // Only the low 16 bits of countA are tested, so a count of 65536 masks to 0 and skips
        // dataA, while a count of 3 writes it. The same rule applies to the B, C and D blocks.
        if ((countA & 65535) != 0)
            binaryWriter.write(dataA);

        binaryWriter.write(lengthB);
        binaryWriter.write(countB);
        if ((countB & 65535) != 0)
            binaryWriter.write(dataB);

        binaryWriter.write(lengthC);
        binaryWriter.write(countC);
        if ((countC & 65535) != 0)
            binaryWriter.write(dataC);

        binaryWriter.write(lengthD);
        binaryWriter.write(countD);
        if ((countD & 65535) != 0)
            binaryWriter.write(dataD);

        binaryWriter.write(lengthE);
        binaryWriter.write(countE);
    }
}
