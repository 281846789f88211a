/*
 * Describes PDF color spaces as a closed set of five shared instances, each holding the PDF name,
 * a short abbreviation and the number of color components per sample. Callers get them through the
 * static getters or map a bitmap type code with fromBitmapType. The constructor is private, so no
 * other instances exist and instances can be compared by reference.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.content;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class ColorSpace2 {
    private static final ColorSpace2 GRAY = new ColorSpace2("DeviceGray", "G", 1);
    private static final ColorSpace2 RGB = new ColorSpace2("DeviceRGB", "RGB", 3);
    private static final ColorSpace2 CMYK = new ColorSpace2("DeviceCMYK", "CMYK", 4);
    /**
     * Indexed counts one component because each sample is a single palette index.
     */
    private static final ColorSpace2 INDEXED = new ColorSpace2("Indexed", "I", 1);
    /**
     * Pattern has no components and an empty abbreviation, since its color is chosen by naming a
     * pattern resource.
     */
    private static final ColorSpace2 PATTERN = new ColorSpace2("Pattern", StringHelper.EMPTY, 0);

    private final String name;
    private final String abbreviation;
    private final int componentCount;

    private ColorSpace2(String name, String abbreviation, int componentCount) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.componentCount = componentCount;
    }

    /**
     * Bitmap type 2 maps to gray, 0 to RGB and 1 to indexed; any other code throws
     * InitializationException, so CMYK is never returned here.
     */
    public static ColorSpace2 fromBitmapType(int bitmapType) {
        switch (bitmapType) {
        case 2:
            return getGray();
        case 0:
            return getRgb();
        case 1:
            return getIndexed();
        default:
            throw new InitializationException("Unknown bitmap color space.");
        }
    }

    public static ColorSpace2 getGray() {
        return GRAY;
    }

    public static ColorSpace2 getRgb() {
        return RGB;
    }

    public static ColorSpace2 getCmyk() {
        return CMYK;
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

    public String getAbbreviation() {
        return abbreviation;
    }

    public int getComponentCount() {
        return componentCount;
    }
}
