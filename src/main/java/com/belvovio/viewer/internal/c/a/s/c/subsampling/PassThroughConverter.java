/*
 * Returns the input unchanged while reporting sizes for interleaved, non-subsampled data.
 * getPixelSize gives 3 + extraSamples bytes per pixel, and getDataSize multiplies that by width ×
 * height.
 */
package com.belvovio.viewer.internal.c.a.s.c.subsampling;

import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

class PassThroughConverter extends SubsamplingLayout implements SizedConverter {

    public PassThroughConverter(TiffOptions2 options) {
        super(options);
    }

    @Override
    public final byte[] convert(byte[] data) {
        return data;
    }

    @Override
    public final int getPixelSize() {
        return 1 + this.extraSamples + 2;
    }

    @Override
    public final long getDataSize() {
        return this.width * this.height * getPixelSize();
    }
}
