/*
 * Applies one fixed hue, saturation and lightness adjustment through
 * PixelFilters.applyGammaCorrection. It adjusts every pixel buffer handed to processItems, and the
 * image's color palette when the image has one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.PixelFilters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.FilterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class ColorAdjustFilter extends FilterBase {

    private final float hue;
    private final float saturation;
    private final float lightness;

    public ColorAdjustFilter(RasterImage2 image, Rectangle2 rect, float hue, float saturation, float lightness) {
        super(image, rect.Clone());
        this.lightness = lightness;
        this.saturation = saturation;
        this.hue = hue;
    }

    @Override
    protected void processItems(CalculatorFunctions.Source<ReadOnlyList<PixelBuffer>> items) {
        // The iterator is disposed in the finally block when it implements Disposable, even if an
        // adjustment throws partway through the buffers.
        Iterator it = items.getItems().iterator();
        try {
            while (it.hasNext())
                PixelFilters.applyGammaCorrection(((PixelBuffer) it.next()).getPixels(), hue, saturation, lightness);
        } finally {
            if (TypeHelper.is(it, Disposable.class))
                ((Disposable) it).dispose();
        }
    }

    @Override
    protected void processPalette() {
        // Images without a palette are left as they are. Otherwise the adjusted ARGB32 entry array
        // builds a new ColorPalette3, which replaces the old palette.
        ColorPalette4 palette = getImage().getPaletteOrNull();
        if (palette != null) {
            int[] argb32Entries = palette.getArgb32Entries();
            PixelFilters.applyGammaCorrection(argb32Entries, hue, saturation, lightness);
            getImage().replacePalette(new ColorPalette3(argb32Entries));
        }
    }
}
