/*
 * Registers the wmf and wmz file kinds and supplies WmfFormatHandler exporters for WMF options.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Exporter;
import com.belvovio.viewer.internal.common.graphics.imaging.ExporterProvider;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.resampling.FormatRegistry;
import com.belvovio.viewer.internal.common.graphics.imaging.imageoptions.WmfImageOptions;

public class WmfFormatProvider implements ExporterProvider {

    public WmfFormatProvider() {
        // Every construction registers both entries again; wmz differs only by options with
        // compression turned on.
        FormatRegistry.register("wmf", new WmfImageOptions(), 1L << 15);

        WmfImageOptions compressedWmf = new WmfImageOptions();
        compressedWmf.setCompress(true);
        FormatRegistry.register("wmz", compressedWmf, 1L << 27);
    }

    @Override
    public long getSupportedFormat() {
        // Same format code as the wmf registration above.
        return (1L << 15);
    }

    @Override
    public boolean canExport(Image2 image, ExportOptions exportOptions) {
        // Decided by the options type alone; the image is not examined.
        return exportOptions instanceof WmfImageOptions;
    }

    @Override
    public Exporter createInstance() {
        // A new handler per call, since each handler keeps per-export state in its container
        // field.
        return new WmfFormatHandler();
    }
}
