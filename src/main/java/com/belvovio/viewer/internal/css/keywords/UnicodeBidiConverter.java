/*
 * Converts unicode-bidi keywords to UnicodeBidi values and back. tryParse lowercases the text,
 * finds its position in the three-entry keyword list and writes the corresponding constant into
 * values[0]. format switches on the integer code and returns the keyword, throwing
 * ArgumentException for codes other than 0, 1 or 2.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.UnicodeBidi;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class UnicodeBidiConverter extends EnumConverter<UnicodeBidi> {
    /**
     * Positions match the format codes: "bidi-override" is entry 2 and is also printed for code 2.
     */
    private static final StringIndex unicodeBidiKeywords = new StringIndex("normal", "embed", "bidi-override");

    @Override
    public String format(UnicodeBidi value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "embed";
            case 2:
                return "bidi-override";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, UnicodeBidi[] values) {
        // Lowercasing makes the lookup case-insensitive. No match returns false and leaves
        // values[0] as the caller set it.
        switch (unicodeBidiKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = UnicodeBidi.NORMAL;
                return true;
            case 1:
                values[0] = UnicodeBidi.EMBED;
                return true;
            case 2:
                values[0] = UnicodeBidi.BIDI_OVERRIDE;
                return true;
            default:
                return false;
        }
    }
}
