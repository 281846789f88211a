/*
 * Paints a repeating 8x8 cell pattern from a SymbolPaint's foreground and background. The
 * constructor mixes three RGBA colors once. getRaster then maps each device pixel to a tile cell
 * by taking its coordinates modulo 8, and the subclass's cell tests choose the color. Subclasses
 * supply only these tests.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.geometry6.ArgbColor;

import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

abstract class PatternPaintContext implements PaintContext {

    private int innerRed;
    private int innerGreen;
    private int innerBlue;
    private int innerAlpha;
    private int outerRed;
    private int outerGreen;
    private int outerBlue;
    private int outerAlpha;
    private int edgeRed;
    private int edgeGreen;
    private int edgeBlue;
    private int edgeAlpha;
    private boolean withEdge;

    protected PatternPaintContext(SymbolPaint paint, boolean withEdge) {
        this.withEdge = withEdge;

        ArgbColor innerColor = paint.getForeground();
        ArgbColor outerColor = paint.getBackground();

        // Main cells are 92% foreground when an edge is drawn, and pure foreground otherwise; e.g.
        // foreground 255 over background 0 gives (int)234.6 = 234.
        float innerOpacity = withEdge ? 0.92f : 1.0f;
        this.innerRed = blend(innerColor.getRed(), outerColor.getRed(), innerOpacity);
        this.innerGreen = blend(innerColor.getGreen(), outerColor.getGreen(), innerOpacity);
        this.innerBlue = blend(innerColor.getBlue(), outerColor.getBlue(), innerOpacity);
        this.innerAlpha = blend(innerColor.getAlpha(), outerColor.getAlpha(), innerOpacity);

        this.outerRed = outerColor.getRed() & 0xFF;
        this.outerGreen = outerColor.getGreen() & 0xFF;
        this.outerBlue = outerColor.getBlue() & 0xFF;
        this.outerAlpha = outerColor.getAlpha() & 0xFF;

        // Edge cells are 25% foreground. Without an edge the weight 0 yields the background, but
        // getRaster never uses edge colors then.
        float edgeOpacity = withEdge ? 0.25f : 0.0f;
        this.edgeRed = blend(innerColor.getRed(), outerColor.getRed(), edgeOpacity);
        this.edgeGreen = blend(innerColor.getGreen(), outerColor.getGreen(), edgeOpacity);
        this.edgeBlue = blend(innerColor.getBlue(), outerColor.getBlue(), edgeOpacity);
        this.edgeAlpha = blend(innerColor.getAlpha(), outerColor.getAlpha(), edgeOpacity);
    }

    @Override
    public void dispose() {

    }

    @Override
    public ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        WritableRaster raster = getColorModel().createCompatibleWritableRaster(w, h);
        // Four samples per pixel in the order red, green, blue, alpha, which matches the bands of
        // the default RGB model's raster, so one setPixels call writes the whole block.
        int[] data = new int[w * h * 4];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int base = (j * w + i) * 4;
                // The tile position comes from absolute device coordinates, so adjoining rasters
                // line up; e.g. x=13, i=2 gives column 7.
                int X = (x + i) % 8;
                int Y = (y + j) % 8;
                if (isMainCell(X, Y)) {
                    data[base + 0] = innerRed;
                    data[base + 1] = innerGreen;
                    data[base + 2] = innerBlue;
                    data[base + 3] = innerAlpha;
                } else if (withEdge && isNearCell(X, Y)) {
                    data[base + 0] = edgeRed;
                    data[base + 1] = edgeGreen;
                    data[base + 2] = edgeBlue;
                    data[base + 3] = edgeAlpha;
                } else {
                    data[base + 0] = outerRed;
                    data[base + 1] = outerGreen;
                    data[base + 2] = outerBlue;
                    data[base + 3] = outerAlpha;
                }
            }
        }
        raster.setPixels(0, 0, w, h, data);
        return raster;
    }

    protected abstract boolean isMainCell(int X, int Y);

    /**
     * A cell counts as near if it sits horizontally or vertically next to a main cell, or is a
     * corner cell. The neighbour coordinates passed on can be -1 or 8.
     */
    protected boolean isNearCell(int X, int Y) {
        return isMainCell(X + 1, Y) || isMainCell(X - 1, Y)
                || isMainCell(X, Y + 1) || isMainCell(X, Y - 1)
                || isCornerCell(X, Y);
    }

    protected abstract boolean isCornerCell(int X, int Y);

    /**
     * Mixes the low bytes of c1 and c2, giving weight f (clamped to 0..1) to c1; e.g. 200, 100 and
     * 0.25 give 50+75=125, truncated toward zero.
     */
    protected int blend(int c1, int c2, double f) {
        if (f < 0) {
            f = 0;
        }
        if (f > 1) {
            f = 1;
        }
        return clamp((int) (((c1 & 0xFF) * f) + ((c2 & 0xFF) * (1 - f))));
    }

    protected int clamp(int c) {
        return Math.min(255, Math.max(0, c));
    }

}
