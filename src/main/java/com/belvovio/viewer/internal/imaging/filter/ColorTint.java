/*
 * Pre-processor that tints a rectangle of a raster image by passing red, green and blue scale
 * factors to ImageFilters.applyGamma. The pixel cache calls beginBatch with batches of buffers
 * whose pixels are changed in place, and calls onBeforeFlush before writing back, where the image
 * palette, when present, gets the same factors so indexed colours match the pixel data.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelBuffer;
import com.belvovio.viewer.internal.imaging.pixels3.ImageFilters;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels3.PixelCacheProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.IGenericArray;

import java.util.Iterator;

/**
 * The color tint pre-processor. 
 *
 */
public class ColorTint extends PixelCacheProcessor {

    /**
     * Per-channel factors, fixed at construction and passed unchanged to every applyGamma call,
     * for pixels and palette entries alike.
     */
    private final float redScale;
    private final float greenScale;
    private final float blueScale;

    public ColorTint(RasterImage3 image, Rectangle2 rectangle, float redScale, float greenScale, float blueScale) {
        super(image, rectangle.copy());
        this.blueScale = blueScale;
        this.greenScale = greenScale;
        this.redScale = redScale;
    }

    @Override
    protected void beginBatch(Func0<IGenericArray<PixelBuffer>> pixelBuffers) {
        // The buffers are fetched once per batch; the iterator is disposed in the finally block
        // when it is Disposable, even if applyGamma throws.
        Iterator iterator = pixelBuffers.execute().iterator();
        try {
            while (iterator.hasNext()) {
                ImageFilters.applyGamma(((PixelBuffer) iterator.next()).getPixels(), redScale, greenScale, blueScale);
            }
        } finally {
            if (TypeHelper.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void onBeforeFlush() {
        ColorPalette2 imagePalette = this.getSource().getPaletteOrNull();
        if (imagePalette != null) {
            // The ARGB entries are tinted and installed as a new ArgbPalette; without a palette
            // nothing happens here.
            int[] palette = imagePalette.getArgb32Entries();
            ImageFilters.applyGamma(palette, redScale, greenScale, blueScale);
            this.getSource().setPalette(new ArgbPalette(palette));
        }
    }
}
