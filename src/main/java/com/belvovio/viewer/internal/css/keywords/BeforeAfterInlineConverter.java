/*
 * Converts BeforeAfterInline values to and from the keywords before, after, inter-character and
 * inline. format maps the getValue code to a keyword, and tryParse maps the keyword's position in
 * KEYWORDS, after StringHelper normalization, back to a constant.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.BeforeAfterInline;

class BeforeAfterInlineConverter extends EnumConverter<BeforeAfterInline> {

    /**
     * The hyphenated "inter-character" is position 2, matching the case that stores
     * INTER_CHARACTER; tryParse's cases depend on this order.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "before",
                    "after",
                    "inter-character",
                    "inline");

    @Override
    public String format(BeforeAfterInline value) {
        switch (value.getValue()) {
            case 0:
                return "before";
            case 1:
                return "after";
            case 2:
                return "inter-character";
            case 3:
                return "inline";
            default:
                // Codes outside 0 to 3 have no keyword, so format throws rather than returning a
                // value.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, BeforeAfterInline[] result) {
        // Only a match at positions 0 to 3 writes result[0] and returns true; for example, text
        // normalizing to "after" is position 1 and yields BeforeAfterInline.AFTER.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = BeforeAfterInline.BEFORE;
                return true;
            case 1:
                result[0] = BeforeAfterInline.AFTER;
                return true;
            case 2:
                result[0] = BeforeAfterInline.INTER_CHARACTER;
                return true;
            case 3:
                result[0] = BeforeAfterInline.INLINE;
                return true;
            default:
                return false;
        }
    }
}
