/*
 * Models an RGB space whose components pass through unchanged: convert and convertToBytes copy the
 * first three entries, so both arrays must hold at least three. The static toGray and rgbToGray
 * weight red, green and blue by 0.30, 0.59 and 0.11 and clamp the sum.
 * ColorSpaceBase.convertToGray calls toGray after converting any space to RGB. The name comes from
 * family code 0x2 through the base class, and getSource returns that name object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.RgbColor;
import com.belvovio.viewer.internal.foundation.rendering.IccColorConverter;

public class DeviceRgbColorSpace extends ColorSpaceBase {

    /**
     * Used only by the double-array rgbToGray overload; the static gray methods do not touch it.
     */
    private IccColorConverter transform = new IccColorConverter();

    @Override
    public void convert(double[] source, double[] destination) {
        destination[2] = source[2];
        destination[1] = source[1];
        destination[0] = source[0];
    }

    @Override
    public void convertToBytes(int[] source, byte[] destination) {
        destination[2] = (byte) source[2];
        destination[1] = (byte) source[1];
        destination[0] = (byte) source[0];
    }

    public static void toGray(double[] source, double[] destination) {
        // For example, pure red (1, 0, 0) gives 0.30, and white (1, 1, 1) sums to 1.0. The clamps
        // catch inputs outside 0 to 1.
        double gray =
                0.11 * source[2] + // blue component
                        0.30 * source[0] + // red component
                        0.59 * source[1]; // green component

        if (gray < 0)
            gray = 0;
        if (gray > 1)
            gray = 1;
        destination[0] = gray;
    }

    public static void rgbToGray(int[] source, byte[] luminance) {
        // The 0xFFFF masks keep the low 16 bits of each value, so inputs may exceed 255. For
        // example, (255, 255, 255) gives exactly 255, and larger sums are clamped to 255 before
        // the conversion to a byte.
        double gray =
                0.11 * (source[2] & 0xFFFF) + // blue component
                        0.30 * (source[0] & 0xFFFF) + // red component
                        0.59 * (source[1] & 0xFFFF); // green component
        if (gray < 0)
            gray = 0;
        if (gray > 255)
            gray = 255;
        luminance[0] = TypeHelper.toByte(gray, 14);
    }

    public void rgbToGray(double[] source, double[] luminance) {
        transform.convert(source, luminance);
    }

    @Override
    public int getTypeCode() {
        return 0xF;
    }

    @Override
    public int getLimit() {
        return 0x2;
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public Color2 createConverter() {
        return new RgbColor();
    }

    @Override
    public PdfObject getSource() {
        return getColorSpace();
    }

    @Override
    protected boolean isInRange(double[] values) {
        // Rejects null arrays and arrays whose length is not 3 before the per-value check.
        if (!super.isInRange(values)) {
            return false;
        }

        // Each value should lie within the range 0 to 1, representing a dynamic range of 0
        // to 100% from black to full intensity of the color.
        for (double value : values) {
            if (value < 0 || value > 1) {
                return false;
            }
        }

        return true;
    }
}
