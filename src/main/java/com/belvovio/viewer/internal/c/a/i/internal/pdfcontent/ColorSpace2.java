/*
 * Fixed set of PDF color-space descriptors, each holding a full name, a short abbreviation and the
 * number of components per sample. The constructor is private, so the five static instances are
 * the only ones and may be compared by reference. fromBitmapType maps bitmap color-space codes
 * onto three of them, and the getters hand out the shared instances.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class ColorSpace2 {

    private final String name;
    /**
     * The short forms match the abbreviated color-space names that PDF allows for inline images.
     */
    private final String abbreviation;
    private final int componentCount;

    private static final ColorSpace2 DEVICE_GRAY = new ColorSpace2(
            "DeviceGray", "G", 1);

    private static final ColorSpace2 DEVICE_RGB = new ColorSpace2(
            "DeviceRGB", "RGB", 3);

    private static final ColorSpace2 DEVICE_CMYK = new ColorSpace2(
            "DeviceCMYK", "CMYK", 4);

    /**
     * One component, because each sample is a single palette index.
     */
    private static final ColorSpace2 INDEXED = new ColorSpace2(
            "Indexed", "I", 1);

    /**
     * Zero components, because pattern colors do not come from per-sample values.
     */
    private static final ColorSpace2 PATTERN = new ColorSpace2(
            "Pattern", StringHelper.EMPTY, 0);

    private ColorSpace2(String name, String abbreviation, int componentCount) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /**
     * Code 0 maps to RGB, 1 to indexed and 2 to gray. Any other code throws
     * InvalidOperationException rather than falling back to a default.
     */
    static ColorSpace2 fromBitmapType(int colorSpace) {
        switch (colorSpace) {
            case 0:
                return ColorSpace2.getDeviceRgb();
            case 1:
                return ColorSpace2.getIndexed();
            case 2:
                return ColorSpace2.getDeviceGray();
            default:
                throw new InvalidOperationException("Unknown bitmap color space.");
        }
    }

    static ColorSpace2 getDeviceGray() {
        return DEVICE_GRAY;
    }

    static ColorSpace2 getDeviceRgb() {
        return DEVICE_RGB;
    }

    static ColorSpace2 getDeviceCmyk() {
        return DEVICE_CMYK;
    }

    static ColorSpace2 getIndexed() {
        return INDEXED;
    }

    static ColorSpace2 getPattern() {
        return PATTERN;
    }

    String getName() {
        return name;
    }

    String getAbbreviation() {
        return abbreviation;
    }

    int getComponentCount() {
        return componentCount;
    }
}
