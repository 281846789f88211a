/*
 * Provides a fixed set of colour spaces, each with a name and an abbreviation, as shared static
 * instances. Static getters return the same object on every call. Equality is not overridden, so
 * instances compare by reference. The private no-argument constructor would leave both fields
 * null. The protected constructor lets subclasses define further colour spaces.
 */
package com.belvovio.viewer.internal.pdf.content;

public class ColorSpace3 {

    private String name;
    private String abbreviation;

    private static final ColorSpace3 deviceGray = new ColorSpace3("DeviceGray", "G");
    private static final ColorSpace3 deviceRgb = new ColorSpace3("DeviceRGB", "RGB");
    private static final ColorSpace3 deviceCmyk = new ColorSpace3("DeviceCMYK", "CMYK");
    private static final ColorSpace3 indexed = new ColorSpace3("Indexed", "I");
    private static final ColorSpace3 pattern = new ColorSpace3("Pattern", "");

    private ColorSpace3() {
        super();
    }

    protected ColorSpace3(String name, String abbreviation) {
        this.name = name;
        this.abbreviation = abbreviation;
    }

    public static ColorSpace3 getDeviceGray() {
        return deviceGray;
    }

    public static ColorSpace3 getDeviceRgb() {
        return deviceRgb;
    }

    public static ColorSpace3 getIndexed() {
        return indexed;
    }

    public static ColorSpace3 getPattern() {
        return pattern;
    }

    public String getName() {
        return this.name;
    }

    public String getAbbreviation() {
        return this.abbreviation;
    }
}
