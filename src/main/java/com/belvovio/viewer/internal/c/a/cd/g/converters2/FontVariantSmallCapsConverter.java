/*
 * Converts font-variant small-caps values between FontVariantSmallCaps constants and the keywords
 * normal and small-caps. Formatting switches on the numeric value. Parsing maps the token's table
 * index to a constant stored in slot 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.FontVariantSmallCaps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FontVariantSmallCapsConverter extends KeywordConverter {

    /**
     * Index 0 is "normal" and index 1 is "small-caps". These match both switches.
     */
    private static final StringIndexMap fontVariantSmallCapsKeywords = new StringIndexMap("normal", "small-caps");

    public String toKeyword(FontVariantSmallCaps value) {

        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
        }

        // Values other than 0 and 1 throw.
        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String token, FontVariantSmallCaps[] value) {

        int raw = fontVariantSmallCapsKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FontVariantSmallCaps.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantSmallCaps.SMALL_CAPS;
                return true;
        }

        // This throw names "token" as the bad argument, while the formatting path names "value".
        throw new ArgumentException2("token");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The cast needs a FontVariantSmallCaps-typed array, or an array of a subtype.
        return parseKeyword(token, (FontVariantSmallCaps[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FontVariantSmallCaps) value);
    }
}
