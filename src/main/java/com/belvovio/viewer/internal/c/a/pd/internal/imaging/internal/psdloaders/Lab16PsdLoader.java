/*
 * Defines the loader for Lab images at 16 bits per channel. PsdLoaderBase runs the load, and this
 * class supplies the 16-bit Lab decoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Lab16PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 16-bit LAB PSD loader
 */
public class Lab16PsdLoader extends PsdLoaderBase {

    public Lab16PsdLoader(ImageFactory imageFactory) {
        // Mode 9 is Lab in the PsdHeader list. Lab8PsdLoader differs from this class only in bit
        // depth and pixel source.
        super((short) 9, 16, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        return new Lab16PixelSource();
    }
}
