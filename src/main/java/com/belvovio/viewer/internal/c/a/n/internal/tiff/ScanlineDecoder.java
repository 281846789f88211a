/*
 * Abstract base for decoders that turn sample data into output one scanline at a time, passing the
 * image options and dimensions unchanged to ImageDecoder.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tiff;

import com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;

public abstract class ScanlineDecoder extends ImageDecoder {
    protected ScanlineDecoder(TiffImageInfo dataOptions, int width, int height) {
        super(dataOptions, width, height);
    }

    /**
     * Each call receives a sample buffer, the target bounds and a writer to emit into.
     */
    public abstract void decodeScanline(int[] samples, Rectangle2 bounds, ControlledWriter writer);
}
