/*
 * Changes the brightness of a region by passing each chunk's pixel array, and for palette images
 * the palette entries, through PixelFilters.adjustBrightness with the same levels value. Pixels
 * change in place in the chunk arrays. The palette is copied into an ARGB array, adjusted and
 * installed as a new ColorPalette.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.core.FilterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.PixelFilters;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.events.CalculatorFunctions;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixels.PixelChunk;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.drawing3.ColorPalette;
import com.belvovio.viewer.internal.pdf.internal.drawing3.IColorPalette;
import com.belvovio.viewer.internal.pdf.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.pdf.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.pdf.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class LevelsFilter extends FilterBase {

    /**
     * Amount passed unchanged to adjustBrightness for pixels and palette alike.
     */
    private final int levels;

    public LevelsFilter(RasterImage image, Rectangle rectangle, int levels) {
        super(image, rectangle);
        this.levels = levels;
    }

    @Override
    protected void processImage(CalculatorFunctions.ObjectType<ReadOnlyList<PixelChunk>> source) {
        // The iterator is disposed in finally when it is Disposable, so a failure on one chunk
        // still releases it.
        Iterator iterator = source.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                PixelFilters.adjustBrightness(((PixelChunk) iterator.next()).getPixels(), this.levels);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void processPalette() {
        // Images without a palette skip this step.
        IColorPalette palette = this.getImage().getPaletteOrNull();
        if (palette != null) {
            int[] elements = palette.getArgb32Entries();
            PixelFilters.adjustBrightness(elements, this.levels);
            this.getImage().setPalette(new ColorPalette(elements));
        }
    }
}
