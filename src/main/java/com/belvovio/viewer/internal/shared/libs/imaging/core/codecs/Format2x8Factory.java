/*
 * Registers format 2 at 8 bits per pixel. Each reader gets a new PaletteIndexUnpacker built from
 * the palette passed to createReader.
 */
package com.belvovio.viewer.internal.shared.libs.imaging.core.codecs;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactory;

public class Format2x8Factory extends ImageCodecFactory {

    public Format2x8Factory(PsdRasterFactory handlerFactory) {
        super((short) 2, 8, handlerFactory);
    }

    @Override
    protected PixelRowWriter createCodec(Palette palette) {
        return new com.belvovio.viewer.internal.pixels.PaletteIndexUnpacker(palette);
    }
}
