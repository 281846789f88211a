/*
 * Extends the raw data settings with a slot for the PngRowReader that the decoding steps share.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.pngreading;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;

public class PngDecoderState extends RawDataSettings2 {

    private PngRowReader decoder;

    public PngRowReader getDecoder() {
        return decoder;
    }

    public void setDecoder(PngRowReader decoder) {
        this.decoder = decoder;
    }
}
