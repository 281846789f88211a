/*
 * Holds one object's key and the number of key bytes to use, and encrypts with a new
 * EncryptingStream on every call, so separate encrypt calls and streams never share cipher state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class ObjectCipher {
    private final byte[] key;
    private final int keyLength;

    public ObjectCipher(byte[] key, int keyLength) {
        this.key = key;
        this.keyLength = keyLength;
    }

    public byte[] encrypt(byte[] buffer) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            createEncryptingStream(stream).write(buffer, 0, buffer.length);
            // The array is read back only after the whole buffer has passed through the cipher,
            // and the memory stream is disposed even if encryption throws.
            return stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public EncryptingStream createEncryptingStream(Stream stream) {
        return new EncryptingStream(stream, key, 0, keyLength);
    }
}
