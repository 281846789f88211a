/*
 * Fixed set of named colour spaces with their component counts. The constructor is private and
 * only the five constants call it, so these instances are shared and can be compared by identity;
 * fromIndex maps an integer index to three of them.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class ColorSpace2 {
    private final String name;
    private final String shortName;
    private final int components;

    private static final ColorSpace2 DEVICE_GRAY = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 DEVICE_RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 DEVICE_CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    private static final ColorSpace2 INDEXED = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern has zero components and an empty short name.
     */
    private static final ColorSpace2 PATTERN = new ColorSpace2("Pattern", "", 0);

    private ColorSpace2(String name, String shortName, int components) {
        this.name = name;
        this.shortName = shortName;
        this.components = components;
    }

    public static ColorSpace2 fromIndex(int index) {
        // Only 0 (DeviceRGB), 1 (Indexed) and 2 (DeviceGray) are accepted; any other index throws
        // IllegalStateException.
        switch (index) {
            case 0:
                return getDeviceRGB();
            case 1:
                return getIndexed();
            case 2:
                return getDeviceGray();
            default:
                throw new IllegalStateException("Unknown bitmap color space.");
        }
    }

    public static ColorSpace2 getDeviceGray() {
        return DEVICE_GRAY;
    }

    public static ColorSpace2 getDeviceRGB() {
        return DEVICE_RGB;
    }

    public static ColorSpace2 getIndexed() {
        return INDEXED;
    }

    public static ColorSpace2 getPattern() {
        return PATTERN;
    }

    public String getName() {
        return name;
    }

    public int getComponents() {
        return components;
    }
}
