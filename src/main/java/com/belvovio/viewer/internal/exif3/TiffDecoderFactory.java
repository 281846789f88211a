/*
 * Accepts a stream only when both CellType checks pass; the signature test runs first, so
 * isSupported runs only on a matching signature. getDecoder returns a new JpegLoader2 on each
 * call.
 */
package com.belvovio.viewer.internal.exif3;

import com.belvovio.viewer.internal.imaging.lib.common.drawing.decoding.DecoderSelector;
import com.belvovio.viewer.internal.imaging.lib.common.drawing.decoding.SessionFactory;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.c.a.s.c.jpeg.JpegLoader2;

public class TiffDecoderFactory implements DecoderSelector {
    @Override
    public final boolean accepts(SubRangeStream stream, RenderState options) {
        return CellType.hasTiffSignature(stream) && CellType.isSupported(stream);
    }

    @Override
    public final SessionFactory getDecoder() {
        return new JpegLoader2();
    }
}
