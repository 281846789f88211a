/*
 * Describes the colour spaces used in content streams as a fixed set of shared instances, each
 * with a PDF name, an abbreviation and a component count. The constructor is private, so these
 * static instances are the only ones. Code can therefore compare colour spaces by reference, which
 * is how the content stream writer decides whether a colour space operator is redundant.
 */
package com.belvovio.viewer.internal.pattern;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ColorSpace2 {
    private static final ColorSpace2 GRAY;
    private static final ColorSpace2 RGB;
    private static final ColorSpace2 CMYK;
    private static final ColorSpace2 INDEXED;
    private static final ColorSpace2 PATTERN;
    private final String name;
    private final String abbreviation;
    /**
     * Number of colour components: 1 for gray and indexed, 3 for RGB, 4 for CMYK and 0 for
     * pattern.
     */
    private final int componentCount;

    static {
        GRAY = new ColorSpace2("DeviceGray", "G", 1);
        RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
        CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
        INDEXED = new ColorSpace2("Indexed", "I", 1);
        PATTERN = new ColorSpace2("Pattern", StringUtils.EMPTY, 0);
    }

    private ColorSpace2(String name, String abbreviation, int componentCount) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /**
     * Maps bitmap format codes: 0 gives RGB, 1 gives indexed and 2 gives gray. Any other code
     * throws `InvalidOperationException` rather than falling back to a default.
     */
    public static ColorSpace2 fromBitmapFormat(int format) {
        switch (format) {
            case 0:
                return RGB;
            case 1:
                return INDEXED;
            case 2:
                return GRAY;
            default:
                throw new InvalidOperationException("Unknown bitmap color space.");
        }
    }

    public static ColorSpace2 getGray() {
        return GRAY;
    }

    public static ColorSpace2 getRgb() {
        return RGB;
    }

    public static ColorSpace2 getIndexed() {
        return INDEXED;
    }

    public static ColorSpace2 getPattern() {
        return PATTERN;
    }

    /**
     * This is the name written after the slash in the `CS` and `cs` operators, for example
     * `/DeviceRGB cs`.
     */
    public String getName() {
        return this.name;
    }

    public int getComponentCount() {
        return this.componentCount;
    }
}
