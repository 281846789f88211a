/*
 * Shared loading logic for the PSD loaders. Each subclass fixes a color mode and a bit depth, and
 * also supplies a pixel source through createReader. The load method passes that source and the
 * stream to the ImageFactory. It then loads the image and disposes it if loading fails.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdLoaderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * Base class for PSD/PSB loader
 */
abstract class PsdLoaderBase implements ContainerElement {

    /**
     * Holds the color mode, compression method and bit depth. It is built once and never changes.
     */
    private final PsdLoaderOptions pixelFormat;

    private final ImageFactory factory;

    protected PsdLoaderBase(short colorMode, int bitsCount, ImageFactory imageFactory)
    {
        // The compression method is read from the factory once, at construction. A later change in
        // the factory will not affect this loader.
        this.pixelFormat = new PsdLoaderOptions(colorMode, imageFactory.getCompressionMethod(), bitsCount);
        this.factory = imageFactory;
    }

    @Override
    public PsdLoaderOptions getOptions() {
        return this.pixelFormat;
    }

    @Override
    public RasterImage load(OffsetStream stream, long startOffset, PsdHeader header, ColorPalette4 palette) {
        PathSegment4 channelSource = createReader(palette);
        // A fresh pixel source is created on every call, so loads do not share decoder state.
        RasterImage image = factory.createImage(stream, startOffset, header, channelSource);
        // The flag stays true until image.load() returns. Any exception thrown by load therefore
        // leads to disposal in the finally block.
        boolean failed = true;
        try {
            image.load();
            failed = false;
            return image;
        } finally {
            if (failed) {
                // Only an image that is Disposable gets cleaned up. On success the image is
                // returned undisposed, and the caller owns it.
                Disposable disposable = TypeHelper.as(image, Disposable.class);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Creates the pixel source decoder
     * @return A new instance of the pixel data source.
     */
    protected abstract PathSegment4 createReader(ColorPalette4 palette);

}
