/*
 * Registers format 1 at 32 bits per pixel and gives each reader a new Gray32Unpacker as its row
 * writer; the palette argument is ignored.
 */
package com.belvovio.viewer.internal.shared.libs.imaging.core.codecs;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactory;

public class Format1x32Factory extends ImageCodecFactory {

    public Format1x32Factory(PsdRasterFactory handlerFactory) {
        super((short) 1, 32, handlerFactory);
    }

    @Override
    protected PixelRowWriter createCodec(Palette palette) {
        return new com.belvovio.viewer.internal.pixels.Gray32Unpacker();
    }
}
