/*
 * One-bit raster for a single glyph, sized from a point size and resolution when built. Pixels
 * live in bits[column byte][row], each byte holding eight horizontal pixels with pixel x in bit x
 * mod 8. setPixel shifts coordinates by the origin and drops any pixel that falls outside the
 * raster.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

class GlyphBitmap {

    private byte[][] bits;
    private int byteWidth;
    private int height;
    private int originX;
    private int originY;
    private int advance;
    private double pointSize;
    private double pixelSize;
    private int dpi;

    public GlyphBitmap(int dpi, double pointSize) {
        this.pointSize = pointSize;
        this.dpi = dpi;
        // Points convert to pixels at 72 points per inch: 12 pt at 96 dpi gives 12 * 96 / 72 = 16
        // pixels.
        this.pixelSize = pointSize * dpi / 72;
        // For 16 pixels this gives ceil(16 / 8) = 2 bytes per row and a height of 16 rows; both
        // dimensions come from the same pixel size, so the raster is square in pixels.
        this.byteWidth = (int) MathHelper.Ceiling(this.pixelSize / 8);
        this.height = (int) MathHelper.Ceiling(this.pixelSize);
        this.bits = new byte[byteWidth][height];
        this.originX = 0;
        this.originY = 0;
    }

    public byte[][] getBits() {
        return bits;
    }

    public double getPointSize() {
        return pointSize;
    }

    public double getPixelSize() {
        return pixelSize;
    }

    public int getDpi() {
        return dpi;
    }

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int value) {
        originX = value;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int value) {
        originY = value;
    }

    public int getAdvance() {
        return advance;
    }

    public void setAdvance(int value) {
        advance = value;
    }

    /**
     * Sets a single pixel of the glyph bitmap at the specified coordinates
     *
     * @param x Horizontal coordinate
     * @param y Vertical coordinate
     */

    public void setPixel(int x, int y) {
        x -= originX;
        y -= originY;
        if (x >= 0 && y >= 0) {
            try {
                int byteOffset = 0;
                // Repeated subtraction gives x / 8 and x mod 8 for non-negative x: x = 19 yields
                // byteOffset 2 and bit 3, mask 0x08.
                while (x >= 8) {
                    x -= 8;
                    byteOffset++;
                }
                // Pixels right of or below the raster are skipped silently, just as negative
                // coordinates are skipped by the outer check.
                if (byteOffset >= byteWidth || y >= height) {
                    return;
                }
                // OR keeps pixels already set in the same byte.
                getBits()[byteOffset][y] |= (byte) (1 << x);
            } catch (IndexOutOfBoundsException e) {
                // pixels outside the bitmap are ignored
            }
        }
    }
}
