/*
 * Recolors an image region as a gradient map. Each pixel is reduced to a gray level 0–255, which
 * indexes a 256-entry ARGB table sampled from the gradient once at construction. Instances come
 * from create, and process then works on one area at a time.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.color;

import com.belvovio.viewer.internal.drawing7.RasterImage2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.imaging.formats.ps.internal.gradient.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;

public class GrayscaleFilter implements PaintOperation {
    private RasterImage2 image;
    private int[] lookup = new int[256];

    private GrayscaleFilter(RasterImage2 img, Rectangle2 boundary, RenderOptions gradient) {
        if (img == null) {
            throw new ArgumentNullException("img", "'img' parameter should not be null");
        }

        this.image = img;
        // A 256-by-1 mapper makes each x from 0 to 255 one gradient sample, so gray level i maps
        // linearly along the gradient.
        ColorMapper mapper = new ColorMapper(gradient, 256, 1);
        for (int i = 0; i <= 0xFF; i++) {
            lookup[i] = mapper.getArgb(i, 0);
        }
    }

    public static GrayscaleFilter create(RasterImage2 img, Rectangle2 boundary, RenderOptions gradient) {
        return new GrayscaleFilter(img, boundary, gradient);
    }

    @Override
    public final void process(Rectangle2 area) {
        // get original region content
        int[] currentPixels = image.loadArgb32Pixels(area);
        // Pixels are row-major within the area at y * width + x; the table entry replaces the
        // whole pixel, alpha included.
        for (int y = 0; y < area.getHeight(); y++) {
            for (int x = 0; x < area.getWidth(); x++) {
                currentPixels[y * area.getWidth() + x] = lookup[toGray(currentPixels[y * area.getWidth() + x])];
            }
        }

        image.saveArgb32Pixels(area, currentPixels);
    }

    private int toGray(int c) {
        int r = 0, g = 0, b = 0;
        byte[] _r_ = {0};
        byte[] _g_ = {0};
        byte[] _b_ = {0};
        ColorConverter2.unpackRgb(c, _r_, _g_, _b_);
        // The weights sum to just over 1, so white gives 255.000255, which rounds to 255 and keeps
        // the index inside the table.
        double grayScale = 0.297361 * (_r_[0] & 0xFF) + 0.627355 * (_g_[0] & 0xFF) + 0.075285 * (_b_[0] & 0xFF);
        return (int) Math.round(grayScale);
    }
}
