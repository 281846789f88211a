/*
 * Feeds strips through an LzwBitDecoder built from the strip reader and the configured predictor.
 * The decoder is rebuilt and reset each time StripDecoder starts a strip.
 */
package com.belvovio.viewer.internal.ccitt;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.lib.core.engine.imaging.fax.StreamDecoder;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.LzwBitDecoder;

/**
 * Strip decoder with predictor support.
 */
public class PredictiveStripDecoder extends StripDecoder {
    private LzwBitDecoder predictorDecoder;
    private int predictor;

    public PredictiveStripDecoder(TiffOptions2 options, int width, int height, BackgroundColor fillSource) {
        super(options, width, height, fillSource);
    }

    /**
     * Only read when initDecoder runs, so a change takes effect at the next strip start.
     */
    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    @Override
    protected void initDecoder(StreamDecoder reader) {
        this.predictorDecoder = new LzwBitDecoder(reader, this.predictor);
        // Resetting right after construction makes every strip begin from a fresh decoder state.
        this.predictorDecoder.reset();
    }

    @Override
    protected JpegImage2 decodeStrip(byte[] buffer, int length) {
        // Both the buffer and the requested byte length are passed straight through to the LZW
        // decoder.
        return this.predictorDecoder.decode(buffer, length);
    }
}
