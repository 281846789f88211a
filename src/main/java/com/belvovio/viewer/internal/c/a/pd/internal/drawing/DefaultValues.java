package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;

/**
 * This class contains default values for different parameters.
 */
class DefaultValues {

    /**
     * Every method takes a 1-based template index; this one and several below ignore it and return
     * a fixed value.
     */
    public static float defaultLineWidth(int templateIndex1) {
        return 1;
    }

    /**
     * Maps 1 to 5 onto 0 to 4. Any other value, including 0, also gives 0, so it cannot be told
     * apart from 1.
     */
    public static int toZeroBasedIndex(int templateIndex1) {
        switch (templateIndex1) {
        case 1:
            return 0;
        case 2:
            return 1;
        case 3:
            return 2;
        case 4:
            return 3;
        case 5:
            return 4;
        default:
            return 0;
        }
    }

    public static DrColor defaultColor(int templateIndex1) {
        // By default color is black
        return DrColor.BLACK;
    }

    public static int identity(int templateIndex1) {
        // Nothing to change
        return templateIndex1;
    }

    public static DrColor defaultStrokeColor(int templateIndex1) {
        // Stroke color is black by default
        return DrColor.BLACK;
    }

    public static double defaultMiterLimit(int templateIndex1) {
        // Default miter limit is 5
        return 5;
    }

    public static String defaultFontName(int templateIndex1) {
        // Times New Roman by default
        return "Times New Roman";
    }

    public static DrColor defaultTextColor(int templateIndex1) {
        // Text color is black by default
        return DrColor.BLACK;
    }

    /**
     * No range check: 0 gives 17 and 20 gives -3.
     */
    public static int invertIndex(int templateIndex1) {
        // 1st element becomes 16th, 2nd becomes 15th, etc.
        return 17 - templateIndex1;
    }

    /**
     * Values outside 1 to 5 fall back to full scale.
     */
    public static float scaleFactor(int templateIndex1) {
        // How much to scale by
        switch (templateIndex1) {
        case 1:
            return 1f;
        case 2:
            // 80%
            return 0.8f;
        case 3:
            // 70%
            return 0.7f;
        case 4:
            // 65%
            return 0.65f;
        case 5:
            // 50%
            return 0.5f;
        default:
            return 1f;
        }
    }

    public static DrColor defaultBackgroundColor(int templateIndex1) {
        // Background color is black by default
        return DrColor.BLACK;
    }

    public static int defaultDashCount(int templateIndex1) {
        return 3;
    }

    /**
     * Not a plain shift: 3 maps to 3 and 4 maps to 2. Out-of-range input gives 0.
     */
    public static int mapCapStyle(int templateIndex1) {
        switch (templateIndex1) {
        case 1:
            return 0;
        case 2:
            return 1;
        case 3:
            return 3;
        case 4:
            return 2;
        case 5:
            return 4;
        default:
            return 0;
        }
    }

    public static DrColor defaultShadowColor(int templateIndex1) {
        // Shadow color is black by default
        return DrColor.BLACK;
    }

    public static float defaultOpacity(int templateIndex1) {
        return 1f;
    }

    /**
     * Same mapping as toZeroBasedIndex, with the same fallback to 0.
     */
    public static int toZeroBasedLineIndex(int templateIndex1) {
        switch (templateIndex1) {
        case 1:
            return 0;
        case 2:
            return 1;
        case 3:
            return 2;
        case 4:
            return 3;
        case 5:
            return 4;
        default:
            return 0;
        }
    }
}
