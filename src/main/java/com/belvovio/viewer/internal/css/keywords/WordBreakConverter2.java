/*
 * Converts word-break keywords to WordBreak values and back. tryParse lowercases the text, finds
 * its position in the three-entry keyword list and stores the matching constant in values[0].
 * format maps codes 0 to 2 back to the same keywords in the same order and throws
 * ArgumentException otherwise.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.WordBreak;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class WordBreakConverter2 extends EnumConverter<WordBreak> {
    private static final StringIndex wordBreakKeywords = new StringIndex("normal", "break-all", "keep-all");

    @Override
    public String format(WordBreak value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, WordBreak[] values) {
        // Case-insensitive: "KEEP-ALL" finds position 2 and yields KEEP_ALL. Unknown text returns
        // false and values[0] keeps its previous content.
        switch (wordBreakKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = WordBreak.NORMAL;
                return true;
            case 1:
                values[0] = WordBreak.BREAK_ALL;
                return true;
            case 2:
                values[0] = WordBreak.KEEP_ALL;
                return true;
            default:
                return false;
        }
    }
}
