/*
 * Holds a one-bit-per-pixel glyph raster whose size comes from a point size and a resolution,
 * packing eight x positions into each byte. The constructor fixes the array size once. Callers set
 * originX and originY, then call setBit with absolute coordinates, which are shifted by the origin
 * before packing. lastValue is only stored and returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class BitmapBuffer {
    private byte[][] bits;
    private int rows;
    private int columns;
    private double dpi;
    private int points;
    private double pixels;
    private int originX;
    private int originY;
    private int lastValue;

    public BitmapBuffer(int points, double dpi) {
        this.dpi = dpi;
        this.points = points;
        // Points convert at 72 per inch, so 12 points at 96 dpi gives 16.0 pixels. rows is then
        // the ceiling of 2.0 (2) and columns the ceiling of 16.0 (16), so bits is indexed as [x
        // byte][y].
        this.pixels = dpi * points / 72.0;
        this.rows = (int) com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper.ceiling(this.pixels / 8.0);
        this.columns = (int) com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper.ceiling(this.pixels);
        this.bits = new byte[this.rows][this.columns];
        this.originX = 0;
        this.originY = 0;
    }

    public byte[][] getBits() {
        return this.bits;
    }

    public double getDpi() {
        return this.dpi;
    }

    public double getPixelLength() {
        return this.pixels;
    }

    public int getPoints() {
        return this.points;
    }

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int originX) {
        this.originX = originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public int getLastValue() {
        return lastValue;
    }

    public void setLastValue(int lastValue) {
        this.lastValue = lastValue;
    }

    public void setBit(int x, int y) {
        int cx = x - this.originX;
        int cy = y - this.originY;

        // Coordinates left of or above the origin are ignored.
        if (cx < 0 || cy < 0) {
            return;
        }

        int row = 0;

        // Splits cx into a byte index and a bit position: with origin 0, setBit(10, 3) gives row 1
        // and cx 2, so bits[1][3] is ORed with mask 4.
        while (cx >= 8) {
            cx -= 8;
            row++;
        }

        // Coordinates beyond the array are dropped silently, so an out-of-range point leaves the
        // raster unchanged instead of raising.
        try {
            if (row < this.rows && cy < this.columns) {
                this.getBits()[row][cy] |= (byte) (1 << cx);
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
