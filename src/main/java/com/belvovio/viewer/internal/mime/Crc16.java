/*
 * Computes a 16-bit CRC bit by bit with polynomial 0x1021, and reads and writes big-endian
 * integers for SectorHeader and ArmorDecoder. Each message bit is shifted into the low end of the
 * register, and 0x1021 is XORed in whenever the bit shifted out was set. The register stays within
 * 16 bits and becomes the finished checksum only after 16 zero bits follow the message; crcOfZeros
 * and the second loop of crcFinish supply those bits.
 */
package com.belvovio.viewer.internal.mime;

class Crc16 {
    static int crcOfZeros(int checksum) {
        byte[] zeros = new byte[2];
        return crcUpdate(zeros, 0, zeros.length, checksum);
    }

    /**
     * Feeds value count times in a row, for repeated runs; a count of zero or less returns a
     * unchanged.
     */
    static int crcByte(byte value, int count, int a) {
        int result = a;
        byte lv = value;
        while (0 < count--) {
            lv = value;
            for (int i = 0; i < 8; i++) {
                int b = result & 0xffff & 0x8000;
                result = ((result & 0xffff) << 1) | ((lv & 0xff) >> (8 - 1));
                if ((b & 0xffff) != 0) {
                    result = (result & 0xffff) ^ 0x1021;
                }

                lv = (byte) ((lv & 0xff) << 1);
            }
        }
        return result;
    }

    /**
     * Covers indexes offset up to offset plus length, exclusive, continuing from register value a.
     */
    static int crcUpdate(byte[] data, int offset, int length, int a) {
        Guard.notNull(data, EncodedStrings.decode(new byte[]{}));

        int result = a;
        for (int i = offset; i < offset + length; i++) {
            byte lv = data[i];
            for (int j = 0; j < 8; j++) {
                int b = result & 0xffff & 0x8000;
                result = ((result & 0xffff) << 1) | ((lv & 0xff) >> (8 - 1));
                if ((b & 0xffff) != 0) {
                    result = (result & 0xffff) ^ 0x1021;
                }

                lv = (byte) ((lv & 0xff) << 1);
            }
        }

        return result;
    }

    /**
     * offset is a length: hashes data[0] up to offset from a zero register, then adds 16 zero
     * bits, the same as crcUpdate from 0 followed by crcOfZeros.
     */
    static int crcFinish(byte[] data, int offset) {
        int chk = 0;
        for (int j = 0; j < offset; j++) {
            byte lv = data[j];
            for (int k = 0; k < 8; k++) {
                int b = chk & 0xffff & 0x8000;
                chk = ((chk & 0xffff) << 1) | ((lv & 0xff) >> (8 - 1));
                if ((b & 0xffff) != 0) {
                    chk = (chk & 0xffff) ^ 0x1021;
                }

                lv = (byte) ((lv & 0xff) << 1);
            }
        }

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 8; j++) {
                int b = chk & 0xffff & 0x8000;
                chk = (chk & 0xffff) << 1;
                if ((b & 0xffff) != 0)
                    chk = (chk & 0xffff) ^ 0x1021;
            }
        }
        return chk;
    }

    /**
     * Big-endian, returning the byte count so callers can add it to their offset; 0x01020304 is
     * written as 01 02 03 04.
     */
    static int writeInt32(byte[] dest, int destOffset, long source) {
        dest[destOffset] = (byte) (int) ((source & 0xff000000L) >> 24);
        dest[destOffset + 1] = (byte) (int) ((source & 0x00ff0000L) >> 16);
        dest[destOffset + 2] = (byte) (int) ((source & 0x0000ff00L) >> 8);
        dest[destOffset + 3] = (byte) (int) ((source & 0x000000ffL));
        return 4;

    }

    static int writeInt16(byte[] dest, int destOffset, int source) {
        dest[destOffset] = (byte) (((source & 0xffff) & 0xff00) >> 8);
        dest[destOffset + 1] = (byte) ((source & 0xffff) & 0xff);
        return 2;
    }

    /**
     * Big-endian; values of 0x80000000 and above come back negative as an int.
     */
    static int readInt32(byte[] source, int offset) {
        return (int) (((((long) (source[offset] & 0xff) << 8 & 0xffffffffL | source[offset + 1] & 0xff) << 8
                & 0xffffffffL | source[offset + 2] & 0xff) << 8 & 0xffffffffL | source[offset + 3] & 0xff)
                & 0xffffffffL);
    }

    /**
     * Returns 0 to 65535 with the first byte high.
     */
    static int readInt16(byte[] source, int offset) {
        return (int) (((long) source[offset] & 0xff) << 8 & 0xffffffffL | source[offset + 1] & 0xff);
    }
}
