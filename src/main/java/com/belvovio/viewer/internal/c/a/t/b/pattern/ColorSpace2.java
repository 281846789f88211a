/*
 * Defines a fixed set of shared color-space instances, each pairing a PDF color-space name with an
 * abbreviation and a component count. The constructor is private, so callers get instances only
 * through the static accessors or by mapping a bitmap color-space code. Each accessor returns the
 * same instance on every call, which lets other code compare color spaces with == to skip
 * redundant operators.
 */
package com.belvovio.viewer.internal.c.a.t.b.pattern;

import com.belvovio.viewer.internal.thirdparty.rendering.output.common.InvalidOperationException2;
import com.belvovio.viewer.internal.thirdparty.rendering.output.core.arrays.StringHelper;

public class ColorSpace2 {
    
    private static final ColorSpace2 DEVICE_GRAY;
    private static final ColorSpace2 DEVICE_RGB;
    private static final ColorSpace2 DEVICE_CMYK;
    private static final ColorSpace2 INDEXED;
    private static final ColorSpace2 PATTERN;
    private final String name;
    private final String abbreviation;
    private final int componentCount;
    
    static {
        DEVICE_GRAY = new ColorSpace2("DeviceGray", "G", 1);
        DEVICE_RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
        DEVICE_CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
        // Indexed has one component per pixel, a palette index, so its count is 1 like gray.
        INDEXED = new ColorSpace2("Indexed", "I", 1);
        // Pattern has zero components and an empty abbreviation; it is selected by resource name
        // rather than by component values.
        PATTERN = new ColorSpace2("Pattern", StringHelper.EMPTY, 0);
    }
    
    private ColorSpace2(String name, String abbr, int colorComponentsCount) {
        this.name = name;
        abbreviation = abbr;
        componentCount = colorComponentsCount;
    }
    
    /**
     * Maps a bitmap color-space code to its shared instance: 0 gives DeviceRGB, 1 gives Indexed
     * and 2 gives DeviceGray. Any other code, negative ones included, throws rather than falling
     * back to a default.
     */
    public static ColorSpace2 forBitmapType(int colorSpace) {
        switch (colorSpace) {
            case 0:
                return deviceRgb();
            case 1:
                return indexed();
            case 2:
                return deviceGray();
            default:
                throw new InvalidOperationException2("Unknown bitmap color space.");
        }
    }
    
    public static ColorSpace2 deviceGray() {
        return DEVICE_GRAY;
    }
    
    public static ColorSpace2 deviceRgb() {
        return DEVICE_RGB;
    }
    
    public static ColorSpace2 indexed() {
        return INDEXED;
    }
    
    public static ColorSpace2 pattern() {
        return PATTERN;
    }
    
    public String getName() {
        return name;
    }
    
    public int getComponentCount() {
        return componentCount;
    }
}
