/*
 * Converts word-wrap keywords ("normal", "break-word") to and from WordWrap constants. Parsing
 * passes the token through Strings.normalize and matches it against a two-entry list. Formatting
 * switches on the constant's numeric code. The EnumValue overrides cast and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.WordWrap;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class WordWrapConverter extends KeywordConverter {
    /**
     * Holds the same keywords as OverflowWrapConverter's list, but the matches map to WordWrap
     * constants.
     */
    private static final StringIndexMap wordWrapKeywords = new StringIndexMap(new String[]{"normal", "break-word"});

    public String toKeyword(WordWrap value) {
        // Only codes 0 and 1 are valid; anything else throws.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, WordWrap[] value) {
        // Throws on an unknown token instead of returning false, writing value[0] only on a match.
        switch (wordWrapKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = WordWrap.NORMAL;
                return true;
            case 1:
                value[0] = WordWrap.BREAK_WORD;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // Requires a WordWrap[] at runtime; otherwise ClassCastException.
        return parseKeyword(token, (WordWrap[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        return toKeyword((WordWrap) value);
    }
}
