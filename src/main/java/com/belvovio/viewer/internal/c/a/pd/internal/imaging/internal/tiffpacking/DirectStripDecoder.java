/*
 * Passes strip pixels unchanged through a row writer into the caller's output sink.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.TiffOptions3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;

/**
 * Writes strip pixels straight through a row writer without further
 * compression. The rectangle parameter is ignored.
 */
public class DirectStripDecoder extends TiffRowWriter {
    private final PixelRowWriter decoder;

    public DirectStripDecoder(TiffOptions3 options, int width, int height) {
        super(options, width, height);
        // The writer is built eagerly here, so each decode call reuses the same writer.
        this.decoder = TiffRowWriter.createWriter(this.getOptions(), width, height, this.getChannels());
    }

    @Override
	public void decode(int[] buffer, Rectangle2 rectangle, PixelSink output) {
        // A null buffer makes the call a no-op; otherwise the row writer pushes rows straight into
        // the given sink.
        if (buffer != null)
            this.decoder.writeRows(buffer, output);
    }
}
