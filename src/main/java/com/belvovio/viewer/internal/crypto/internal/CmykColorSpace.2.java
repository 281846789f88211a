/*
 * Implements a CMYK color space that converts only to and from RGB, by the simple subtractive
 * formulas plus sRGB gamma encoding and decoding. One shared instance is created lazily under the
 * class lock; XYZ conversions throw UnsupportedOperationException.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.color.ColorSpace;

public final class CmykColorSpace extends ColorSpace {

    private static ColorSpace instance = null;

    /**
     * Synchronized so that concurrent first calls still create exactly one instance; later calls
     * return the cached object.
     */
    public final static synchronized ColorSpace getInstance() {
        if (CmykColorSpace.instance == null) {
            CmykColorSpace.instance = new CmykColorSpace();
        }
        return CmykColorSpace.instance;
    }

    private CmykColorSpace() {
        // Four components of type CMYK; the constructor is private, so getInstance is the only way
        // to obtain one.
        super(ColorSpace.TYPE_CMYK, 4);

        // the returned color space is not used
        ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB);
    }

    /**
     * Any two CmykColorSpace objects count as equal, which fits the single shared instance.
     */
    public final boolean equals(Object object) {
        boolean equal;
        equal = object != null && object instanceof CmykColorSpace;
        return equal;
    }

    /**
     * Expects four components in 0..1 and returns three gamma-encoded values: each channel is (1 -
     * ink) * (1 - K). Example: C=0.5, M=0, Y=0, K=0.5 gives linear 0.25, 0.5, 0.5, encoded to
     * about 0.537, 0.735, 0.735.
     */
    public final float[] toRGB(float[] colorvalue) {
        float cyan = colorvalue[0];
        float magenta = colorvalue[1];
        float yellow = colorvalue[2];
        float k = colorvalue[3];
        k = 1.0F - k;
        cyan = 1.0F - cyan;
        magenta = 1.0F - magenta;
        yellow = 1.0F - yellow;
        cyan *= k;
        magenta *= k;
        yellow *= k;
        float[] result;
        result = new float[3];
        result[0] = cyan;
        result[1] = magenta;
        result[2] = yellow;
        for (int i = 0; i < 3; i++) {
            float color = result[i];
            // Negative results are clamped here; values above 1 are clamped only in the
            // power-curve branch, which is the only branch they can reach.
            if (color < 0.0F) {
                color = 0.0F;
            }
            float value;
            // sRGB gamma encoding
            if (color < 0.0031308F) {
                value = 12.92F * color;
            } else {
                if (color > 1.0F) {
                    color = 1.0F;
                }
                value = (float) (1.055 * Math.pow(color, (1 / 2.4)) - 0.055);
            }
            result[i] = value;
        }
        return result;
    }

    /**
     * Gamma-decodes to linear light, then pulls the shared gray into K. Example: decoded 0.25,
     * 0.5, 0.5 gives inks 0.75, 0.5, 0.5, K = 0.5 and, after dividing by 1 - K, C=0.5, M=0, Y=0,
     * which reverses the toRGB example.
     */
    public final float[] fromRGB(float[] rgbvalue) {
        float g0 = rgbvalue[0];
        float g1 = rgbvalue[1];
        float g2 = rgbvalue[2];
        // sRGB gamma decoding, written back into the input array
        if (g0 < 0.040449936F) {
            rgbvalue[0] = g0 / 12.92F;
        } else {
            rgbvalue[0] = (float) Math.pow((g0 + 0.055) / 1.055, 2.4);
        }
        if (g1 < 0.040449936F) {
            rgbvalue[1] = g1 / 12.92F;
        } else {
            rgbvalue[1] = (float) Math.pow((g1 + 0.055) / 1.055, 2.4);
        }
        if (g2 < 0.040449936F) {
            rgbvalue[2] = g2 / 12.92F;
        } else {
            rgbvalue[2] = (float) Math.pow((g2 + 0.055) / 1.055, 2.4);
        }
        g0 = rgbvalue[0];
        g1 = rgbvalue[1];
        g2 = rgbvalue[2];
        float cyan = 1.0F - g0;
        float magenta = 1.0F - g1;
        float yellow = 1.0F - g2;
        float black = Math.min(cyan, Math.min(magenta, yellow));
        float one_minus_k_inv;
        // Black is 1 only when every decoded channel is 0; the branch avoids dividing by zero and
        // sets the other inks to 0.
        if (black != 1.0F) {
            one_minus_k_inv = 1.0F - black;
            cyan = (cyan - black) / one_minus_k_inv;
            magenta = (magenta - black) / one_minus_k_inv;
            yellow = (yellow - black) / one_minus_k_inv;
        } else {
            cyan = 0.0F;
            magenta = 0.0F;
            yellow = 0.0F;
        }
        float[] result;
        result = new float[4];
        result[0] = cyan;
        result[1] = magenta;
        result[2] = yellow;
        result[3] = black;
        return result;
    }

    public final float[] toCIEXYZ(float[] colorvalue) {
        throw new UnsupportedOperationException("toCIEXYZ");
    }

    public final float[] fromCIEXYZ(float[] colorvalue) {
        throw new UnsupportedOperationException("fromCIEXYZ");
    }
}
