/*
 * Feeds int pixel rows to a FaxStreamEncoder made on the first readInts call. The encoder is built
 * from the stored width and height, the options and that first call's sink; sinks passed in later
 * calls are ignored. Disposal releases the encoder at most once and then hands this object to
 * Placeholder.release.
 */
package com.belvovio.viewer.internal.c.a.s.c.fax;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.common.engine.presentation.core.streams.FlushableSink;
import com.belvovio.viewer.internal.tiff5.TiffArrayType;
import com.belvovio.viewer.internal.common.engine.presentation.core.tiffoptions.TiffOptions;
import com.belvovio.viewer.internal.common.engine.presentation.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;

/**
 * Передает строки пикселей в лениво создаваемый FaxStreamEncoder.
 */
public class StripDecoder extends TiffArrayType implements Disposable {
    private final int stripWidth;
    private final int stripHeight;
    private FaxStreamEncoder pixelWriter;
    private boolean disposed;

    public StripDecoder(TiffOptions options, int width, int height) {
        super(options, width, height);
        stripWidth = width;
        stripHeight = height;
    }

    @Override
    public void readInts(int[] src, IntRect hdr, FlushableSink dst) {
        if (pixelWriter == null) {
            pixelWriter = new FaxStreamEncoder(stripWidth, stripHeight,
                    dst, getOptions());
        }

        pixelWriter.addRow(src, hdr.copy());
    }

    @Override
    public final void dispose() {
        releaseResources(true);
        Placeholder.release(this);
    }

    /**
     * The finally block marks the object disposed even if the encoder's dispose throws, so a
     * second call does nothing. With disposing false, nothing is released.
     */
    private void releaseResources(boolean disposing) {
        if (!disposed) {
            try {
                if (disposing && pixelWriter != null) {
                    pixelWriter.dispose();
                    pixelWriter = null;
                }
            } finally {
                disposed = true;
            }
        }
    }


    @Override
    public void readBytes(byte[] src, IntRect hdr, FlushableSink dst, RasterSettings targetColorSettings) {

        // Byte input is rejected; only readInts is handled.
        throw new NotSupportedException2();
    }
}
