/*
 * Decodes byte arrays to strings by XORing them with a repeating 20-byte key and reading the
 * result as UTF-8. The key is loaded once, when the class initializes, from a fixed position in a
 * bundled resource, so every decode call depends on that resource being present.
 */
package com.belvovio.viewer.internal.mime;

import java.io.InputStream;
import java.nio.charset.Charset;

class XorStrings {
    private static final Charset utf8 = Charset.forName("UTF-8");
    private static final byte[] key = loadKey();

    static String decode(byte[] data) {
        // The caller's array is changed in place, so decoding the same array twice XORs it back to
        // its original bytes.
        xorInPlace(data);
        return new String(data, utf8);
    }

    // the key is read from a fixed offset of a bundled resource
    private static byte[] loadKey() {
        byte[] result = new byte[20];
        try {
            InputStream input = XorStrings.class
                  .getResourceAsStream("/com/belvovio/viewer/internal/c/a/e/tz.dat");
            try {
                input.skip(265029);
                input.read(result);
            } finally {
                input.close();
            }
        } catch (Exception ex) {
            throw new IllegalAccessError();
        }
        return result;
    }

    private static void xorInPlace(byte[] data) {
        // The byte at index i uses key[i % 20], so the byte at index 21 uses key[1].
        for (int index = 0; index<data.length; ++index)
            data[index] ^= key[index % key.length];
    }
}
