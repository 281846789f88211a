/*
 * Encodes a length that is a multiple of 8 as a single byte holding length / 8, under format type
 * code 2.
 */
package com.belvovio.viewer.internal.objectdeclarations;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.core.shared.runtime.internal.io6.StreamReader;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class Compressed1Format extends LengthFormat {
    @Override
    public long getLength() {
        return 1;
    }

    @Override
    public byte getType() {
        return 2;
    }

    /**
     * Accepts multiples of 8 up to 255 * 8 = 2040; 96 passes, while 100 and 2048 do not.
     */
    public static boolean isValidLength(long length) {
        return length % TypeCast.widen(Byte.valueOf((byte) 8), 6) == 0
                && length <= (((1 << 8) - 1) * 8);

    }

    @Override
    public byte[] toBytes() {
        return new byte[]
                {
                        (byte) (this.getValue() / TypeCast.widen((byte) 8, 6))
                };
    }

    @Override
    public void setValue(long value) {
        if (!isValidLength(value))
            throw new InvalidOperationException("Length value for Compressed1 format is incorrect.");
        super.setValue(value);
    }

    @Override
    public void read(StreamReader reader) {
        // Reverses toBytes, so a stored byte of 12 becomes 96; it stores through assignValue,
        // which skips the isValidLength check in setValue.
        this.assignValue(TypeCast.widen(reader.readByte(), 6) * 8L);
    }
}
