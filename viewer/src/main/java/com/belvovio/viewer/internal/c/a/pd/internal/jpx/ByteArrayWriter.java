/*
 * Stores, for each index, two unsigned 16-bit values (A and B) and one unsigned 32-bit value,
 * splitting each value into bytes kept in separate parallel arrays. Setters check the range, then
 * store the shifted bytes; getters mask each byte with 0xFF and shift it back. All eight arrays
 * share the constructor's length, and an index outside it throws ArrayIndexOutOfBoundsException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpx;

class ByteArrayWriter {

    private final byte[] highBytesA;
    private final byte[] lowBytesA;
    private final byte[] highBytesB;
    private final byte[] lowBytesB;
    private final byte[] byte3, byte2, byte1, byte0;


    public ByteArrayWriter(int length) {

        highBytesA = new byte[length];
        lowBytesA = new byte[length];
        highBytesB = new byte[length];
        lowBytesB = new byte[length];

        byte3 = new byte[length];
        byte2 = new byte[length];
        byte1 = new byte[length];
        byte0 = new byte[length];
    }

    public void setShortA(int index, int val) {
        // An out-of-range value throws NumberFormatException before anything is written, so the
        // stored bytes stay unchanged.
        checkShortRange(val);

        // For example, 4660 (0x1234) stores high 0x12 and low 0x34, and getShortA rebuilds 0x12 <<
        // 8 | 0x34 = 4660.
        highBytesA[index] = (byte) (val >> 8);
        lowBytesA[index] = (byte) val;
    }

    public void setShortB(int index, int val) {
        checkShortRange(val);

        highBytesB[index] = (byte) (val >> 8);
        lowBytesB[index] = (byte) val;
    }

    public void setUnsignedInt(int index, long val) {
        if (val < 0 || val > 4294967295L) {
            throw new NumberFormatException("Value out of range [0, 4,294,967,295]: " + val);
        }

        // Bytes are kept from most significant (byte3) to least significant (byte0). 4294967295
        // stores -1 in all four arrays, and masking restores each as 255.
        byte3[index] = (byte) (val >> 24);
        byte2[index] = (byte) (val >> 16);
        byte1[index] = (byte) (val >> 8);
        byte0[index] = (byte) val;

    }

    public int getShortA(int index) {
        return combineShort(highBytesA[index], lowBytesA[index]);
    }

    public int getShortB(int index) {
        return combineShort(highBytesB[index], lowBytesB[index]);
    }

    public long getUnsignedInt(int index) {
        return combineInt(byte3[index], byte2[index], byte1[index], byte0[index]);
    }


    private void checkShortRange(int val) {
        if (val < 0 || val > 65535) {
            throw new NumberFormatException("Value out of range [0, 65535]:" + val);
        }
    }

    public int combineShort(byte high, byte low) {
        // Masking with 0xFF undoes the sign extension of Java's signed byte. For example, a stored
        // high byte of -1 becomes 255, not -1.
        return (((int) (high & 0xFF)) << 8) | ((int) (low & 0xFF));
    }

    public long combineInt(byte b3, byte b2, byte b1, byte b0) {
        // Each masked byte is widened to long before shifting, so a top byte of 255 gives
        // 4278190080 instead of a negative int.
        return ((long) (b3 & 0xFF) << 24) | ((long) (b2 & 0xFF) << 16) | ((long) (b1 & 0xFF) << 8) | (long) (b0 & 0xFF);
    }
}
