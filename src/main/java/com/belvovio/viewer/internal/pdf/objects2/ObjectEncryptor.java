package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Stores implementation-specific encryption data for an object.
 */
public class ObjectEncryptor {

    private final byte[] data;
    private final int dataLength;

    /**
     * Initializes a new instance of the {@link ObjectEncryptor} class.
     */
    ObjectEncryptor(byte[] data, int dataLength) {
        this.data = data;
        this.dataLength = dataLength;
    }

    /**
     * Encrypts the specified byte sequence.
     */
    byte[] transform(byte[] data) {
        ByteStream stream = new ByteStream();
        try {
            wrapStream(stream).write(data, 0, data.length);
            return stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    TransformOutputStream wrapStream(OutputSink target) {
        return new TransformOutputStream(target, data, 0, dataLength);
    }
}
