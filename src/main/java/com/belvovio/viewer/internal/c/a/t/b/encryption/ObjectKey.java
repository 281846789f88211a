/*
 * Holds a per-object key and how many of its leading bytes are used, and encrypts data with it
 * either in one call or through a stream wrapped around another output.
 */
package com.belvovio.viewer.internal.c.a.t.b.encryption;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;

public class ObjectKey {

    private final byte[] key;
    private final int keyLength;

    public ObjectKey(byte[] key, int keyLength) {
        this.key = key;
        this.keyLength = keyLength;
    }

    public byte[] encrypt(final byte[] data) {
        // Each call builds a new EncryptingStream with a freshly keyed cipher, so its output does
        // not depend on earlier calls. The buffer is disposed in finally even if encryption
        // throws.
        MemoryStream2 outputStream = new MemoryStream2();

        try {
            EncryptingStream stream = this.createStream(outputStream);
            stream.writeBytes(data, 0, data.length);
            return outputStream.toArray();
        } finally {
            if (outputStream != null) {
                outputStream.dispose();
            }
        }
    }

    public EncryptingStream createStream(final Stream2 inner) {
        return new EncryptingStream(inner, this.key, 0, this.keyLength);
    }
}
