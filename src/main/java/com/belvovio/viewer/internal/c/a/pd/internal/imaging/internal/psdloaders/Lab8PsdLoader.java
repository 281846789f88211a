/*
 * Defines the loader for Lab images at 8 bits per channel. PsdLoaderBase creates and loads the
 * image, and this class only picks the 8-bit Lab decoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Lab8PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 8-bit LAB PSD loader
 */
public class Lab8PsdLoader extends PsdLoaderBase {

    public Lab8PsdLoader(ImageFactory imageFactory) {
        // Mode 9 is Lab in the header list. The depth of 8 separates this loader from
        // Lab16PsdLoader.
        super((short) 9, 8, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        return new Lab8PixelSource();
    }

}
