/*
 * Hands back the very array it was given, neither copied nor changed, for data that
 * createTransform does not subsample. The base constructor still runs all of its option checks.
 */
package com.belvovio.viewer.internal.core.vendor.imaging.engine.subsampling;

import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

class PassthroughTransform extends SubsampledImageBase implements ByteTransform {

    public PassthroughTransform(TiffOptions2 options) {
        super(options);
    }

    @Override
    public final byte[] transform(byte[] data) {
        byte[] buffer = data;
        return buffer;
    }
}
