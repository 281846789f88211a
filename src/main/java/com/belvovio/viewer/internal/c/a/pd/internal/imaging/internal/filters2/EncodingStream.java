package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.util.Arrays;

class EncodingStream extends WriteOnlyStream {
    /**
     * These three values are passed unchanged to ImageEncoder.encode on every write.
     */
    private final int blockSize;
    private final float scale;
    private final int quality;

    /**
     * Create a stream which encodes input data using {@link ImageEncoder}.
     *
     * @param stream    The output stream.
     * @param blockSize The block size.
     * @param scale     The scale
     * @param quality   The quality.
     */
    EncodingStream(Stream2 stream, int blockSize, float scale, int quality) {
        super(stream);
        this.blockSize = blockSize;
        this.scale = scale;
        this.quality = quality;
    }

    /**
     * Encodes a sequence of bytes.
     *
     * @param buffer The input data.
     * @param offset The zero-based byte offset in buffer at which to begin.
     * @param count  The number of bytes.
     */
    @Override
    public void write(byte[] buffer, int offset, int count) {
        // A new encoder is configured on every call, non-progressive and without optimized coding.
        // Nothing carries over from one write to the next.
        ImageEncoder encoder = new ImageEncoder();
        encoder.setMode(1);
        encoder.setOptimizeCoding(false);
        encoder.setProgressive(false);
        byte[] data = (offset == 0 && count == buffer.length) ? buffer : Arrays.copyOfRange(buffer, offset, offset + count);
        encoder.encode(data, blockSize, scale, quality, baseStream);
    }
}
