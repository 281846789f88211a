/*
 * Image creator that reports format code 64 and accepts only options whose runtime type is
 * DiagonalPaintContext.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.ImageCreator;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.options.DiagonalPaintContext;

public class ImageFactory implements ImageCreator {
    @Override
    public final long getSupportedFormat() {
        return 64;
    }

    @Override
    public final boolean canCreate(ImageOptionsBase options) {
        return TypeHelper.isOfType(options, DiagonalPaintContext.class);
    }

    @Override
    public final Image2 createInstance() {
        // Each call returns a new PsdImageCreator, so callers never share an instance.
        return new PsdImageCreator();
    }
}
