/*
 * Defines the loader for grayscale images at 16 bits per channel. PsdLoaderBase creates and loads
 * the image, and this class only picks the decoder for the channel samples.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Grayscale16Source;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 16-bit Grayscale PSD loader
 */
public class Grayscale16PsdLoader extends PsdLoaderBase {

    public Grayscale16PsdLoader(ImageFactory imageFactory) {
        // Mode 1 is Grayscale in the PsdHeader list. Together with the bit depth of 16, it fills
        // this loader's PsdLoaderOptions.
        super((short) 1, 16, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        return new Grayscale16Source();
    }
}
