/*
 * Shifts the brightness of an image area by a fixed amount, passing each pixel row to
 * ImageFilters.adjustBrightness. When the target has a palette, finish shifts the palette entries
 * by the same amount and installs them as a new ColorPalette.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.core.graphics.imaging.ColorPalette;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.RasterImage;
import com.belvovio.viewer.internal.core.graphics.imaging.Rectangle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.filtering.ImageAreaFilter;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ImageFilters;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelData;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

import java.util.Iterator;

/**
 * Increases or decreases pixel data for a-r-g-b channels by an amount
 */
public class ArgbShiftFilter extends ImageAreaFilter {
    /**
     * The same value is used for both pixel rows and palette entries.
     */
    private final int amount;

    /**
     * @param source Source image
     * @param area   Area to apply filter to
     * @param amount the brightness adjustment value.
     */
    public ArgbShiftFilter(RasterImage source, Rectangle area, int amount) {
        super(source, area);
        this.amount = amount;
    }

    @Override
    protected void apply(Func0<BufferIterable<PixelData>> pixels) {
        // Each row's pixel array is handed to adjustBrightness directly. The iterator is disposed
        // in the finally block when it implements Disposable, so it is released even if an
        // adjustment throws.
        Iterator iterator = pixels.invoke().iterator();
        try {
            while (iterator.hasNext()) {
                ImageFilters.adjustBrightness(((PixelData) iterator.next()).getPixels(), this.amount);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void finish() {
        // Images without a palette need nothing more. Otherwise the ARGB entries are read out,
        // shifted, and set back through setSource as a new ColorPalette.
        Palette palette = getTarget().getPaletteOrNull();
        if (palette != null) {
            int[] colors = palette.getArgb32Entries();
            ImageFilters.adjustBrightness(colors, this.amount);

            getTarget().setSource(new ColorPalette(colors));
        }
    }
}
