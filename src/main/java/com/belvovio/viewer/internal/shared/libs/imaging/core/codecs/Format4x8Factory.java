/*
 * Registers format 4 at 8 bits per pixel and gives each reader a new InvertedEightBitUnpacker as
 * its row writer; the palette argument is ignored.
 */
package com.belvovio.viewer.internal.shared.libs.imaging.core.codecs;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactory;

public class Format4x8Factory extends ImageCodecFactory {

    public Format4x8Factory(PsdRasterFactory handlerFactory) {
        super((short) 4, 8, handlerFactory);
    }

    @Override
    protected PixelRowWriter createCodec(Palette palette) {
        return new com.belvovio.viewer.internal.pixels.InvertedEightBitUnpacker();
    }
}
