/*
 * Hands each block of samples to an ImageBlockWriter that is built lazily on the first
 * decodeSamples call from the stored width and height, that call's target and the options.
 */
package com.belvovio.viewer.internal.imaging.shared.engine.formats.tiffencoder;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.tiff.convert.SampleCodec;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public class BlockPixelEncoder extends SampleCodec {

    private final int height;
    private final int width;
    private ImageBlockWriter writer;

    public BlockPixelEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void decodeSamples(int[] samples, Rectangle2 rect, ImageSink target) {
        // The writer keeps the target from the first call, and later calls reuse it even when they
        // pass a different target.
        if (writer == null) {
            writer = new ImageBlockWriter(width, height, target, getOptions());
        }
        writer.writeBlock(samples, rect.copy());
    }
}
