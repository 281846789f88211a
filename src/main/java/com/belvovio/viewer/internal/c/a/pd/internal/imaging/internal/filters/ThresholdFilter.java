/*
 * Binarizes a region by turning each pixel, and each palette entry when the image has a palette,
 * black or white. The decision compares rounded luminance with a threshold, and alpha is kept.
 * processImage rewrites the chunk arrays in place, while processPalette thresholds a copy of the
 * palette entries and installs it as a new ColorPalette. setThreshold lets a subclass change the
 * level before processImage runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.core.FilterBase;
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

public class ThresholdFilter extends FilterBase {

    /**
     * Compared as unsigned, so (byte) 200 means 200, not -56.
     */
    private byte threshold;

    public ThresholdFilter(RasterImage image, Rectangle rectangle, byte threshold) {
        super(image, rectangle);
        this.threshold = threshold;
    }

    protected void setThreshold(byte value) {
        this.threshold = value;
    }

    @Override
    protected void processImage(CalculatorFunctions.ObjectType<ReadOnlyList<PixelChunk>> source) {
        Iterator iterator = source.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                thresholdPixels(((PixelChunk) iterator.next()).getPixels(), this.threshold);
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void processPalette() {
        IColorPalette palette = this.getImage().getPaletteOrNull();
        if (palette != null) {
            int[] elements = palette.getArgb32Entries();
            thresholdPixels(elements, this.threshold);
            this.getImage().setPalette(new ColorPalette(elements));
        }
    }

    private static void thresholdPixels(int[] data, byte threshold) {
        for (int index = 0, length = data.length; index < length; index++) {
            int value = data[index];
            // Luma uses weights of 0.2126, 0.7152 and 0.0722; pure red 0xFFFF0000 gives 54.
            int gray = TypeHelper.roundToInt(0.2126 * ((value >> 16) & 0xff) + 0.7152 * ((value >> 8) & 0xff) + 0.0722 * (value & 0xff)) & 0xff;
            // Only a gray strictly above the threshold turns white, by setting the three colour
            // bytes; otherwise they are cleared to black. With threshold 128, the red pixel
            // becomes 0xFF000000, and a gray equal to the threshold also turns black.
            data[index] = gray > (threshold & 0xff) ? value | 0xffffff : value & ~0xffffff;
        }
    }
}
