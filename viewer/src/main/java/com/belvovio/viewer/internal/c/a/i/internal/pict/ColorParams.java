/*
 * Mutable holder of three three-element float arrays, a gamma value and five byte settings, all
 * reached through plain accessors. The arrays start zero-filled and are returned directly, so
 * writes through a returned array change this object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class ColorParams {
    private float[] red = new float[3];
    private float[] green = new float[3];

    private float[] blue = new float[3];

    private float gamma;

    /**
     * Java bytes are signed: a stored value above 127 reads back negative unless the caller masks
     * it with 0xFF.
     */
    private byte kind;

    private byte quality;
    private byte level;

    private byte tone;

    private byte shade;

    public float[] getRed() {
        return red;
    }

    public void setRed(float[] value) {
        red = value;
    }

    public float[] getGreen() {
        return green;
    }

    public void setGreen(float[] value) {
        green = value;
    }

    public float[] getBlue() {
        return blue;
    }

    public void setBlue(float[] value) {
        blue = value;
    }

    public float getGamma() {
        return gamma;
    }

    public void setGamma(float value) {
        gamma = value;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte value) {
        kind = value;
    }

    public byte getQuality() {
        return quality;
    }

    public void setQuality(byte value) {
        quality = value;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte value) {
        level = value;
    }

    public byte getTone() {
        return tone;
    }

    public void setTone(byte value) {
        tone = value;
    }

    public byte getShade() {
        return shade;
    }

    public void setShade(byte value) {
        shade = value;
    }

}
