package com.belvovio.viewer.internal.layout6;

import java.io.InputStream;
import java.nio.charset.Charset;

class StringDecoder {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] key = loadKey();

    // Decodes the array in place with the XOR key and returns it as text.
    static String decode(byte[] array) {
        xorDecrypt(array);
        return new String(array, UTF8);
    }

    // Reads the 20-byte key from a fixed offset inside a bundled resource.
    private static byte[] loadKey() {
        byte[] result = new byte[20];
        try {
            final InputStream rs = StringDecoder.class.getResourceAsStream(new String(new byte[]{}, UTF8));
            try {
                rs.skip(385515);
                rs.read(result);
            } finally {
                rs.close();
            }
        } catch (Exception ex) {
            throw new IllegalAccessError();
        }
        return result;
    }

    private static void xorDecrypt(byte[] array) {
        for (int i = 0; i < array.length; ++i) {
            array[i] = (byte) (array[i] ^ key[i % key.length]);
        }
    }
}
