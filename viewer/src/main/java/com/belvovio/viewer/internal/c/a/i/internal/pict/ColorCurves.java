/*
 * Holds a float gamma and four per-channel curve bytes for red, green, blue and alpha as plain
 * mutable fields with no validation.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class ColorCurves {
    /**
     * Gamma defaults to 0.0f rather than 1 until set; the curve bytes are signed, so a stored 0x80
     * reads back as -128.
     */
    private float gamma;
    private byte redCurve;
    private byte greenCurve;
    private byte blueCurve;
    private byte alphaCurve;

    public float getGamma() {
        return this.gamma;
    }

    /**
     * Sets the gamma.
     *
     * @param value The value.
     */
    public void setGamma(float value) {
        this.gamma = value;
    }

    public byte getRedCurve() {
        return this.redCurve;
    }

    public void setRedCurve(byte value) {
        this.redCurve = value;
    }

    public byte getGreenCurve() {
        return this.greenCurve;
    }

    public void setGreenCurve(byte value) {
        this.greenCurve = value;
    }

    public byte getBlueCurve() {
        return this.blueCurve;
    }

    public void setBlueCurve(byte value) {
        this.blueCurve = value;
    }

    public byte getAlphaCurve() {
        return this.alphaCurve;
    }

    public void setAlphaCurve(byte value) {
        this.alphaCurve = value;
    }
}
