/*
 * Registers format 0 at 1 bit per pixel and gives each reader a new MonoBitExpander as its row
 * writer; the palette argument is ignored.
 */
package com.belvovio.viewer.internal.shared.libs.imaging.core.codecs;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PixelRowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdRasterFactory;

public class Format0Factory extends ImageCodecFactory {

    public Format0Factory(PsdRasterFactory handlerFactory) {
        super((short) 0, 1, handlerFactory);
    }

    @Override
    protected PixelRowWriter createCodec(Palette palette) {
        return new com.belvovio.viewer.internal.pixels.MonoBitExpander();
    }
}
