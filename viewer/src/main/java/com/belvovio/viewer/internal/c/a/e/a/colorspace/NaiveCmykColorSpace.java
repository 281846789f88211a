/*
 * Converts between CMYK and sRGB with a simple inverted-multiply formula and no ICC profile,
 * handing out one shared instance. toRGB multiplies the inverted C, M and Y by the inverted K and
 * then applies the sRGB gamma encoding. fromRGB undoes that gamma and pulls the common part of the
 * inverted channels out as K. The XYZ methods go through the built-in sRGB space.
 */
package com.belvovio.viewer.internal.c.a.e.a.colorspace;

import java.awt.color.ColorSpace;

public final class NaiveCmykColorSpace extends ColorSpace {

    /**
     * return pointer to singleton class, create one if not existent
     */
    public static final synchronized ColorSpace getSingleton() {
        // Creation happens inside the synchronized method, so concurrent first calls still yield a
        // single instance.
        if (singleton == null) {
            singleton = new NaiveCmykColorSpace();
        }
        return singleton;
    }
    private static ColorSpace singleton = null;

    /**
     * private constructor for singleton pattern
     */
    private NaiveCmykColorSpace() {
        super(ColorSpace.TYPE_CMYK, 4);
    }

    public boolean equals(Object obj) {
        // Every instance compares equal, which matches the class-based hashCode.
        return obj != null && obj instanceof NaiveCmykColorSpace;
    }

    public int hashCode() {
        return NaiveCmykColorSpace.class.hashCode();
    }

    public float[] toRGB(float[] colorvalue) {
        //extract channels
        final float c = colorvalue[0];
        final float m = colorvalue[1];
        final float y = colorvalue[2];
        final float k = 1.0f - colorvalue[3];

        //Conversion
        float[] sRGBcolor = new float[]{
                k * (1.0f - c), //R
                k * (1.0f - m), //G
                k * (1.0f - y) //B
        };

        for (int i = 0; i < 3; i++) {
            float value = sRGBcolor[i];

            if (value < 0.0f) value = 0.0f;

            // Negative values are floored to 0 first. The linear segment covers 0 up to 0.0031308,
            // and anything above 1 is capped before the power curve. Example: c=m=y=0, K=0 gives
            // 1.0, encoded as 1.055 - 0.055 = 1.
            if (value < 0.0031308f) {
                //scaling for very dark colours
                sRGBcolor[i] = 12.92f * value;
            } else {
                if (value > 1.0f) {
                    value = 1.0f;
                }
                sRGBcolor[i] = (float) (1.055 * Math.pow(value, 1.0 / 2.4) - 0.055);
            }
        }

        return sRGBcolor;
    }

    public float[] fromRGB(float[] rgbvalue) {

        // The caller's array is overwritten in place with the linearised values.
        for (int i = 0; i < 3; i++) {
            if (rgbvalue[i] < 0.040449936f) {
                //scaling for very dark colours
                rgbvalue[i] = rgbvalue[i] / 12.92f;
            } else {
                rgbvalue[i] = (float) Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
            }
        }

        float R = 1.0f - rgbvalue[0];
        float G = 1.0f - rgbvalue[1];
        float B = 1.0f - rgbvalue[2];
        float K = Math.min(R, Math.min(G, B));

        float C, M, Y;
        // For pure black, every inverted channel is 1, so K is 1 and sub would be 0. C, M and Y
        // are set to 0 instead of dividing. Example: linear grey 0.5 gives K=0.5 and C=M=Y=0.
        if (K != 1.0f) {
            float sub = 1.0f - K;
            C = (R - K) / sub;
            M = (G - K) / sub;
            Y = (B - K) / sub;
        } else {
            C = 0.0f;
            M = 0.0f;
            Y = 0.0f;
        }

        return new float[]{C, M, Y, K};
    }

    public float[] toCIEXYZ(float[] colorvalue) {
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(toRGB(colorvalue));
    }

    public float[] fromCIEXYZ(float[] xyzvalue) {
        return fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(xyzvalue));
    }
}
