package com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark;

/**
 * Rotates the first length bytes of the array as one bit string, most significant bit of byte 0
 * first; bits pushed off one end come back in at the other.
 */
class BitShifter {
    private byte[] data;
    private int length;

    public BitShifter() {
        data = new byte[10];
        length = 0;
    }


    /**
     * Wraps the given array without copying it, so shifts change the caller's bytes. Count must be
     * at least 1.
     */
    public BitShifter(byte[] data, int count) {
        this.data = data;
        length = count;
    }

    /**
     * StreamCipher passes 1 to 7. Example: {0x81, 0x01} rotated left by 1 becomes {0x02, 0x03}.
     */
    public void shiftLeft(int bits) {
        int mask = 0;
        //calculate mask of the high #bits
        for (int i = 0; i < bits; i++) {
            mask |= 1 << (7 - i);
        }
        //high bits of the first byte, which wrap around to the last byte
        int head = (data[0] & mask) >> (8 - bits);
        for (int i = 0; i < length - 1; i++) {
            //shift the byte left and add the high #bits of the next byte
            data[i] = (byte) ((data[i] & 0xFF) << bits | ((data[i + 1] & mask) >> (8 - bits)));
        }
        //shift the last byte to left by #bits and add the bits from the beginning;
        data[length - 1] = (byte) ((0xFF & data[length - 1]) << bits | head);
    }

    /**
     * Undoes shiftLeft when bits and length are the same.
     */
    public void shiftRight(int bits) {
        //mask of the low #bits;
        int mask = (1 << bits) - 1;
        int tail = data[length - 1] & mask;
        //low bits of the last byte wrap around to the first byte
        for (int i = length - 1; i > 0; i--) {
            //shift the byte right and add the low #bits of the previous byte as its high bits
            data[i] = (byte) (((0xFF & data[i]) >>> bits) | ((data[i - 1] & mask)) << (8 - bits));
        }
        //shift the first byte to right by #bits and add the wrapped tail bits;
        data[0] = (byte) (((0xFF & data[0]) >>> bits) | (tail << (8 - bits)));
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

}
