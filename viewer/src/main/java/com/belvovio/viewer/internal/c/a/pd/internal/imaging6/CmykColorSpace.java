package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import java.awt.color.ColorSpace;

/**
 * A {@code ColorSpace} which implements the CMYK
 * colorspace and converts it back into RGB.
 * <p></>
 * The colorspace implemented by this class can be used to convert from RGB
 * to CMYK, but really it does not allow true color separation into the CMYK
 * color model.
 */
public final class CmykColorSpace extends ColorSpace {
    /**
     * Created lazily by the synchronized getShared and then reused.
     */
    private static ColorSpace shared = null;
    /**
     * sRGB is used only as the bridge to and from CIE XYZ.
     */
    private ColorSpace rgbSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
    /**
     * This is 1 / 2.4, the exponent of the sRGB encoding curve.
     */
    private final static double inverseGamma = 0.41666666666666666667;

    /**
     * Returns the shared CMYK colorspace, creating it on first use.
     * The colorspace is not backed by an ICC profile.
     *
     * @return instance of CMYK ColorSpace
     */
    public static final synchronized ColorSpace getShared() {
        if (shared == null) {
            shared = new CmykColorSpace();
        }

        return shared;
    }

    private CmykColorSpace() {
        super(TYPE_CMYK, 4);
    }

    /**
     * Tests if this {@code CMYKColorSpace} object
     * is the same as another {@code CMYKColorSpace} object.
     *
     * @param objectname the object to be compared against this
     *                   {@code CMYKColorSpace}
     * @return {@code true} if {@code objectname} is an instance
     * of {@code CMYKColorSpace}; {@code false} otherwise
     */

    @Override
    public boolean equals(Object objectname) {
        // Any two instances of this class compare equal. hashCode depends only on the class, which
        // keeps it consistent with equals.
        return (objectname != null) && (objectname instanceof CmykColorSpace);
    }

    @Override
    public int hashCode() {
        return CmykColorSpace.class.hashCode();
    }

    /**
     * Returns a 3-component RGB float array representation of the specified
     * {@code colorvalue} array in the {@code CMYKColorSpace}.
     *
     * @see ColorSpace#toRGB(float[])
     */

    @Override
    public float[] toRGB(float[] colorvalue) {
        // The stored K is inverted here, so k holds 1 - K.
        float c = colorvalue[0],
                m = colorvalue[1],
                y = colorvalue[2],
                k = 1.0f - colorvalue[3];

        // Each channel is k * (1 - C). For example, C = M = Y = 0 and K = 0.5 give 0.5 linear,
        // which the curve below encodes to about 0.735.
        float[] rgb = new float[]{k * (1.0f - c),
                k * (1.0f - m),
                k * (1.0f - y)};

        for (int i = 0; i < 3; i++) {
            if (rgb[i] < 0.0f) {
                rgb[i] = 0.0f;
            }

            // This is sRGB encoding: values below 0.0031308 use the linear segment, and values
            // above go through the power curve after being clamped to 1.
            if (rgb[i] < 0.0031308f) {
                rgb[i] = 12.92f * rgb[i];
            } else {
                if (rgb[i] > 1.0f) {
                    rgb[i] = 1.0f;
                }

                rgb[i] = (float) (1.055 * Math.pow(rgb[i], inverseGamma) - 0.055);
            }
        }

        return rgb;
    }

    /**
     * Returns a 4-component CMYK float array representation of the specified
     * {@code rgbvalue} array in the {@code CMYKColorSpace}.
     *
     * @see ColorSpace#fromRGB(float[])
     */

    @Override
    public float[] fromRGB(float[] rgbvalue) {
        // Overwrites the caller's array with linear values. The decode mirrors toRGB, with the
        // linear segment below about 0.04045.
        for (int i = 0; i < 3; i++) {
            if (rgbvalue[i] < 0.040449936f) {
                rgbvalue[i] = rgbvalue[i] / 12.92f;
            } else {
                rgbvalue[i] = (float) (Math.pow((rgbvalue[i] + 0.055) / 1.055, 2.4));
            }
        }

        float c = 1.0f - rgbvalue[0],
                m = 1.0f - rgbvalue[1],
                y = 1.0f - rgbvalue[2],
                k = Math.min(c, Math.min(m, y));

        // Pure black has K = 1, which would divide by zero, so C, M and Y are set to 0. Example:
        // linear (1, 0.5, 0) gives K = 0 and C, M, Y = 0, 0.5, 1.
        if (k != 1.0f) {
            c = (c - k) / (1.0f - k);
            m = (m - k) / (1.0f - k);
            y = (y - k) / (1.0f - k);
        } else {
            c = 0;
            m = 0;
            y = 0;
        }

        return new float[]{c, m, y, k};
    }

    /**
     * Returns the 3-component CIEXYZ float array representation of the
     * specified {@code colorvalue} array in the {@code CMYKColorSpace}.
     * This method first converts {@code colorvalue} to RGB using
     * {@code toRGB}, then converts that color from RGB to CIE XYZ.
     *
     * @see ColorSpace#toCIEXYZ(float[])
     */

    @Override
    public float[] toCIEXYZ(float[] colorvalue) {
        return rgbSpace.toCIEXYZ(toRGB(colorvalue));
    }

    /**
     * Returns a 4-component CMYK float array representation of the specified
     * {@code xyzvalue} array in the {@code CMYKColorSpace}.
     * This method first converts {@code xyzvalue} to RGB using
     * {@code rgbSpace.fromCIEXYZ}, then converts that color from RGB
     * to CMYK using {@code fromRGB}.
     *
     * @see ColorSpace#fromCIEXYZ(float[])
     */

    @Override
    public float[] fromCIEXYZ(float[] xyzvalue) {
        return fromRGB(rgbSpace.fromCIEXYZ(xyzvalue));
    }
}
