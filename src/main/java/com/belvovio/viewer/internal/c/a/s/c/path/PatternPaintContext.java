package com.belvovio.viewer.internal.c.a.s.c.path;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Base class for all {@link PatternPaintContext} implementations.
 */
abstract class PatternPaintContext implements PaintContext {

    /**
     * Premixed channel values, each 0 to 255, worked out once so getRaster only copies them per
     * pixel.
     */
    private int _blendRed;
    private int _blendGreen;
    private int _blendBlue;
    private int _blendAlpha;

    private int _bgRed;
    private int _bgGreen;
    private int _bgBlue;
    private int _bgAlpha;

    private int _edgeRed;
    private int _edgeGreen;
    private int _edgeBlue;
    private int _edgeAlpha;

    private boolean _shaded;

    /**
     * Creates a new {@link PatternPaintContext} instance.
     */
    protected PatternPaintContext(SymbolPaint paint, boolean shaded) {
        _shaded = shaded;
        ArgbColor fg = paint.getForeground();
        ArgbColor bg = paint.getBackground();

        // A weight of 0.92 gives 92% foreground; with foreground red 255 over background 0 this is
        // (int) 234.6 = 234.
        float blend = shaded ? 0.92F : 1.0F;
        _blendRed = mix(fg.getRed(), bg.getRed(), blend);
        _blendGreen = mix(fg.getGreen(), bg.getGreen(), blend);
        _blendBlue = mix(fg.getBlue(), bg.getBlue(), blend);
        _blendAlpha = mix(fg.getAlpha(), bg.getAlpha(), blend);

        _bgRed = bg.getRed() & 0xff;
        _bgGreen = bg.getGreen() & 0xff;
        _bgBlue = bg.getBlue() & 0xff;
        _bgAlpha = bg.getAlpha() & 0xff;

        // Unshaded, a weight of 0 makes the edge color equal the background. Shaded, 255 over 0
        // gives (int) 63.75 = 63.
        float blendEdge = shaded ? 0.25F : 0.0F;
        _edgeRed = mix(fg.getRed(), bg.getRed(), blendEdge);
        _edgeGreen = mix(fg.getGreen(), bg.getGreen(), blendEdge);
        _edgeBlue = mix(fg.getBlue(), bg.getBlue(), blendEdge);
        _edgeAlpha = mix(fg.getAlpha(), bg.getAlpha(), blendEdge);
    }

    /**
     * Releases resources allocated for a context.
     */
    @Override
    public void dispose() {
    }

    /**
     * Returns the color model of the output.
     */
    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    /**
     * Creates the raster used by the rendering process to store the rendering data.
     *
     * @param x The x coordinate of the requested raster relative to the context's coordinate system origin.
     * @param y The y coordinate of the requested raster relative to the context's coordinate system origin.
     * @param width The width in pixels of requested raster.
     * @param height The height in pixels of requested raster.
     */
    @Override
    public Raster getRaster(int x, int y, int width, int height) {
        WritableRaster raster = this.getColorModel().createCompatibleWritableRaster(width, height);

        // Four ints per pixel in red, green, blue, alpha order, the band order of the default RGB
        // model.
        int[] data = new int[width * height * 4];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pos = (row * width + col) * 4;
                // The pattern repeats every 8 pixels in both directions.
                int px = (x + col) % 8;
                int py = (y + row) % 8;

                // Edge pixels win over neighbour pixels, and neighbours are only drawn when
                // shaded.
                if (this.hitsEdge(px, py)) {
                    data[pos + 0] = _blendRed;
                    data[pos + 1] = _blendGreen;
                    data[pos + 2] = _blendBlue;
                    data[pos + 3] = _blendAlpha;
                } else if (_shaded && this.hitsNeighbour(px, py)) {
                    data[pos + 0] = _edgeRed;
                    data[pos + 1] = _edgeGreen;
                    data[pos + 2] = _edgeBlue;
                    data[pos + 3] = _edgeAlpha;
                } else {
                    data[pos + 0] = _bgRed;
                    data[pos + 1] = _bgGreen;
                    data[pos + 2] = _bgBlue;
                    data[pos + 3] = _bgAlpha;
                }
            }
        }

        raster.setPixels(0, 0, width, height, data);
        return raster;
    }

    protected abstract boolean hitsEdge(int x, int y);

    /**
     * Passes px plus or minus 1, so hitsEdge must accept -1 and 8 as well as 0 to 7.
     */
    protected boolean hitsNeighbour(int x, int y) {
        return hitsEdge(x + 1, y) || hitsEdge(x - 1, y)
                || hitsEdge(x, y + 1) || hitsEdge(x, y - 1)
                || hitsCorner(x, y);
    }

    protected abstract boolean hitsCorner(int x, int y);

    protected int mix(int fore, int back, double alpha) {
        // Weights outside 0 to 1 are clamped first.
        if (alpha < 0.0) {
            alpha = 0.0;
        }
        if (alpha > 1.0) {
            alpha = 1.0;
        }

        // Only the low 8 bits of each channel are used; the mixed result is truncated, not
        // rounded.
        int rf = (fore & 0xff);
        int rb = (back & 0xff);
        return this.clamp((int) (rf * alpha + rb * (1.0 - alpha)));
    }

    protected int clamp(int value) {
        return Math.min(255, Math.max(0, value));
    }
}
