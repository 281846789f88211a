/*
 * Runs each cached block's pixels through ImageFilters.adjustBrightness with the configured level,
 * changing them in place. Before flushing, it applies the same call to the palette entries of
 * images that have a palette, so the pixel data and the palette get the same transformation.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.imaging.core.ps.collections.generic.arrays.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.imaging.core.ps.internal.binary.PixelBuffer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.imaging.pixels3.ImageFilters;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels3.PixelCacheProcessor;

import java.util.Iterator;

public class PosterizeFilter extends PixelCacheProcessor {
    /**
     * Passed unchanged to ImageFilters.adjustBrightness for both the pixels and the palette.
     */
    private final int level;

    public PosterizeFilter(RasterImage3 rasterImage, Rectangle2 bounds, int level) {
        super(rasterImage, bounds);
        this.level = level;
    }

    @Override
    protected void beginBatch(Func0<IGenericArray<PixelBuffer>> forEachBlock) {
        // Each block's pixel array is changed in place, and the iterator is disposed when it is
        // Disposable.
        Iterator iterator = forEachBlock.execute().iterator();
        try {
            while (iterator.hasNext()) {
                ImageFilters.adjustBrightness(((PixelBuffer) iterator.next()).getPixels(), this.level);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void onBeforeFlush() {
        // The palette entries are read out as ARGB values, transformed and installed as a new
        // palette; images without a palette skip this step.
        ColorPalette2 palette = getSource().getPaletteOrNull();
        if (palette != null) {
            int[] grayscaleImage = palette.getArgb32Entries();
            ImageFilters.adjustBrightness(grayscaleImage, this.level);
            getSource().setPalette(new ArgbPalette(grayscaleImage));
        }
    }
}
