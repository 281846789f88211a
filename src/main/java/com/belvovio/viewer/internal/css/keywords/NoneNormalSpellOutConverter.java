/*
 * Translates NoneNormalSpellOut values to and from the keywords none, normal and spell-out. format
 * maps the getValue code to a keyword, and tryParse maps the keyword's position in KEYWORDS, after
 * StringHelper normalization, to a constant.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.html.rendering.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.NoneNormalSpellOut;

class NoneNormalSpellOutConverter extends EnumConverter<NoneNormalSpellOut> {

    /**
     * tryParse's case numbers are positions in this list, so the hyphenated "spell-out" must stay
     * at position 2 to yield SPELL_OUT.
     */
    private static final StringIndex KEYWORDS =
            new StringIndex(
                    "none",
                    "normal",
                    "spell-out");

    @Override
    public String format(NoneNormalSpellOut value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "normal";
            case 2:
                return "spell-out";
            default:
                // Any code other than 0 to 2, which are the only ones with a keyword, ends in this
                // exception.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, NoneNormalSpellOut[] result) {
        // Only positions 0 to 2 write result[0] and return true; for example, text normalizing to
        // "normal" is position 1 and stores NoneNormalSpellOut.NORMAL.
        switch (KEYWORDS.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = NoneNormalSpellOut.NONE;
                return true;
            case 1:
                result[0] = NoneNormalSpellOut.NORMAL;
                return true;
            case 2:
                result[0] = NoneNormalSpellOut.SPELL_OUT;
                return true;
            default:
                return false;
        }
    }
}
