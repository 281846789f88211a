/*
 * Returns the input array itself, unchanged; construction still runs the SubsamplingLayout checks.
 */
package com.belvovio.viewer.internal.c.a.s.c.subsampling;

import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;

class IdentityConverter extends SubsamplingLayout implements Converter {
    public IdentityConverter(TiffOptions2 options) {
        super(options);
    }

    @Override
    public final byte[] convert(byte[] data) {
        return data;
    }
}
