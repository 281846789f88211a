/*
 * Supplies fixed fonts in the default sans-serif family. Each method returns a new FontValue with
 * that family, a size of 11 (8.25 for the default font), and an identifying name.
 */
package com.belvovio.viewer.internal.drawing8;

public final class SystemFonts2 {

    /**
     * Resolved once when the class is initialized, so every font shares the family name read at
     * that time.
     */
    private static final String defaultFamily = FontFamily2.getSansSerif().getFamilyName();

    public static FontValue captionFont() {
        return new FontValue(defaultFamily, 11f, "CaptionFont");
    }

    public static FontValue defaultFont() {
        return new FontValue(defaultFamily, 8.25f, "DefaultFont");
    }

    public static FontValue iconTitleFont() {
        return new FontValue(defaultFamily, 11f, "IconTitleFont");
    }

    public static FontValue menuFont() {
        return new FontValue(defaultFamily, 11f, "MenuFont");
    }

    public static FontValue messageBoxFont() {
        return new FontValue(defaultFamily, 11f, "MessageBoxFont");
    }

    public static FontValue smallCaptionFont() {
        return new FontValue(defaultFamily, 11f, "SmallCaptionFont");
    }

    public static FontValue statusFont() {
        return new FontValue(defaultFamily, 11f, "StatusFont");
    }

}
