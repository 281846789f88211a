package com.belvovio.viewer.internal.c.a.a.c.jpeg;

/**
 * Base class for writing scan segment data.
 */
public abstract class SegmentBase {
    /**
     * Writes data to the specified output stream.
     */
    public abstract void writeTo(JpegFrameHeader output);

    /**
     * Create a block of data for recording
     */
    public static BlockAccessor createBlock(int mcuIndex, byte[] data, int offset, ComponentInfo frame, int sampleIndex) {
        // The horizontal factor is counted in bits and rounded up to whole bytes, so 8 gives 1 and
        // 12 gives 2.
        int bytesPerSample = (frame.getHorizontalFactor() + 7) / 8;
        // The start position skips sampleIndex samples past offset.
        return new BufferCursor(data, offset, bytesPerSample, sampleIndex * bytesPerSample);
    }

    /**
     * Create a jpegLsCoder record
     */
    protected static JpegLsEncoder createEncoder(JpegFrameHeader output, ComponentInfo frame, FilterState header) {
        // Each call wraps output in a new BitWriter, so no bit state carries over between calls.
        AbstractDecoder traitsFactory = ConnectionFilter.createTraits(frame);
        BitWriter blocks = new BitWriter(output);
        JpegLsEncoder coder = new JpegLsEncoder(traitsFactory, frame, blocks);
        coder.setFilterState(header);
        return coder;
    }
}
