/*
 * Plain holder for an int precision and two byte fields, bit depth and sampling. Java bytes are
 * signed, so stored values above 127 read back as negative.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class ColorSpec {
    private int precision;
    private byte bitDepth;
    private byte sampling;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int value) {
        precision = value;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(byte value) {
        bitDepth = value;
    }

    public byte getSampling() {
        return sampling;
    }

    public void setSampling(byte value) {
        sampling = value;
    }
}
