/*
 * Stores the resolution for each axis as a pixels/units ratio with a one-byte decimal exponent,
 * and converts it into a whole pixels-per-inch count on demand.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.bundled.lib.ps.internal.numeric.NumberConverter;

public class PixelDensity {
    private int pixelsX;
    private int unitsX;
    private byte exponentX;
    private int pixelsY;
    private int unitsY;
    private byte exponentY;

    public int getPixelsX() {
        return pixelsX;
    }

    public void setPixelsX(int value) {
        pixelsX = value;
    }

    public int getUnitsX() {
        return unitsX;
    }

    public void setUnitsX(int value) {
        unitsX = value;
    }

    public byte getExponentX() {
        return exponentX;
    }

    public void setExponentX(byte value) {
        exponentX = value;
    }

    public int getPixelsY() {
        return pixelsY;
    }

    public void setPixelsY(int value) {
        pixelsY = value;
    }

    public int getUnitsY() {
        return unitsY;
    }

    public void setUnitsY(int value) {
        unitsY = value;
    }

    public byte getExponentY() {
        return exponentY;
    }

    public void setExponentY(byte value) {
        exponentY = value;
    }

    // 39.3701 inches per metre: converts the per-metre density to per-inch
    public long getPixelsPerInchX() {
        // Computes pixelsX / unitsX * 10^exponent / 39.3701 in double, reading the exponent byte
        // as unsigned 0 to 255. For example, 2835 / 1 with exponent 0 gives about 72.01, which
        // becomes 72. If unitsX is 0 the division gives Infinity, or NaN when pixelsX is also 0.
        // The mask keeps the low 32 bits as a non-negative long.
        return NumberConverter.toInteger((double) pixelsX / unitsX * Math.pow(10, (int) (exponentX & 0xff)) / 39.3701) & 0xffffffffL;
    }

    public long getPixelsPerInchY() {
        // Same calculation on the vertical fields.
        return NumberConverter.toInteger((double) pixelsY / unitsY * Math.pow(10, (int) (exponentY & 0xff)) / 39.3701) & 0xffffffffL;
    }

}
