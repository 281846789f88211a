/*
 * Defines a fixed set of shared color space instances, each holding a name, a short abbreviation
 * and a component count. The constructor is private, so only the static instances below exist, and
 * callers get them through the static getters. fromBitmapColorSpace turns an integer bitmap code
 * into one of these instances.
 */
package com.belvovio.viewer.internal.pattern2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;

public class ColorSpace2
{
    private final String name;
    private final String abbreviation;
    private final int componentCount;

    /**
     * Private, so the static instances in this class are the only ones; callers can compare them
     * by reference.
     */
    private ColorSpace2(String name, String abbreviation, int componentCount)
    {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /**
     * Maps code 0 to DeviceRGB, 1 to Indexed and 2 to DeviceGray; any other code throws
     * ImageFormatException instead of returning null.
     */
    public static ColorSpace2 fromBitmapColorSpace(int bitmapLockMode)
    {
        switch (bitmapLockMode)
        {
            case 0:
                return getDeviceRgb();
            case 1:
                return getIndexed();
            case 2:
                return getDeviceGray();
            default:
                throw new ImageFormatException("Unknown bitmap color space.");
        }
    }

    private static final ColorSpace2 deviceGray = new ColorSpace2("DeviceGray", "G", 1);

    public static ColorSpace2 getDeviceGray()
    {
        return deviceGray;
    }

    private static final ColorSpace2 deviceRgb = new ColorSpace2("DeviceRGB", "RGB", 3);

    public static ColorSpace2 getDeviceRgb()
    {
        return deviceRgb;
    }

    private static final ColorSpace2 deviceCmyk = new ColorSpace2("DeviceCMYK", "CMYK", 4);

    public static ColorSpace2 getIndexed()
    {
        return indexed;
    }

    /**
     * Indexed reports one component, the same count as DeviceGray.
     */
    private static final ColorSpace2 indexed = new ColorSpace2("Indexed", "I", 1);

    public static ColorSpace2 getPattern()
    {
        return pattern;
    }

    /**
     * Pattern carries a component count of 0, unlike every other instance here.
     */
    private static final ColorSpace2 pattern = new ColorSpace2("Pattern", StringUtil.DEFAULT_FONT, 0);

    public final String getName()
    {
        return name;
    }

    public final int getComponentCount()
    {
        return componentCount;
    }
}
