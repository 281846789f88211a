/*
 * Defines the loader for CMYK images stored at 16 bits per channel. PsdLoaderBase does the
 * loading, and this class only chooses the pixel source that decodes the channel data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.Pixel16Source;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * 16-bit CMYK PSD loader
 */
public class Cmyk16PsdLoader extends PsdLoaderBase {

    public Cmyk16PsdLoader(ImageFactory imageFactory) {
        // Color mode 4 is CMYK in the PsdHeader color mode list. The compression method comes from
        // the factory.
        super((short) 4, 16, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        return new Pixel16Source();
    }

}
