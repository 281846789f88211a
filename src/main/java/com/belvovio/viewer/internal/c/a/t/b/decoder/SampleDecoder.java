/*
 * Abstract TiffPixelConverter that passes options and frame size to its superclass and leaves
 * subclasses two decodeSamples forms: int samples written to a sink for a region, or byte samples
 * with extra RenderParameters.
 */
package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

public abstract class SampleDecoder extends TiffPixelConverter {
    protected SampleDecoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    public abstract void decodeSamples(int[] src, IntRectangle region, SinkWithMode sink);

    public abstract void decodeSamples(byte[] src, IntRectangle region, SinkWithMode sink, RenderParameters parameters);
}
