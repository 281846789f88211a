/*
 * Defines the loader for RGB images at 16 bits per channel. PsdLoaderBase handles the load, and
 * this class supplies the 16-bit pixel source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Pixel16Source;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 16-bit RGB PSD loader
 */
public class Rgb16PsdLoader extends PsdLoaderBase {

    public Rgb16PsdLoader(ImageFactory imageFactory) {
        // Mode 3 is RGB in the PsdHeader list.
        super((short) 3, 16, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        // Cmyk16PsdLoader returns this same source type, so the color mode is what separates the
        // two loaders.
        return new Pixel16Source();
    }

}
