/*
 * Defines the loader for RGB images at 8 bits per channel. PsdLoaderBase does the loading, and
 * this class only picks the pixel source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Pixel8Source;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 8-bit RGB PSD
 */
public class Rgb8PsdLoader extends PsdLoaderBase {

    public Rgb8PsdLoader(ImageFactory imageFactory) {
        // Mode 3 is RGB in the PsdHeader list.
        super((short) 3, 8, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        // This is the same source type that Cmyk8PsdLoader uses.
        return new Pixel8Source();
    }

}
