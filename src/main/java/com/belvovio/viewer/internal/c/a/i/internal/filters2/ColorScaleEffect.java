/*
 * Filter that passes the three per-channel weights, fixed at construction, to
 * ImageFilters.applyGamma. It applies them either to each chunk of pixel data supplied by the base
 * class through processPixelData or, in processPalette, to the ARGB entries of the image palette,
 * which is then replaced.
 */
package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Functions;
import com.belvovio.viewer.internal.c.a.i.internal.effects.ImageFilterBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ImageFilters;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelData;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

import java.util.Iterator;

/**
 * Corrects the image colors
 */
public class ColorScaleEffect extends ImageFilterBase {
    private final float redWeight;
    private final float greenWeight;
    private final float blueWeight;
    
    public ColorScaleEffect(RasterImage3 rasterImage, Rectangle2 bounds, float redWeight, float greenWeight, float blueWeight)
    {
        super(rasterImage, bounds.copy());
        
        this.blueWeight = blueWeight;
        this.greenWeight = greenWeight;
        this.redWeight = redWeight;
    }
    
    @Override
    protected void processPixelData(Functions.Func0<BufferIterable<PixelData>> process) {
        // The supplier is invoked once, and the method only iterates over what it returns.
        BufferIterable<PixelData> pixelDataList = process.invoke();
        
        Iterator<PixelData> pixelData = pixelDataList.iterator();
        try {
            while (pixelData.hasNext()) {
                PixelData item = pixelData.next();
                // Every chunk receives the same three weights, and nothing is copied back here, so
                // any change reaches the image only through the array that getPixels returns.
                ImageFilters.applyGamma(item.getPixels(), redWeight, greenWeight, blueWeight);
            }
        }
        finally {
            // Disposal sits in finally, so the iterator is released even when applyGamma throws;
            // iterators that are not Disposable are left alone.
            if (TypeHelper.is(pixelData, Disposable.class))
                ((Disposable) pixelData).dispose();
        }
    }
    
    @Override
    protected void processPalette() {
        // Without a palette this does nothing; with one, the adjusted entries are wrapped in a new
        // ColorPalette2 and set as the image source.
        Palette palette = getImage().getPaletteOrNull();
        if (palette != null) {
            int[] entries = palette.getArgb32Entries();
            ImageFilters.applyGamma(entries, redWeight, greenWeight, blueWeight);
            getImage().setSource(new ColorPalette2(entries));
        }
    }
}
