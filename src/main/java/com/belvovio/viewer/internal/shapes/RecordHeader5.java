package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

/**
 * Record header class
 */
class RecordHeader5 {
    //<summary>
    //Flags field
    //</summary>
    int flags;
    //<summary>
    //Extra field 1
    //</summary>
    byte extraByte1 = 0x1E;
    //<summary>
    //Extra field 2
    //</summary>
    byte extraByte2;
    //<summary>
    //Length of header data
    //</summary>
    int length = 21;

    //<summary>
    //Copies all fields from another header
    //</summary>
    void copyFrom(RecordHeader5 src) {
        flags = src.flags;
        extraByte1 = src.extraByte1;
        extraByte2 = src.extraByte2;
        length = src.length;
    }

    //<summary>
    //Initializes record header
    //</summary>
    //<param name="data">Initial data</param>
    void readFrom(byte[] data) {
        // Length comes from byte 12 and flags from bytes 16..19. Extra bytes are read only when
        // length covers them, otherwise they keep their prior values.
        int len = data[12] & 0xFF;

        length = len;
        flags = ByteConverter2.toInt32(data, 16);
        if (len > 20) {
            extraByte1 = data[20];
        }
        if (len > 21) {
            extraByte2 = data[21];
        }
    }

    //<summary>
    //Converts to array of bytes
    //</summary>
    //<returns>Byte data</returns>
    byte[] toBytes() {
        // A four-byte prefix is followed by the body at offset 4, which uses the positions
        // readFrom reads. length must be at least 20 for the flag copy to fit, and the (byte) cast
        // wraps values above 255.
        byte[] d = new byte[4 + length];

        d[0] = 99;
        d[1] = 8;
        d[2] = (byte) length;

        int offset = 4;
        d[offset + 0] = 99;
        d[offset + 1] = 8;

        d[offset + 12] = (byte) length;

        byte[] buffer = ByteConverter2.getBytes(flags);
        System.arraycopy(buffer, 0, d, offset + 16, 4);

        if (length > 20) {
            d[offset + 20] = extraByte1;
        }

        if (length > 21) {
            d[offset + 21] = extraByte2;
        }

        return d;
    }

    boolean isOption2Set() {
        return (flags & 0x2) != 0;
    }

    /**
     * Touches only bit 0x2 and leaves the other flags unchanged.
     */
    void setOption2(boolean value) {
        if (value) {
            flags |= 0x2;
        } else {
            flags &= ~0x2;
        }
    }

    boolean isOption4Set() {
        return (flags & 0x4) != 0;
    }

    void setOption4(boolean value) {
        if (value) {
            flags |= 0x4;
        } else {
            flags &= ~0x4;
        }
    }
}
