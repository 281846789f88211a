package com.belvovio.viewer.internal.c.a.pd.internal.shading2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * A fixed set of instances with a private constructor, so code may compare colour spaces with ==,
 * as ContentStreamWriter does. The name is written after "/" in the CS and cs operators.
 */
public class ColorSpace2 {
    private final String name;

    private final String abbreviation;

    private final int componentCount;

    private ColorSpace2(String name, String abbreviation, int componentCount) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    private static final ColorSpace2 deviceGray = new ColorSpace2("DeviceGray", "G", 1);

    private static final ColorSpace2 deviceRgb = new ColorSpace2("DeviceRGB", "RGB", 3);

    private static final ColorSpace2 deviceCmyk = new ColorSpace2("DeviceCMYK", "CMYK", 4);

    /**
     * Indexed has one component, the palette index for each pixel.
     */
    private static final ColorSpace2 indexed = new ColorSpace2("Indexed", "I", 1);

    /**
     * Pattern carries no colour components of its own.
     */
    private static final ColorSpace2 pattern = new ColorSpace2("Pattern", StringHelper.EMPTY, 0);

    /**
     * Only types 0, 1 and 2 map, to RGB, Indexed and Gray in that order. Any other value throws
     * InvalidOperationException2 and never falls back to a default.
     */
    public static ColorSpace2 fromBitmapType(int type) {
        switch (type) {
            case 0:
                return ColorSpace2.getDeviceRgb();
            case 1:
                return ColorSpace2.getIndexed();
            case 2:
                return ColorSpace2.getDeviceGray();
            default:
                throw new InvalidOperationException2("Unknown bitmap color space.");
        }
    }

    /**
     * Gets the gray color space with one color component.
     *
     * @return the gray color space with one color component
     */
    public static ColorSpace2 getDeviceGray() {
        return deviceGray;
    }

    /**
     * Gets the red-green-blue (RGB) color space with three color components.
     *
     * @return the red-green-blue (RGB) color space with three color components
     */
    public static ColorSpace2 getDeviceRgb() {
        return deviceRgb;
    }

    /**
     * Gets the cyan-magenta-yellow-key (black) (CMYK) color space with four color components.
     *
     * @return the cyan-magenta-yellow-key (black) (CMYK) color space with four color components
     */
    public static ColorSpace2 getDeviceCmyk() {
        return deviceCmyk;
    }

    /**
     * Gets the indexed color space.
     *
     * @return the indexed color space
     */
    public static ColorSpace2 getIndexed() {
        return indexed;
    }

    /**
     * Gets the pattern color space.
     *
     * @return the pattern type color space
     */
    public static ColorSpace2 getPattern() {
        return pattern;
    }

    /**
     * Gets the color space name.
     *
     * @return the color space name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the color space name abbreviation.
     *
     * @return the color space name abbreviation
     */
    public String getAbbreviation() {
        return this.abbreviation;
    }

    /**
     * Gets the number of components for the color space.
     *
     * @return The number of components for the color space.
     */
    public int getComponentCount() {
        return this.componentCount;
    }
}
