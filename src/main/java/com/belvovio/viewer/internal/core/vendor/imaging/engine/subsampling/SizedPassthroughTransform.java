/*
 * Unpacking counterpart of PassthroughTransform: it returns the input array as it is and reports
 * the data size as plain interleaved pixels, with no block packing.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

class SizedPassthroughTransform extends SubsampledImageBase implements SizedByteTransform {

    public SizedPassthroughTransform(TiffOptions2 options) {
        super(options);
    }

    @Override
    public final byte[] transform(byte[] data) {
        byte[] buffer = data;
        return buffer;
    }

    @Override
    public final int getBlockSize() {
        // Each pixel has luma, two chroma bytes and one byte per extra channel. With one extra
        // channel this is 4, so a 10x10 image totals 400 bytes, multiplied in long.
        return 1 + extraChannels + 2;
    }

    @Override
    public final long getTotalSize() {
        return (long) width * height * getBlockSize();
    }
}
