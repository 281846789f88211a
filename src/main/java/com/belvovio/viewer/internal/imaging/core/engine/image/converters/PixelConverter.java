/*
 * Base for the converters: decodeRow receives a row of packed int pixels, turns it into bytes
 * through the subclass's convertPixels, and forwards the result together with the row geometry to
 * one RowWriter.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.converters;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.RowDecoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public abstract class PixelConverter implements RowDecoder {
    private final RowWriter sink;

    public PixelConverter(RowWriter targetSink) {
        sink = targetSink;
    }

    @Override
    public void decodeRow(Rectangle2 sourceRectangle, int[] pixels, Point2 sourceOffset, Point2 dstOffset) {
        // The rectangle and both offsets go through copy(), while the byte array comes fresh from
        // convertPixels.
        sink.writeRow(sourceRectangle.copy(), convertPixels(pixels), sourceOffset.copy(), dstOffset.copy());
    }

    /**
     * Must return the bytes for the given pixels in the same order; the sink gets exactly this
     * array.
     */
    protected abstract byte[] convertPixels(int[] pixels);

}
