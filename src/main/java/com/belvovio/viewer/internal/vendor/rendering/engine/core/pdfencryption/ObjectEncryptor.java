/*
 * Holds one object's key and RC4-encrypts data through RC4OutputStream, either into a fresh memory
 * buffer or onto a stream the caller supplies.
 */
package com.belvovio.viewer.internal.vendor.rendering.engine.core.pdfencryption;

import com.belvovio.viewer.internal.vendor.rendering.engine.core.io.MemoryStream;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.io.Stream;

public class ObjectEncryptor {
    /**
     * Only the first objectKeyLength bytes serve as the key, and the array may be longer.
     */
    private final byte[] objectKey;
    private final int objectKeyLength;

    public ObjectEncryptor(byte[] objectKey, int objectKeyLength) {
        this.objectKey = objectKey;
        this.objectKeyLength = objectKeyLength;
    }

    /**
     * Each call starts a new cipher, so the same input always gives the same output.
     */
    public final byte[] encryptBytes(byte[] data) {
        MemoryStream buffer = new MemoryStream();

        try {
            this.createEncryptingStream(buffer).write(data, 0, data.length);
            return buffer.toArray();
        } finally {
            if (buffer != null) {
                buffer.dispose();
            }

        }
    }

    public final RC4OutputStream createEncryptingStream(Stream baseStream) {
        return new RC4OutputStream(baseStream, this.objectKey, 0, this.objectKeyLength);
    }
}
