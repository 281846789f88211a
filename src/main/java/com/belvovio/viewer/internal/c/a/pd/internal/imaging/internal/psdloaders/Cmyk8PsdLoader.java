/*
 * Defines the loader for CMYK images at 8 bits per channel. PsdLoaderBase runs the load, and this
 * class supplies the 8-bit pixel source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Pixel8Source;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 8-bit CMYK PSD loader
 */
public class Cmyk8PsdLoader extends PsdLoaderBase {

    public Cmyk8PsdLoader(ImageFactory imageFactory) {
        // Mode 4 means CMYK. Rgb8PsdLoader uses the same Pixel8Source, so only the mode tells the
        // two loaders apart.
        super((short) 4, 8, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        return new Pixel8Source();
    }
}
