/*
 * Pre-processor that changes a rectangle of a raster image through the pixel cache: the cache
 * hands it batches of pixel buffers, and it passes each buffer's pixels, with the stored amount,
 * to ImageFilters.adjustContrast, which changes them in place. Before the cache flushes, the image
 * palette, if there is one, goes through the same call, so indexed images get their colour table
 * changed as well as their cached pixels.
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
 * The brightness pre-processor.
 */
public class Brightness extends PixelCacheProcessor {
    private final float amount;

    public Brightness(RasterImage3 image, Rectangle2 rectangle, float amount) {
        super(image, rectangle.copy());
        this.amount = amount;
    }

    @Override
    protected void beginBatch(Func0<IGenericArray<PixelBuffer>> pixelBuffers) {
        // execute() runs once per batch to supply the buffers; the finally block disposes the
        // iterator when it implements Disposable, even if a filter call throws.
        Iterator iterator = pixelBuffers.execute().iterator();
        try {
            while (iterator.hasNext()) {
                ImageFilters.adjustContrast(((PixelBuffer) iterator.next()).getPixels(), this.amount);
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
            // Palette entries are changed as ARGB ints and installed as a new ArgbPalette; images
            // with no palette skip this step.
            int[] palette = imagePalette.getArgb32Entries();
            ImageFilters.adjustContrast(palette, this.amount);
            this.getSource().setPalette(new ArgbPalette(palette));
        }
    }
}
