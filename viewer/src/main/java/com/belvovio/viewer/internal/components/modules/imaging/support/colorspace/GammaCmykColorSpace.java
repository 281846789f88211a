/*
 * A single, lazily created CMYK ColorSpace that converts with simple CMY-to-RGB arithmetic plus
 * the sRGB transfer curve. toRGB multiplies out the inks to linear RGB and then encodes it with
 * the sRGB curve. fromRGB decodes the sRGB curve back to linear values, then takes K as the
 * smallest of C, M and Y and rescales the remaining inks by 1 - K. The XYZ methods pass through
 * the platform sRGB space.
 */
package com.belvovio.viewer.internal.components.modules.imaging.support.colorspace;

import java.awt.color.ColorSpace;

public final class GammaCmykColorSpace extends ColorSpace {
    
    /**
     * Created on the first getInstance call; the synchronized method stops two threads from each
     * creating an instance.
     */
    private static ColorSpace instance = null;

    /**
     * Returns the instance of gamma-corrected CMYK color space.
     * @return the instance of gamma-corrected CMYK color space.
     */
    public static final synchronized ColorSpace getInstance() {
        if (GammaCmykColorSpace.instance == null) {
            GammaCmykColorSpace.instance = new GammaCmykColorSpace();
        }
        return GammaCmykColorSpace.instance;
    }

    /** Creates a new instance of <code>GammaCmykColorSpace</code>. */
    private GammaCmykColorSpace() {
        super(ColorSpace.TYPE_CMYK, 4);        
    }

    @Override
    public boolean equals(Object obj) {
        // Any GammaCmykColorSpace equals any other, which matches the shared class hash code
        // below.
        return (obj != null) && (obj instanceof GammaCmykColorSpace);
    }

    @Override
    public int hashCode() {
        // All instances are equal, so they share the class hash code
        return GammaCmykColorSpace.class.hashCode();
    }

    @Override
    public float[] toRGB(final float[] colorvalue) {
        final float c = colorvalue[0];
        final float m = colorvalue[1];
        final float y = colorvalue[2];
        // This k is the light left after black, 1 - K, and it scales every channel.
        final float k = 1.0f - colorvalue[3];
        final float[] rgb = new float[] {
            k * (1.0f - c),
            k * (1.0f - m),
            k * (1.0f - y)
        };
        // Trace for C = M = Y = 0 and K = 0.5: linear 0.5 becomes 1.055 * 0.5^(1/2.4) - 0.055 ≈
        // 0.735.
        for (int i = 0; i < 3; ++i) {
            float v = rgb[i];
            // Negative values are clamped to 0 before the linear segment, and values above 1 are
            // clamped only in the power branch.
            if (v < 0) {
                v = 0;
            }
            if (v < 0.0031308f) {
                rgb[i] = 12.92f * v;
            } else {
                if (v > 1.0f) {
                    v = 1.0f;
                }
                rgb[i] = (float) (1.055 * Math.pow(v, 1.0 / 2.4) - 0.055);
            }
        }
        return rgb;
    }

    @Override
    public float[] fromRGB(final float[] rgbvalue) {
        for (int i = 0; i < 3; ++i) {
            // The caller's array is changed in place, so after this call it holds linear values.
            if (rgbvalue[i] < 0.0404499369622354f) {
                rgbvalue[i] /= 12.92f;
            } else {
                rgbvalue[i] = (float) Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4);
            }
        }
        final float c = 1.0f - rgbvalue[0];
        final float m = 1.0f - rgbvalue[1];
        final float y = 1.0f - rgbvalue[2];

        final float minCMY = Math.min(c, Math.min(m, y));

        float cf = 0;
        float mf = 0;
        float yf = 0;
        final float kf = minCMY;

        // Pure black (minCMY == 1) would divide by zero here, so it stays at {0, 0, 0, 1}. For
        // example, RGB 0, 0, 0 gives that result.
        if (minCMY != 1) {
            cf = (c - minCMY) / (1 - minCMY);
            mf = (m - minCMY) / (1 - minCMY);
            yf = (y - minCMY) / (1 - minCMY);
        }
        return new float[] {cf, mf, yf, kf};
    }

    @Override
    public float[] toCIEXYZ(final float[] colorvalue) {
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(this.toRGB(colorvalue));
    }

    @Override
    public float[] fromCIEXYZ(final float[] xyzvalue) {
        return this.fromRGB(ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(xyzvalue));
    }
}
