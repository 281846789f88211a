/*
 * Converts word-break keywords between text and WordBreak constants. A three-entry list supplies
 * the parse index for a token passed through Strings.normalize, and a switch on the numeric code
 * supplies the keyword when formatting. The EnumValue overrides cast and delegate.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.core.engine.html.css.constants.WordBreak;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.core.engine.html.css.types.EnumValue;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

class WordBreakConverter extends KeywordConverter {
    /**
     * Positions match the format codes, so "keep-all" is position 2 and code 2 formats back to
     * "keep-all".
     */
    private static final StringIndexMap wordBreakKeywords = new StringIndexMap(new String[]{"normal", "break-all", "keep-all"});

    public String toKeyword(WordBreak value) {
        // Any code other than 0, 1 or 2 throws.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";
            default:
                throw new ArgumentException2("value");
        }
    }

    public boolean parseKeyword(String token, WordBreak[] value) {
        // An unknown token throws instead of returning false; on a match only value[0] is set, so
        // the array needs length one or more.
        switch (wordBreakKeywords.indexOf(Strings.normalize(token))) {
            case 0:
                value[0] = WordBreak.NORMAL;
                return true;
            case 1:
                value[0] = WordBreak.BREAK_ALL;
                return true;
            case 2:
                value[0] = WordBreak.KEEP_ALL;
                return true;
            default:
                throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parseValue(String token, EnumValue[] value) {
        // The caller's array must be a WordBreak[] at runtime, or the cast throws
        // ClassCastException.
        return parseKeyword(token, (WordBreak[]) value);
    }

    @Override
    public String formatValue(EnumValue value) {
        // Non-WordBreak values fail the cast.
        return toKeyword((WordBreak) value);
    }
}
