/*
 * Converts font-stretch values between FontStretch constants and their nine keywords. toKeyword
 * switches on the constant's numeric value, from 0 to 8. The typed parseKeyword looks up the
 * normalized token in the keyword table and writes the constant at the same position into slot 0.
 * The BitFlags overrides bridge these typed methods to the KeywordConverter interface by casting.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.FontStretch;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FontStretchConverter extends KeywordConverter {

    /**
     * Indexes 0–8 follow this order and line up with the parse switch. For example,
     * "semi-expanded" is at index 5 and parses to SEMI_EXPANDED.
     */
    private static final StringIndexMap fontStretchKeywords = new StringIndexMap("normal", "ultra-condensed", "extra-condensed", "condensed", "semi-condensed", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

    public String toKeyword(FontStretch value) {

        // The numeric value selects the keyword directly: 4 yields "semi-condensed" and 8 yields
        // "ultra-expanded".
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "ultra-condensed";
            case 2:
                return "extra-condensed";
            case 3:
                return "condensed";
            case 4:
                return "semi-condensed";
            case 5:
                return "semi-expanded";
            case 6:
                return "expanded";
            case 7:
                return "extra-expanded";
            case 8:
                return "ultra-expanded";
        }

        // Values outside 0–8 end here.
        throw new ArgumentException2("value");
    }

    /**
     * The caller supplies a one-element array. An unknown token throws ArgumentException2, so the
     * method never returns false.
     */
    public boolean parseKeyword(String token, FontStretch[] value) {

        int raw = fontStretchKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FontStretch.NORMAL;
                return true;
            case 1:
                value[0] = FontStretch.ULTRA_CONDENSED;
                return true;
            case 2:
                value[0] = FontStretch.EXTRA_CONDENSED;
                return true;
            case 3:
                value[0] = FontStretch.CONDENSED;
                return true;
            case 4:
                value[0] = FontStretch.SEMI_CONDENSED;
                return true;
            case 5:
                value[0] = FontStretch.SEMI_EXPANDED;
                return true;
            case 6:
                value[0] = FontStretch.EXPANDED;
                return true;
            case 7:
                value[0] = FontStretch.EXTRA_EXPANDED;
                return true;
            case 8:
                value[0] = FontStretch.ULTRA_EXPANDED;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The cast fails unless the array was created with FontStretch, or a subtype, as its
        // element type.
        return parseKeyword(token, (FontStretch[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FontStretch) value);
    }
}
