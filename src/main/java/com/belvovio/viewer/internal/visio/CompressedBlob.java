/*
 * Holds a blob whose input is LZSS-decoded when it is built. The decoded bytes are split into a
 * 4-byte header and a body, and the body goes to the base class. The header is handed to
 * loadHeader on the first load call.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.lang.io.ByteBuffer2;

class CompressedBlob extends BlobBase {
    private final byte[] data;
    private final byte[] buffer;

    CompressedBlob(byte[] src, int srcOffset, int srcLength) throws Exception {
        this(compress(src, srcOffset, srcLength), srcLength);
        // The delegated constructor sized buffer to srcLength, so the still-encoded input fits
        // exactly; Java requires this(...) to run before this copy.
        System.arraycopy(src, srcOffset, buffer, 0, srcLength);
    }

    CompressedBlob(byte[][] items, int bufSize) {
        super(items[1], 0, items[1].length);
        buffer = new byte[bufSize];
        this.data = items[0];
    }

    private boolean loaded;

    @Override
    void load() {
        // loaded makes repeated load calls parse the header only once.
        if (loaded)
            return;
        loadHeader(data);
        loaded = true;
    }

    // Splits the decoded data into a 4-byte header and the remaining body.
    public static byte[][] compress(byte[] src, int offset, int length) throws Exception {
        ByteBuffer2 stream = new ByteBuffer2(src, offset, length);
        LzssDecoder decoder = new LzssDecoder();
        byte[] bytes = decoder.decompressToBytes(stream);
        byte[][] items = new byte[2][];
        items[0] = new byte[4];
        // Decoded output shorter than 4 bytes makes this length negative, and the array creation
        // throws.
        items[1] = new byte[bytes.length - 4];
        System.arraycopy(bytes, 0, items[0], 0, 4);
        System.arraycopy(bytes, 4, items[1], 0, items[1].length);
        return items;
    }
}
