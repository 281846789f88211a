/*
 * Codec entry that accepts any PsdOptions, whatever its color mode, and supplies a
 * PsdIndexedImageCreator; getSize reports a fixed 0x40.
 */
package com.belvovio.viewer.internal.c.a.cd.g.psd;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageCodec2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PsdIndexedImageFactory implements ImageCodec2 {
    @Override
    public long getSize() {
        return 0x40;
    }

    @Override
    public boolean canHandle(ImageOptionsBase imageOptionsBase) {
        return TypeHelper.isOfType(imageOptionsBase, PsdOptions.class);
    }

    @Override
    public ImageFactory getFactory() {
        // Each call returns a new creator.
        return new PsdIndexedImageCreator();
    }
}
