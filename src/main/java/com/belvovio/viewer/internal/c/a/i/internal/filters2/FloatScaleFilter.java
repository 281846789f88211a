/*
 * Changes the contrast of an image area by a float level, passing each pixel row to
 * ImageFilters.adjustContrast. For an image with a palette, finish applies the same contrast
 * change to the palette's ARGB entries and installs them as a new ColorPalette.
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
 * Increases or decreases pixel levels per color (from 0 to 255 or less) that affects contrast level by a factor
 */
public class FloatScaleFilter extends ImageAreaFilter {
    /**
     * The same level is used for both pixel rows and palette entries.
     */
    private final float level;

    /**
     * @param source Source image
     * @param area   Area to apply filter to
     * @param level  grayscale levels mapped to 0.0 (black) to 1.0 (white) range.
     */
    public FloatScaleFilter(RasterImage source, Rectangle area, float level) {
        // The base filter receives area.copy() rather than the caller's rectangle.
        super(source, area.copy());
        this.level = level;
    }

    @Override
    protected void apply(Func0<BufferIterable<PixelData>> pixels) {
        // Rows are adjusted one at a time, in the order the provider yields them. The iterator is
        // disposed in the finally block when it implements Disposable, whether or not
        // adjustContrast throws.
        Iterator iterator = pixels.invoke().iterator();
        try {
            while (iterator.hasNext()) {
                ImageFilters.adjustContrast(((PixelData) iterator.next()).getPixels(), this.level);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void finish() {
        // If getPaletteOrNull returns null, the step ends here. Otherwise the entries are read
        // out, contrast-adjusted, and set back through setSource as a new ColorPalette.
        Palette palette = getTarget().getPaletteOrNull();
        if (palette != null) {
            int[] colors = palette.getArgb32Entries();
            ImageFilters.adjustContrast(colors, this.level);

            getTarget().setSource(new ColorPalette(colors));
        }
    }
}
