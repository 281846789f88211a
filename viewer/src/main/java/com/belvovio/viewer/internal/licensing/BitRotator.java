/*
 * Rotates the first length bytes of data in place as one bit string with data[0] most significant,
 * so bits pushed off one end come back at the other; rotateLeft undoes rotateRight by the same
 * count.
 */
package com.belvovio.viewer.internal.licensing;

class BitRotator {
    private final byte[] data;
    private final int length;

    public BitRotator(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /**
     * StreamCipher passes counts of 1 to 7. Example: [0x81, 0x01] rotated by 1 becomes [0x02,
     * 0x03], the top bit of data[0] wrapping into bit 0 of the last byte.
     */
    public void rotateLeft(int count) {
        int mask = 0;

        int carry;
        for (carry = 0; carry < count; ++carry) {
            mask |= 1 << 7 - carry;
        }

        carry = (data[0] & mask) >> 8 - count;

        for (int i = 0; i < length - 1; ++i) {
            data[i] = (byte) ((data[i] & 255) << count | (data[i + 1] & mask) >> 8 - count);
        }

        data[length - 1] = (byte) ((data[length - 1] & 255) << count | carry);
    }

    /**
     * The low count bits of the last byte wrap into the top of data[0]; [0x02, 0x03] rotated by 1
     * returns to [0x81, 0x01].
     */
    public void rotateRight(int count) {
        int mask = (1 << count) - 1;
        int carry = data[length - 1] & mask;

        for (int i = length - 1; i > 0; --i) {
            data[i] = (byte) ((data[i] & 255) >>> count | (data[i - 1] & mask) << 8 - count);
        }

        data[0] = (byte) ((data[0] & 255) >>> count | carry << 8 - count);
    }

    public byte[] getData() {
        return data;
    }
}
