/*
 * Holds a key array with a usable length, and encrypts data by writing it through a
 * TransformEncodeStream into an in-memory buffer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class EncryptionKey {
    private final byte[] key;
    private final int keyLength;

    EncryptionKey(byte[] key, int keyLength) {
        this.key = key;
        this.keyLength = keyLength;
    }

    /**
     * The buffer contents are captured as an array before the finally block disposes the memory
     * stream.
     */
    byte[] encrypt(byte[] clearData) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            TransformEncodeStream cs = createEncryptingStream(stream);
            cs.write(clearData, 0, clearData.length);
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    /**
     * Only the bytes from offset 0 up to keyLength are handed to the stream as the key.
     */
    TransformEncodeStream createEncryptingStream(Stream2 stream) {
        return new TransformEncodeStream(stream, key, 0, keyLength);
    }
}
