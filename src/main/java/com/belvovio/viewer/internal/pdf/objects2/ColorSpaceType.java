/*
 * Defines a small fixed set of shared color space descriptors, each pairing a name, a short
 * abbreviation and a component count. The constructor is private, so the static instances are the
 * only values of this type. fromCode maps an integer code to one of them, and the named static
 * accessors return the shared instances.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

class ColorSpaceType
{
    private final String name;

    private final String abbreviation;

    /**
     * Number of color components per pixel: 1 for gray and indexed, 3 for RGB, 4 for CMYK, and 0
     * for Pattern, which carries no per-pixel components.
     */
    private final int componentCount;

    private static final ColorSpaceType DEVICE_GRAY = new ColorSpaceType("DeviceGray", "G", 1);

    private static final ColorSpaceType DEVICE_RGB = new ColorSpaceType("DeviceRGB", "RGB", 3);

    private static final ColorSpaceType DEVICE_CMYK = new ColorSpaceType("DeviceCMYK", "CMYK", 4);

    /**
     * Indexed counts one component because each pixel is a single palette index, not a set of
     * color values.
     */
    private static final ColorSpaceType INDEXED = new ColorSpaceType("Indexed", "I", 1);

    private static final ColorSpaceType PATTERN = new ColorSpaceType("Pattern", Strings.EMPTY, 0);

    private ColorSpaceType(String name, String abbreviation, int componentCount)
    {
        super();
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /**
     * The codes do not follow declaration order: 0 gives DeviceRGB, 1 gives Indexed and 2 gives
     * DeviceGray. Any other code, including a negative one, throws InvalidOperationException2.
     */
    static ColorSpaceType fromCode(int code)
    {
        switch (code)
        {
            case 0:
                return DEVICE_RGB;
            case 1:
                return INDEXED;
            case 2:
                return DEVICE_GRAY;
            default:
                throw new InvalidOperationException2("Unknown bitmap color space.");
        }
    }

    static ColorSpaceType deviceGray()
    {
        return DEVICE_GRAY;
    }

    static ColorSpaceType deviceRgb()
    {
        return DEVICE_RGB;
    }

    static ColorSpaceType indexed()
    {
        return INDEXED;
    }

    static ColorSpaceType pattern()
    {
        return PATTERN;
    }

    String getName()
    {
        return this.name;
    }

    int getComponentCount()
    {
        return componentCount;
    }
}
