/*
 * Base for boxes that write themselves to an ImageSource as a header followed by the bytes from
 * getData. The header holds a 32-bit length and the 32-bit type from getType, plus a 64-bit length
 * in one branch; subclasses supply the type and data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.boxes;

import com.belvovio.viewer.internal.c.a.ps.internal.io.BigEndianBinaryWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.io.Stream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public abstract class Box {
    protected abstract int getType();

    protected abstract void setType(int value);

    protected abstract byte[] getData();

    public void writeTo(ImageSource imageSource, boolean lastBox) {
        byte[] boxData = getData();

        // Init box header
        long sizeOfHeader = 8;
        long boxSize = sizeOfHeader + boxData.length;
        // The last box writes length 0; any other box writes header plus data, e.g. 100 data bytes
        // give 108.
        long sizeOfLBox = lastBox ? (long) 0 : boxSize & 0xffffffffL;
        // Equals 2 * 2147483647 + 2 = 4294967296, i.e. 2^32, the bound for using the plain 32-bit
        // length field.
        long twoPowerOfThirtyTwo = (long) 2 * Integer.MAX_VALUE + 2;

        BigEndianBinaryWriter br = new BigEndianBinaryWriter(Stream.getDefault(), imageSource, false);
        try {
            if (boxSize <= twoPowerOfThirtyTwo) {
                br.writeUInt32(sizeOfLBox);
                br.writeInt32(this.getType());
            } else if (lastBox) {
                br.writeUInt32(sizeOfLBox);
                br.writeInt32(this.getType());
            } else {
                // A length field of 1 marks that the real length follows the type as a 64-bit
                // value.
                br.writeUInt32(1L); // special value
                br.writeInt32(this.getType());
                br.writeUInt64(sizeOfLBox);
            }
        } finally {
            br.dispose();
        }

        imageSource.write(boxData, 0, boxData.length);
    }
}
