/*
 * Defines the loader for RGB images at 32 bits per channel. PsdLoaderBase creates, loads and, on
 * failure, disposes the image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Pixel32Source;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 32-bit RGB PSD loader
 */
public class Rgb32PsdLoader extends PsdLoaderBase {

    public Rgb32PsdLoader(ImageFactory imageFactory) {
        // Mode 3 is RGB, and 32 is the highest depth that PsdHeader accepts.
        super((short) 3, 32, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        return new Pixel32Source();
    }
}
