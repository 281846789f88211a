/*
 * Prm form whose low bit is always 0, with a 7-bit low field in bits 1–7 and a high field from bit
 * 8 upward. Decoding rejects odd values; encoding packs the two fields back together. The peek
 * method lets a caller choose between this form and the odd form before reading.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

public class PrmTwo extends PrmBase {
    private short low;
    private short high;

    public short getLow() {
        return low;
    }

    public void setLow(short value) {
        low = value;
    }

    public short getHigh() {
        return high;
    }

    public void setHigh(short value) {
        high = value;
    }

    @Override
    protected int getEncodedValue() {
        // Low must stay within 0–127 to round-trip; for example, low 0x80 shifts to 0x100 and
        // lands in high's bits.
        return (high << 8) | (getLow() << 1);
    }

    @Override
    protected void setEncodedValue(int encoded) {
        if ((encoded & 1) == 1)
            throw new ArgumentException2("'prm' structure is not valid");

        // For example, 0x1234 gives low = (0x1234 >> 1) & 0x7F = 0x1A and high = 0x12, and
        // encoding gives back 0x1200 | 0x34 = 0x1234.
        setLow((short) ((encoded >> 1) & 0x7F));
        high = (short) (encoded >> 8);
    }

    // peeks the next byte and rewinds; an even byte marks this form of prm
    public boolean isTypeOne(BinaryReader reader) {
        boolean result = true;

        if ((reader.readByte() & 0xff & 1) == 1) {
            result = false;
        }
        // The rewind happens whatever the result, so the stream position is unchanged after the
        // peek.
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 1);

        return result;
    }

    @Override
    public boolean equals(Object other) {
        final PrmTwo that = TypeHelper.castOrNull(other, PrmTwo.class);

        if (that == null) {
            return false;
        }

        return IntParser.areEqual(that.getEncodedValue(), getEncodedValue());
    }
}
