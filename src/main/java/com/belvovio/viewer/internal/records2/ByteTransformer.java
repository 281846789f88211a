/*
 * Runs a byte array through a newly created StreamTransform and disposes of that transform in a
 * finally block, even when transform throws.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.bytestream.StreamTransform;

public class ByteTransformer {

    public static byte[] transformBytes(byte[] data) {
        StreamTransform stream = StreamTransform.create();
        try {
            return stream.transform(data);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public ByteTransformer() {
    }
}
