/*
 * Resolves a named system UI font to a FontSettings holding face, size and name. Six of the names
 * first try a binary font record under the current user's WindowMetrics registry key. They fall
 * back to Microsoft Sans Serif at 11 when the registry is unavailable, unreadable, or holds an
 * unusable entry. DefaultFont and DialogFont always return fixed values. Each call builds a new
 * FontSettings and rereads the registry, and nothing is cached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.platform.PlatformConstants;

public final class SystemFonts2 {
    private static final String windowMetricsKey = "HKCU\\Control Panel\\Desktop\\WindowMetrics";

    private SystemFonts2() {
    }

    /**
     * Names are matched exactly and case-sensitively; an unknown or null name returns null rather
     * than a default.
     */
    public static FontSettings getFontByName(String name) {
        if ("CaptionFont".equals(name))
            return getCaptionFont();
        if ("DefaultFont".equals(name))
            return getDefaultFont();
        if ("DialogFont".equals(name))
            return getDialogFont();
        if ("IconTitleFont".equals(name))
            return getIconTitleFont();
        if ("MenuFont".equals(name))
            return getMenuFont();
        if ("MessageBoxFont".equals(name))
            return getMessageBoxFont();
        if ("SmallCaptionFont".equals(name))
            return getSmallCaptionFont();
        if ("StatusFont".equals(name))
            return getStatusFont();
        return null;
    }

    public static FontSettings getCaptionFont() {
        FontSettings fs = readFontFromRegistry("CaptionFont");
        if (fs != null) {
            return fs;
        }

        return new FontSettings("Microsoft Sans Serif", 11F, "CaptionFont");
    }

    public static FontSettings getDefaultFont() {
        // Fixed value that is never read from the registry.
        return new FontSettings("Microsoft Sans Serif", 8.25F, "DefaultFont");
    }

    public static FontSettings getDialogFont() {
        return new FontSettings("Tahoma", 8F, "DialogFont");
    }

    public static FontSettings getIconTitleFont() {
        FontSettings fs = readFontFromRegistry("IconTitleFont");
        if (fs != null) {
            return fs;
        }

        return new FontSettings("Microsoft Sans Serif", 11F, "IconTitleFont");
    }

    public static FontSettings getMenuFont() {
        FontSettings fs = readFontFromRegistry("MenuFont");
        if (fs != null) {
            return fs;
        }

        return new FontSettings("Microsoft Sans Serif", 11F, "MenuFont");
    }

    public static FontSettings getMessageBoxFont() {
        FontSettings fs = readFontFromRegistry("MessageBoxFont");
        if (fs != null) {
            return fs;
        }

        return new FontSettings("Microsoft Sans Serif", 11F, "MessageBoxFont");
    }

    public static FontSettings getSmallCaptionFont() {
        FontSettings fs = readFontFromRegistry("SmallCaptionFont");
        if (fs != null) {
            return fs;
        }

        return new FontSettings("Microsoft Sans Serif", 11F, "SmallCaptionFont");
    }

    public static FontSettings getStatusFont() {
        FontSettings fs = readFontFromRegistry("StatusFont");
        if (fs != null) {
            return fs;
        }

        return new FontSettings("Microsoft Sans Serif", 11F, "StatusFont");
    }

    private static FontSettings readFontFromRegistry(String fontName) {
        // Derives the registry value name from the font name: SmallCaptionFont becomes
        // smCaptionFont, IconTitleFont becomes IconFont, MessageBoxFont becomes MessageFont, and
        // CaptionFont, MenuFont and StatusFont pass through unchanged.
        String name = fontName.replace("Small", "sm").replace("Title", "").replace("Box", "");
        RegistryFont rf = readWindowMetric(name);
        // The entry is rejected when the record is null, the face name is null or empty, or the
        // size is not positive (NaN included), so the caller uses its own default.
        if (rf == null || rf.getFontName() == null || rf.getFontName().isEmpty() || !(rf.getSize() > 0)) {
            return null;
        }

        return new FontSettings(rf.getFontName(), rf.getSize(), fontName);
    }

    private static RegistryFont readWindowMetric(String name) {
        // Skips the registry entirely when the platform reports it unavailable.
        if (!PlatformConstants.registryAvailable) {
            return null;
        }

        try {
            RegistryValue rv = new RegistryValue(windowMetricsKey, name);
            RegistryFont rf = new RegistryFont(rv.getBinaryValue());

            return rf;
        } catch (Exception ex) {
            return null;
        }
    }
}
