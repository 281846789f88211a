/*
 * Supplies LZW decompression to AbstractStripDecoder. Each strip gets a new LzwStreamDecoder bound
 * to the strip reader and the predictor set through setPredictor, and decodeChunk passes the
 * requested byte count straight to it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.strips;

import com.belvovio.viewer.internal.compression3.LzwStreamDecoder;
import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;

public class LzwStripDecoder extends AbstractStripDecoder {
    private int predictor;
    private LzwStreamDecoder decoder;

    public LzwStripDecoder(com.belvovio.viewer.internal.layout4.internal.options.TiffImageInfo imageInfo, int rows, int stripSize, ColorPair colorPair) {
        super(imageInfo, rows, stripSize, colorPair);
    }

    public void setPredictor(int predictor) {
        this.predictor = predictor;
    }

    @Override
    protected void initStrips(com.belvovio.viewer.internal.common.api.imaging.internal.ccitt.StripReader2 stripReader) {
        // The predictor must be set before decoding starts, since it is read here whenever a strip
        // begins.
        decoder = new com.belvovio.viewer.internal.compression3.LzwStreamDecoder(stripReader, predictor);
        decoder.reset();
    }

    @Override
    protected Settings decodeChunk(byte[] bytesCopy, int count) {
        return this.decoder.decode(bytesCopy, count);
    }
}
