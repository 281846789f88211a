package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies how image colors should be rasterized.
 *
 * <p>Defines rendering with original colors or rendering in grayscales.</p>
 */
public final class ColorMode extends EnumBase {

    /**
     * No image colors transformation is applied.
     */
    public static final int NONE = 0;
    /**
     * Image is rendered using grayscales only.
     */
    public static final int GRAYSCALE = 1;
    /**
     * Image is rendered using black-and-white colors only.
     */
    public static final int BLACK_AND_WHITE = 2;

    static {
        // Registration runs when the class loads and pairs each name below with its int value.
        register(new ColorModeInfo());
    }

    /**
     * No instances exist; callers pass the int constants.
     */
    private ColorMode() {
    }

    private static final class ColorModeInfo extends PlainEnumInfo {
        ColorModeInfo() {
            super(ColorMode.class, Integer.class);
            // These strings are the names the enum registry reports for each value.
            addConstant("None", NONE);
            addConstant("Grayscale", GRAYSCALE);
            addConstant("BlackAndWhite", BLACK_AND_WHITE);
        }
    }
}
