/*
 * Codec entry that accepts TiffOptions2 and supplies a PsdPatternCreator to build the image;
 * getSize reports a fixed 32.
 */
package com.belvovio.viewer.internal.c.a.cd.g.psd;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageCodec2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PsdPatternFactory implements ImageCodec2 {
    @Override
    public long getSize() {
        return 32;
    }

    @Override
    public boolean canHandle(ImageOptionsBase imageOptionsBase) {
        // Only the runtime type of the options is checked, so any TiffOptions2 instance is
        // accepted.
        return TypeHelper.isOfType(imageOptionsBase, TiffOptions2.class);
    }

    @Override
    public ImageFactory getFactory() {
        return new PsdPatternCreator();
    }
}
