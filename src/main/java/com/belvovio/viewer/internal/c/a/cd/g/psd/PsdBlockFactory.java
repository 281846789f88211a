/*
 * Codec entry that accepts TiffColorOptions and supplies a PsdBlockCreator to build the image;
 * getSize reports a fixed 0x4000.
 */
package com.belvovio.viewer.internal.c.a.cd.g.psd;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffColorOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageCodec2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PsdBlockFactory implements ImageCodec2 {
    @Override
    public long getSize() {
        return 0x4000;
    }

    @Override
    public boolean canHandle(ImageOptionsBase imageOptionsBase) {
        // Only the runtime type decides, so a TiffColorOptions instance is accepted whatever its
        // settings.
        return TypeHelper.isOfType(imageOptionsBase, TiffColorOptions.class);
    }

    @Override
    public ImageFactory getFactory() {
        // A new creator is returned on each call.
        return new PsdBlockCreator();
    }
}
