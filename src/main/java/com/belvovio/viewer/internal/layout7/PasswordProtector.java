/*
 * Applies a password-derived XOR to streams held by an ArchiveWriter. The password is cut to at
 * most 15 bytes and hashed into a 16-bit key and a 16-bit verifier, which are compared with the
 * stored value; only on a match is a 16-byte key block built from the password and key and applied
 * to the WordDocument stream, the named stream and the Data stream. All derivation draws on the
 * three static tables.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class PasswordProtector
{
    /**
     * keyTableA is indexed by password length minus one, giving the starting key for lengths 1 to
     * 15.
     */
    private static short[] keyTableA;
    /**
     * Read from index 104 downwards, seven entries per password byte, so a 15-byte password
     * reaches index 0.
     */
    private static short[] keyTableB;
    /**
     * Supplies the bytes that fill the key block beyond the password.
     */
    private static byte[] keyTableC;
    
    PasswordProtector() {
    }
    
    // Checks the password against the stored hash, then XORs the document streams with the derived 16-byte key.
    static void applyPasswordProtection(final ArchiveWriter writer, final int n, final String s, final String s2) throws Exception {
        // A wrong password throws ModelException before any stream is touched.
        final byte[] bytesToPassword;
        if (computePasswordHash(bytesToPassword = passwordToBytes(s2)) != n) {
            throw new ModelException("The document password is incorrect.");
        }
        final byte[] keyBlock = createKeyBlock(bytesToPassword);
        // WordDocument keeps its first 68 bytes; the other two streams are processed from offset
        // 0.
        xorStreamWithKey(keyBlock, writer.getRootStorage().getStream("WordDocument"), 68);
        xorStreamWithKey(keyBlock, writer.getRootStorage().getStream(s), 0);
        xorStreamWithKey(keyBlock, writer.getRootStorage().getStream("Data"), 0);
    }
    
    // The first n bytes are restored unchanged; zero bytes and bytes equal to the key byte are left as they are.
    private static void xorStreamWithKey(final byte[] array, final ByteBuffer2 byteBuffer2, final int n) throws Exception {
        if (byteBuffer2 == null) {
            return;
        }
        // Saving the header here and writing it back at the end lets the loop below run from
        // position 0 over the whole stream.
        final byte[] array2 = new byte[n];
        byteBuffer2.seek(0L);
        byteBuffer2.read(array2, 0, n);
        byteBuffer2.seek(0L);
        int n2 = 0;
        // The key index cycles 0 to 15 with the stream position, so byte p uses key byte p mod 16.
        while (byteBuffer2.getPosition() < byteBuffer2.getLength()) {
            final byte original = (byte)byteBuffer2.readByte();
            final byte b = (byte)(original & 0xFF ^ (array[n2] & 0xFF));
            if (original != 0 && b != 0) {
                // Steps back one byte so the write replaces the byte just read; with key byte
                // 0x21, 0x41 becomes 0x60.
                byteBuffer2.seek(byteBuffer2.getPosition() - 1L);
                byteBuffer2.writeByte((byte)(original & 0xFF ^ (array[n2] & 0xFF)));
            }
            ++n2;
            n2 %= 16;
        }
        byteBuffer2.seek(0L);
        byteBuffer2.write(array2, 0, n);
    }
    
    private static byte[] passwordToBytes(final String s) {
        // Each character contributes one byte from the default charset, taking the last byte when
        // the first is zero.
        final byte[] array = new byte[Math.min(s.length(), 15)];
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < array.length; ++i) {
            final byte[] charBytes = CharsetInfo.getDefault().getBytes(charArray, i, 1);
            array[i] = ((charBytes[0] != 0) ? charBytes[0] : charBytes[charBytes.length - 1]);
        }
        return array;
    }
    
    private static int computePasswordHash(final byte[] array) {
        // Key goes in the high 16 bits and verifier in the low 16 bits; key 0x1234 and verifier
        // 0xABCD give 0x1234ABCD.
        final short n = computeKey(array);
        final short verifier = computeVerifier(array);
        return (int)((n & 0xFFFF) << 16 & 0xFFFFFFFFL) + (verifier & 0xFFFF);
    }
    
    private static short computeVerifier(final byte[] array) {
        // Prefixes the password with its length byte, then folds the bytes from last to first.
        final byte[] array2 = new byte[array.length + 1];
        array2[0] = (byte)array.length;
        ArrayReverser.copy(array, 0, array2, 1, array.length);
        short n = 0;
        for (int i = array2.length - 1; i >= 0; --i) {
            // 15-bit rotate left
            n = (short)(((n & 0xFFFF & 0x4000) == 0 ? 0 : 1) & 0xFFFF | (short)((short)((n & 0xFFFF) << 1) & 0x7FFF) & 0xFFFF);
            n ^= (short)(array2[i] & 0xFF);
        }
        return (short)((n & 0xFFFF) ^ 0xCE4B);
    }
    
    /**
     * Each position p is XORed with the key's low byte when p is even and its high byte when odd,
     * then rotated right by one bit; positions past the password take keyTableC entries.
     */
    private static byte[] createKeyBlock(final byte[] array) {
        final short n = computeKey(array);
        final byte[] array2 = new byte[16];
        int length;
        if ((length = array.length) % 2 == 1) {
            array2[length] = xorBytes(PasswordProtector.keyTableC[0], (byte)((n & 0xFFFF) >>> 8));
            array2[--length] = xorBytes(array[array.length - 1], (byte)(n & 0xFFFF));
        }
        while (length > 0) {
            array2[--length] = xorBytes(array[length], (byte)((n & 0xFFFF) >>> 8));
            array2[--length] = xorBytes(array[length], (byte)(n & 0xFFFF));
        }
        // Fill the remaining bytes from the end using the pad table.
        int n2 = array2.length - 1;
        int n3;
        for (int i = 15 - array.length; i > 0; --i, n3 = i--, array2[n2--] = xorBytes(PasswordProtector.keyTableC[n3], (byte)(n & 0xFFFF))) {
            array2[n2--] = xorBytes(PasswordProtector.keyTableC[i], (byte)((n & 0xFFFF) >>> 8));
        }
        return array2;
    }
    
    private static short computeKey(final byte[] array) {
        // An empty password makes the index -1, so this lookup throws
        // ArrayIndexOutOfBoundsException.
        short n = PasswordProtector.keyTableA[array.length - 1];
        int n2 = 104;
        // Walks bytes from last to first; for each, bits 6 down to 0 decide which keyTableB
        // entries are XORed in.
        for (int i = array.length - 1; i >= 0; --i) {
            byte b = array[i];
            for (int j = 0; j < 7; ++j, b <<= 1, --n2) {
                if ((b & 0xFF & 0x40) != 0x0) {
                    n = (short)(n & 0xFFFF ^ PasswordProtector.keyTableB[n2] & 0xFFFF);
                }
            }
        }
        return n;
    }
    
    private static byte xorBytes(final byte b, final byte b2) {
        // XORs the two bytes and rotates right by one bit; for example 0x03 becomes 0x81.
        return rotateBitsRight((byte)((b & 0xFF) ^ (b2 & 0xFF)));
    }
    
    private static byte rotateBitsRight(final byte b) {
        return (byte)(((b & 0xFF) >>> 1 | (b & 0xFF) << 7) % 256);
    }
    
    static {
        PasswordProtector.keyTableA = new short[] { -7696, 7439, -13156, -31552, 4364, 3600, -3634, 12606, 6258, -7879, -11249, -31495, 10252, -22166, 20163 };
        PasswordProtector.keyTableB = new short[] { -20740, 19929, -25678, 10053, 20106, -25324, 10761, 31585, -2366, -603, -5269, -14601, -25137, 11199, 17763, -30010, 1453, 2906, 5812, 11624, 23248, 885, 1770, 3540, 7080, 14160, 28320, -8896, -10167, -24397, 20807, -23922, 21821, -21894, 17621, 28485, -8566, -21195, 19019, -27498, 14605, 29210, -5341, -14745, -25361, 10751, 21502, -22532, 24537, 18387, -28762, 3949, 7898, 15796, 31592, -2352, -18335, 24803, -15930, -27731, 14203, 28406, -8724, 17824, -29888, 1697, 3394, 6788, 13576, 27152, -21935, 17539, -30458, 557, 1114, 2228, 4456, 30388, -4760, -13583, -31293, 7079, 14158, 28316, 14128, 28256, -9024, -22111, 17251, -31034, 7597, 13105, 26210, -13116, -30295, 883, 1766, 3532, 4129, 8258, 16516, -32504, 4657, 9314, 18628 };
        PasswordProtector.keyTableC = new byte[] { -69, -1, -1, -70, -1, -1, -71, Byte.MIN_VALUE, 0, -66, 15, 0, -65, 15, 0 };
    }
}
