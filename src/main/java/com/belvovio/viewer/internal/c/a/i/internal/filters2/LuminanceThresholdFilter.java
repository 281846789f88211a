package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.core.graphics.imaging.ColorPalette;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.graphics.imaging.RasterImage;
import com.belvovio.viewer.internal.core.graphics.imaging.Rectangle;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.filtering.ImageAreaFilter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelData;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

import java.util.Iterator;

/**
 * The grayscale luminance black and white thresholding
 */
public class LuminanceThresholdFilter extends ImageAreaFilter {
    /**
     * Compared as unsigned 0 to 255. Luminance equal to the threshold becomes black.
     */
    private byte threshold;

    /**
     * Instantiates new filter
     *
     * @param source    The source image
     * @param area      The area to apply filter to
     * @param threshold The grayscale threshold to separate black and white (inclusive)
     */
    public LuminanceThresholdFilter(RasterImage source, Rectangle area, byte threshold) {
        super(source, area);
        this.threshold = threshold;
    }

    /**
     * Lets a subclass set the threshold before calling apply, as the Otsu filter does.
     */
    protected void setThreshold(byte threshold) {
        this.threshold = threshold;
    }

    @Override
    protected void apply(Func0<BufferIterable<PixelData>> pixels) {
        Iterator iterator = pixels.invoke().iterator();
        try {
            while (iterator.hasNext()) {
                applyLuminanceThreshold(((PixelData) iterator.next()).getPixels(), this.threshold);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void finish() {
        // Indexed images are handled by thresholding the palette entries and installing a new
        // palette built from them.
        Palette palette = getTarget().getPaletteOrNull();
        if (palette != null) {
            int[] colors = palette.getArgb32Entries();
            applyLuminanceThreshold(colors, this.threshold);

            getTarget().setSource(new ColorPalette(colors));
        }
    }

    /**
     * Apply the grayscale thresholding in-place
     *
     * @param pixels    Pixels Array to process
     * @param threshold Grayscale threshold
     */
    private static void applyLuminanceThreshold(int[] pixels, byte threshold) {
        for (int i = 0, len = pixels.length; i < len; i++) {
            int argb = pixels[i];

            // Luminance is encoded byte treated as unsigned
            double luminance = 0.2126 * ((argb >> 16) & 0xFF) + 0.7152 * ((argb >> 8) & 0xFF) + 0.0722 * (argb & 0xFF);
            // The weights are the Rec. 709 luma coefficients and sum to 1, so luminance stays
            // within 0 to 255. A threshold of 255 makes every pixel black.
            if ((TypeHelper.castToByte(luminance) & 0xFF) > (threshold & 0xFF)) {
                // Becomes white. The original alpha byte is kept.
                pixels[i] = argb | 0x00FFFFFF;
            } else {
                // Becomes black. Only the alpha byte survives.
                pixels[i] = argb & 0xFF000000;
            }
        }
    }
}
