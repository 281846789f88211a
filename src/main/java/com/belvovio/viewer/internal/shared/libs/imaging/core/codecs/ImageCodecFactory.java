/*
 * Pairs a format number and bit depth with a wrapped reader factory, exposes them as a ColorInfo,
 * and builds readers on request. createReader asks the subclass for a row writer and hands it to
 * the wrapped factory with the stream arguments. It then initializes the reader before returning
 * it.
 */
package com.belvovio.viewer.internal.shared.libs.imaging.core.codecs;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.shared.libs.imaging.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorInfo;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactory;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactoryWithOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRowReader;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

public abstract class ImageCodecFactory implements PsdRasterFactoryWithOptions {

    private final ColorInfo header;
    private final PsdRasterFactory handlerFactory;

    /**
     * Calls getColorMode at once, so handlerFactory must not be null, and the color mode is fixed
     * in the ColorInfo for the factory's lifetime.
     */
    protected ImageCodecFactory(short format, int bitsPerPixel, PsdRasterFactory handlerFactory) {
        this.header = new ColorInfo(format, handlerFactory.getColorMode(), bitsPerPixel);
        this.handlerFactory = handlerFactory;
    }

    @Override
    public ColorInfo getDecoder() {
        return this.header;
    }

    @Override
    public PsdRowReader createReader(StreamContainer reader, long rasterOffset, PsdHeader psdHeader, Palette palette, ProviderStreamSource providerStreamSource1, ProviderStreamSource providerStreamSource2, ContextOptions contextOptions) {
        // createCodec runs on every call, so a subclass that returns a new writer each time gives
        // every reader its own.
        PsdRowReader handler = handlerFactory.createReader(reader, rasterOffset, psdHeader, createCodec(palette), providerStreamSource1, providerStreamSource2, contextOptions);
        // Callers receive the reader only after initialize has run.
        handler.initialize();
        return handler;
    }

    protected abstract PixelRowWriter createCodec(Palette palette);
}
