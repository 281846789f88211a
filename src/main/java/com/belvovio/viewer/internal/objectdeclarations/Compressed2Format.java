/*
 * Two-byte counterpart of Compressed1Format under type code 3: stores length / 8 as a 16-bit
 * quantity, so lengths up to 524280 in steps of 8 fit.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.runtime.internal.io6.StreamReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class Compressed2Format extends LengthFormat {
    @Override
    public long getLength() {
        return 2;
    }

    @Override
    public byte getType() {
        return 3;
    }

    public static boolean isValidLength(long length) {
        return length % TypeCast.widen(Byte.valueOf((byte) 8), 6) == 0
                && length <= ((1 << 16) - 1) * 8;
    }

    @Override
    public byte[] toBytes() {
        // The mask keeps the low 16 bits of the quotient; a length of 4096 is stored as 512.
        return BitConverter2.getBytes((int) ((this.getValue() / TypeCast.widen(Byte.valueOf((byte) 8), 6)) & 0xFFFF));
    }

    @Override
    public void setValue(long value) {
        if (!isValidLength(value))
            throw new InvalidOperationException("Length value for Compressed2 format is incorrect.");

        super.setValue(value);
    }

    @Override
    public void read(StreamReader reader) {
        // Multiplies the unsigned 16-bit value read by 8 and stores it without setValue's
        // validation.
        this.assignValue(TypeCast.widen(reader.readUInt16(), 8) * 8L);
    }
}
