/*
 * Abstract base, built on ScanlineConverterFactory, for codecs that take an int sample array and a
 * region and hand the result to an ImageSink; subclasses implement decodeSamples.
 */
package com.belvovio.viewer.internal.tiff.convert;

import com.belvovio.viewer.internal.tiff.drawing.Rectangle;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;
import com.belvovio.viewer.internal.tiff.options2.TiffOptions2;

public abstract class SampleCodec
        extends ScanlineConverterFactory {
    protected SampleCodec(final TiffOptions2 dataOptions, final int width, final int height) {
        super(dataOptions, width, height);
    }

    public abstract void decodeSamples(int[] samples, Rectangle region, ImageSink sink);
}
