/*
 * Defines the loader for grayscale images at 32 bits per channel. PsdLoaderBase handles creating
 * and loading the image, and this class only picks the 32-bit grayscale decoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Grayscale32Source;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 32-bit Grayscale PSD loader
 */
public class Grayscale32PsdLoader extends PsdLoaderBase {

    public Grayscale32PsdLoader(ImageFactory imageFactory) {
        // Mode 1 is Grayscale. The depth of 32 is one of the four bit depths that PsdHeader
        // accepts: 1, 8, 16 and 32.
        super((short) 1, 32, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        return new Grayscale32Source();
    }

}
