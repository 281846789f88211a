/*
 * Holds a key and its usable length. It encrypts either a whole byte array in memory or, through
 * createStream, anything written to another stream.
 */
package com.belvovio.viewer.internal.core.engine.runtime.internal.encryption;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;

public class RC4Encryptor {
    private final byte[] key;
    /**
     * Number of leading key bytes the cipher uses; createObjectKey passes 10 or 16.
     */
    private final int keyLength;

    public RC4Encryptor(byte[] key, int keyLength) {
        this.key = key;
        this.keyLength = keyLength;
    }

    /**
     * Each call builds a fresh EncryptingStream, so the cipher is initialized anew per call. The
     * memory stream is disposed even if writing throws.
     */
    public byte[] encrypt(byte[] buffer) {
        MemoryStream2 buffers = new MemoryStream2();
        try {
            this.createStream(buffers).write(buffer, 0, buffer.length);
            byte[] result = buffers.toArray();
            return result;
        }
        finally {
            if (buffers != null) {
                buffers.dispose();
            }
        }
    }

    public EncryptingStream createStream(ByteStream innerStream) {
        return new EncryptingStream(innerStream, this.key, 0, this.keyLength);
    }
}
