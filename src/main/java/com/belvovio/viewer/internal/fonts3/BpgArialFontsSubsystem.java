/*
 * Fonts subsystem whose default font is first loaded from the stream ResourceLoader supplies, then
 * replaced by the platform default font when that can be fetched. Lookups that find nothing, or
 * that throw, fall back to the installed family named by BPG_ARIAL.
 */
package com.belvovio.viewer.internal.fonts3;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.FontFactory;
import com.belvovio.viewer.internal.records2.ResourceLoader;

import java.awt.Font;
import java.io.InputStream;

class BpgArialFontsSubsystem extends PlatformFontsSubsystem {

    public static final String BPG_ARIAL = "BPG Arial";


    public BpgArialFontsSubsystem() {
        // getDefaultFontStream is static, so it can supply the argument before the superclass
        // constructor runs.
        super(getDefaultFontStream());

        // Any failure here keeps the stream-loaded font as the default.
        try {
            // prefer the platform default font when it can be fetched
            Font font = this.fetchFontFamily(this.translateFontName(FontFactory.getDefaultFont().getFontName()));
            if (font != null) {
                this.setDefaultFont(font);
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public final Font getFontFamily(String fontName) {
        try {
            // Null results and exceptions both fall back to the BPG_ARIAL family, which is itself
            // null when no family of that name is installed.
            Font fontFamily = super.getFontFamily(fontName);
            if (fontFamily == null) {
                fontFamily = getBpgArialFont();
            }
            return fontFamily;
        } catch (Exception ignored) {
            return getBpgArialFont();
        }
    }

    private Font getBpgArialFont() {
        return findFontFamilyInInternalCollection(BPG_ARIAL);
    }

    static InputStream getDefaultFontStream() {
        return ResourceLoader.getGeoFontStream();
    }
}
