/*
 * Converts font-variant-east-asian values between FontVariantEastAsian constants and their ten
 * keywords. Unlike the other converters in this package, it takes its constant type from the
 * core.engine.html.css.constants package. toKeyword switches on the numeric value, from 0 to 9.
 * parseKeyword maps the normalized token's table index to the constant at the same position and
 * writes it into slot 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.FontVariantEastAsian;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class FontVariantEastAsianConverter extends KeywordConverter {

    /**
     * Indexes 0–9 follow this order and match the parse switch. For example, "jis04" is at index 4
     * and yields JIS04, and "ruby" is at index 9 and yields RUBY.
     */
    private static final StringIndexMap fontVariantEastAsianKeywords = new StringIndexMap("normal", "jis78", "jis83", "jis90", "jis04", "simplified", "traditional", "full-width", "proportional-width", "ruby");

    public String toKeyword(FontVariantEastAsian value) {

        // The numeric value picks exactly one keyword: 8 gives "proportional-width". A value that
        // mixes several east-asian options matches no case.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
        }

        // Values outside 0–9 end here.
        throw new ArgumentException2("value");
    }

    /**
     * Writes only value[0]. An unknown token throws, so the boolean result is always true when the
     * method returns.
     */
    public boolean parseKeyword(String token, FontVariantEastAsian[] value) {

        int raw = fontVariantEastAsianKeywords.indexOf(Strings.normalize(token));

        switch (raw) {
            case 0:
                value[0] = FontVariantEastAsian.NORMAL;
                return true;
            case 1:
                value[0] = FontVariantEastAsian.JIS78;
                return true;
            case 2:
                value[0] = FontVariantEastAsian.JIS83;
                return true;
            case 3:
                value[0] = FontVariantEastAsian.JIS90;
                return true;
            case 4:
                value[0] = FontVariantEastAsian.JIS04;
                return true;
            case 5:
                value[0] = FontVariantEastAsian.SIMPLIFIED;
                return true;
            case 6:
                value[0] = FontVariantEastAsian.TRADITIONAL;
                return true;
            case 7:
                value[0] = FontVariantEastAsian.FULL_WIDTH;
                return true;
            case 8:
                value[0] = FontVariantEastAsian.PROPORTIONAL_WIDTH;
                return true;
            case 9:
                value[0] = FontVariantEastAsian.RUBY;
                return true;
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean parseKeyword(String token, BitFlags[] value) {
        // The cast succeeds only when the array's element type is FontVariantEastAsian or a
        // subtype, as produced by KeywordConverter.newArray for this class.
        return parseKeyword(token, (FontVariantEastAsian[]) value);
    }

    @Override
    public String formatValue(BitFlags value) {
        return toKeyword((FontVariantEastAsian) value);
    }
}
