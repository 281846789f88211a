/*
 * Creates blobs from byte arrays by wrapping the array in a ByteArraySource.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.s.c.streams.ByteArraySource;

public class BlobFactory {
    public BlobFactory() {
    }

    public static Blob2 fromBytes(byte[] data) {
        return new ByteArraySource(data);
    }
}
