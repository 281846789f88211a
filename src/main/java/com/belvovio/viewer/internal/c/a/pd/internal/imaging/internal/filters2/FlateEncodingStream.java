package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression.DeflateCompressor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class FlateEncodingStream extends WriteOnlyStream {

    /**
     * Create a deflate stream which return compressed data.
     *
     * @param stream The compressed data.
     */
    FlateEncodingStream(Stream2 stream) {
        super(stream);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Each write is compressed by its own DeflateCompressor call, and no state is kept between
        // writes.
        compressChunk(new ByteArrayBuffer(buffer), offset, count);
    }

    /**
     * Compresses a block of data into the base stream.
     *
     * @param buffer The data to compress.
     * @param offset The offset in the buffer to compress.
     * @param count  The number of bytes in the buffer to compress.
     */
    public void compressChunk(ByteArrayBuffer buffer, int offset, int count) {
        // This method is public and takes a ByteArrayBuffer directly, so callers can skip the
        // wrapping done in write.
        DeflateCompressor.compress(buffer, offset, count, baseStream, 1);
    }
}
