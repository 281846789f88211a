/*
 * Converts text-emphasis-style values itself rather than through the inherited color parser's
 * conversion: strings become keyword values, identifiers are looked up in an eight-entry table,
 * and global keywords become the initial value. The same table is exposed through getKeywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.g.converters.ColorValueParser;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextEmphasisStyle extends ColorValueParser {
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("none", CssValues.Predefined.none);
        keywordValues.put("filled", CssValues.Predefined.filled);
        keywordValues.put("open", CssValues.Predefined.open);
        keywordValues.put("dot", CssValues.Predefined.dot);
        keywordValues.put("circle", CssValues.Predefined.circle);
        keywordValues.put("double-circle", CssValues.Predefined.doubleCircle);
        keywordValues.put("triangle", CssValues.Predefined.triangle);
        keywordValues.put("sesame", CssValues.Predefined.sesame);
    }

    @Override
    public String getName() {
        return "text-emphasis-style";
    }

    @Override
    public Code getGrammar() {
        return Code.textEmphasisStyle;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }

    @Override
    public Token convert(PropertyValue data, CssContext context) {
        switch (data.getType()) {
            case 36: // string
                // The string's raw text is wrapped as a keyword value with no table check, so any
                // string is accepted.
                return KeywordValue.ofKeyword(data.getRaw());

            case 35: // identifier
                // The lookup uses data.getRaw() as it is, with no normalization step, and an
                // identifier missing from the table raises an identifier error.
                Token keyword = keywordValues.get(data.getRaw());
                if (keyword == null) {
                    throw identifierError(data.getRaw());
                }
                return keyword;

            case 12: // global keyword
                // Every global keyword maps to the same initialValue token, whichever keyword was
                // written.
                return CssValues.Predefined.initialValue;

            default:
                // Any other value type is rejected with an unknown-type error.
                throw unknownError(data.getType());
        }


    }

}
