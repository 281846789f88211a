/*
 * Byte-array helpers for big-endian magnitudes: one strips leading zero bytes, one right-aligns
 * bytes in a zero-filled array of a fixed length, and one passes bytes to an RsaKey's crypt. Both
 * array helpers copy through copyRange, which also handles a source longer than its target.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

class ByteArrayUtils {
    /**
     * Returns the input array itself when it has no leading zero, and otherwise a shorter copy;
     * for example {0,0,5,7} gives index 2 and {5,7}.
     */
    public static byte[] stripLeadingZeros(byte[] bytes) {
        int index;
        // The bound stops one short of the end, so at least one byte survives: {0,0,0} becomes
        // {0}, and an empty array comes back unchanged.
        for (index = 0; index < bytes.length - 1; ++index) {
            if (bytes[index] != 0) {
                break;
            }
        }
        if (index > 0) {
            byte[] result = new byte[bytes.length - index];
            copyRange(bytes, index, result, 0, result.length);
            return result;
        }
        return bytes;
    }

    /**
     * Bytes are placed at the end of the new array, so {1,2} padded to 4 gives {0,0,1,2}. A longer
     * input loses its leading bytes: 5 bytes to length 3 gives a destination index of -2, so
     * source bytes 2 to 4 are kept.
     */
    public static byte[] padToLength(byte[] bytes, int length) {
        byte[] result = new byte[length];
        copyRange(bytes, 0, result, result.length - bytes.length, bytes.length);
        return result;
    }

    /**
     * Despite the name, this only returns key.crypt(bytes) and trims nothing itself.
     */
    public static byte[] trimLeadingZeros(RsaKey key, byte[] bytes) {
        return key.crypt(bytes);
    }

    // a negative destination index drops that many leading source elements
    private static void copyRange(Object source, int sourceIndex, Object destination, int destinationIndex, int length) {
        // Shifting the source start right by the overflow and shortening the copy by the same
        // amount fills the destination from index 0.
        if (destinationIndex < 0) {
            System.arraycopy(source, sourceIndex - destinationIndex, destination, 0, length + destinationIndex);
        } else {
            System.arraycopy(source, sourceIndex, destination, destinationIndex, length);
        }
    }
}
