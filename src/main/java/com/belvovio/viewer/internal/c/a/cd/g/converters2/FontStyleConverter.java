/*
 * Converts font-style values between FontStyle constants and the keywords italic, normal and
 * oblique. Formatting switches on the constant's numeric value. Parsing maps the token's index in
 * the keyword table to a constant placed in slot 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FontStyleConverter extends KeywordConverter {

    /**
     * The keywords are in alphabetical order: "italic" is at index 0 and parses to ITALIC, and
     * "normal" is at index 1 and parses to NORMAL.
     */
    private static final StringIndexMap fontStyleKeywords = new StringIndexMap("italic", "normal", "oblique");

    public String toKeyword(FontStyle value) {

        // This switch uses the constant's numbering instead: 0 gives "normal" and 1 gives
        // "italic".
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
        }

        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String token, FontStyle[] value) {

        // Only indexes 0–2 match a case. Every other result falls through to the throw.
        int raw = fontStyleKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FontStyle.ITALIC;
                return true;
            case 1:
                value[0] = FontStyle.NORMAL;
                return true;
            case 2:
                value[0] = FontStyle.OBLIQUE;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The cast needs a FontStyle-typed array, or an array of a subtype.
        return parseKeyword(token, (FontStyle[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FontStyle) value);
    }
}
