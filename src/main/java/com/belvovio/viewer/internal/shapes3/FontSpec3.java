/*
 * Describes a font by name, pitch, family, weight and panose bytes. It resolves theme placeholder
 * names against the font sets of a FormatProvider's style format: resolveFontName returns the
 * resolved name and resolveFont the resolved descriptor, and both return any other name unchanged.
 * matchesFont backs equals, while hashCode uses only the name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentHeader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public final class FontSpec3 implements FontDescriptor {
    private String fontName = null;
    /**
     * Pitch is 1 unless a constructor sets it; family and weight stay 0 and panose stays null.
     */
    private byte pitch = 1;
    private byte family;
    private byte[] panose = null;
    private int weight;

    public FontSpec3(String name) {
        this.fontName = name;
    }

    FontSpec3(String name, byte pitch) {
        this.fontName = name;
        this.pitch = pitch;
    }

    FontSpec3(String name, byte pitch, byte family) {
        this.fontName = name;
        this.pitch = pitch;
        this.family = family;
    }

    FontSpec3(String name, byte pitch, byte family, int weight, byte[] panose) {
        this.fontName = name;
        this.pitch = pitch;
        this.family = family;
        this.weight = weight;
        this.panose = panose;
    }

    /**
     * Takes family, weight and pitch from the parent along with the same panose array reference,
     * so both objects share one array.
     */
    FontSpec3(final FontSpec3 parent, final String name) {
        this.fontName = name;
        this.family = parent.getFamily();
        this.weight = parent.weight;
        this.pitch = parent.getPitch();
        this.panose = parent.panose;
    }

    FontSpec3(final FontSpec3 parent, final String name, byte pitch) {
        this.fontName = name;
        this.pitch = pitch;
        this.family = parent.getFamily();
        this.weight = parent.weight;
        this.panose = parent.panose;
    }

    /**
     * Family is the bitwise OR of the header's low and high flag bytes, each masked to 0..255
     * before the cast back to byte.
     */
    FontSpec3(String fontName, DocumentHeader header) {
        this(fontName, header.getCodeA(), (byte) ((header.getFlagsLow() & 0xFF) | (header.getFlagsHigh() & 0xFF)));
    }

    public final String getFontName() {
        return fontName;
    }

    final byte getPitch() {
        return pitch;
    }

    final byte getFamily() {
        return family;
    }

    final byte[] getPanose() {
        return panose;
    }

    final int getWeight() {
        return weight;
    }

    /**
     * Only a six-character name starting with '+', given a non-null context, is resolved.
     * Characters 1 to 3 choose the set (mn- uses getMajorFonts, mj- uses getMinorFonts) and
     * characters 4 to 5 choose the script. Example: '+mj-ea' returns the name of the minor set's
     * East Asian font, while '+xx-lt' or '+mj-zz' comes back as given.
     */
    public final String resolveFontName(FormatProvider context) {

        if (fontName != null && fontName.length() == 6 && fontName.charAt(0) == '+'
                && context != null) {
            ThemeFontSet or = null;

            if (StringUtil.compareRange(fontName, 1, "mn-", 0, 3) == 0) {
                or = context.getStyleFormat().getMajorFonts();
            } else if (StringUtil.compareRange(fontName, 1, "mj-", 0, 3) == 0) {
                or = context.getStyleFormat().getMinorFonts();
            } else {
                return fontName;
            }

            if (fontName != null && fontName.length() > 5 && StringUtil.compareRange(fontName, 4, "lt", 0, 2) == 0) {
                return or.getLatin().getFontName();
            } else if (fontName != null && fontName.length() > 5 && StringUtil.compareRange(fontName, 4, "ea", 0, 2) == 0) {
                return or.getEastAsian().getFontName();
            } else if (fontName != null && fontName.length() > 5 && StringUtil.compareRange(fontName, 4, "cs", 0, 2) == 0) {
                return or.getComplexScript().getFontName();
            } else {
                return fontName;
            }
        }

        return fontName;
    }

    /**
     * Follows the same rules as resolveFontName but returns the theme's descriptor itself, which
     * must be a FontSpec3 for the cast to succeed.
     */
    final FontSpec3 resolveFont(FormatProvider context) {
        if (fontName != null && fontName.length() == 6 && fontName.charAt(0) == '+'
                && context != null) {
            ThemeFontSet theme = null;
            if (StringUtil.compareRange(fontName, 1, "mn-", 0, 3) == 0) {
                theme = context.getStyleFormat().getMajorFonts();
            } else if (StringUtil.compareRange(fontName, 1, "mj-", 0, 3) == 0) {
                theme = context.getStyleFormat().getMinorFonts();
            } else {
                return this;
            }

            if (fontName != null && fontName.length() > 5 && StringUtil.compareRange(fontName, 4, "lt", 0, 2) == 0) {
                return (FontSpec3) theme.getLatin();
            } else if (fontName != null && fontName.length() > 5 && StringUtil.compareRange(fontName, 4, "ea", 0, 2) == 0) {
                return (FontSpec3) theme.getEastAsian();
            } else if (fontName != null && fontName.length() > 5 && StringUtil.compareRange(fontName, 4, "cs", 0, 2) == 0) {
                return (FontSpec3) theme.getComplexScript();
            } else {
                return this;
            }
        }

        return this;
    }

    /**
     * A null font never matches. When nameOnly is false and at least one name is set, equal names
     * decide; otherwise family and pitch, compared as unsigned bytes, must match as well.
     */
    final boolean matchesFont(final FontSpec3 font, boolean nameOnly) {
        if (font == null) {
            return false;
        }

        boolean result = (CommonUtil.objectEquals(this.getFontName(), font.getFontName()));
        if (!nameOnly && (this.getFontName() != null || font.getFontName() != null)) {
            return result;
        }

        return (result & (CommonUtil.floatEquals(this.getFamily() & 255, font.getFamily() & 255) && CommonUtil.floatEquals(this.getPitch() & 255, font.getPitch() & 255)));
    }

    @Override
    public boolean equals(Object obj) {
        FontSpec3 fs = TypeUtil.cast(obj, FontSpec3.class);
        return this.matchesFont(fs, false);
    }

    @Override
    public int hashCode() {
        return fontName.hashCode();
    }


    @Override
    public String toString() {
        return this.getFontName();
    }

    /**
     * Returns the first entry that DefaultStyleProvider.createSharedTheme() holds under key 65535,
     * cast to FontSpec3.
     */
    static FontSpec3 createDefault() {
        return (FontSpec3) DefaultStyleProvider.createSharedTheme().getByKey(65535).first();
    }
}
