/*
 * Defines the loader for indexed-color images. Unlike the other shown loaders, it passes the
 * palette it is given on to its pixel source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdloaders;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelsources.IndexedPixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PathSegment4;

/**
 * Indexed 8-bit PSD loader
 */
public class IndexedPsdLoader extends PsdLoaderBase {

    public IndexedPsdLoader(ImageFactory imageFactory) {
        // Mode 2 is Indexed. PsdHeader rejects indexed images at any depth other than 8, so no
        // other indexed depth can load.
        super((short) 2, 8, imageFactory);
    }

    @Override
    protected PathSegment4 createReader(ColorPalette4 palette) {
        // The palette maps each pixel index to a color.
        return new IndexedPixelSource(palette);
    }

}
