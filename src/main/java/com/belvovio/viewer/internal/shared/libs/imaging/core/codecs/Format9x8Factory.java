/*
 * Registers format 9 at 8 bits per pixel and gives each reader a new LabPixelConverter as its row
 * writer; the palette argument is ignored.
 */
package com.belvovio.viewer.internal.shared.libs.imaging.core.codecs;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactory;

public class Format9x8Factory extends ImageCodecFactory {

    public Format9x8Factory(PsdRasterFactory handlerFactory) {
        super((short) 9, 8, handlerFactory);
    }

    @Override
    protected PixelRowWriter createCodec(Palette palette) {
        return new com.belvovio.viewer.internal.pixels.LabPixelConverter();
    }
}
