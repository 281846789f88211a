/*
 * Converts between TagListAM values and five speech keywords: normal, spell-out, digits,
 * literal-punctuation and no-punctuation. format chooses the keyword from the value's index.
 * tryParse normalizes the text and looks up its position in the keyword table; on a hit it sets
 * result[0] and returns true. The same order serves both directions, so index 1 formats as
 * "spell-out" and "spell-out" parses to SPELL_OUT.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAM;

class SpeakConverter extends StrokeStyle2<TagListAM> {
    private static final KeywordTable keywords = new KeywordTable("normal", "spell-out", "digits", "literal-punctuation", "no-punctuation");

    @Override
    public String format(TagListAM value) {
        switch (value.getIndex()) {
            case 0:
                return "normal";
            case 1:
                return "spell-out";
            case 2:
                return "digits";
            case 3:
                return "literal-punctuation";
            case 4:
                return "no-punctuation";
        }

        // Any index outside 0 to 4 ends here.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, TagListAM[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*normal*/:
                result[0] = TagListAM.NORMAL;
                return true;
            case 1 /*spell-out*/:
                result[0] = TagListAM.SPELL_OUT;
                return true;
            case 2 /*digits*/:
                result[0] = TagListAM.DIGITS;
                return true;
            case 3 /*literal-punctuation*/:
                result[0] = TagListAM.LITERAL_PUNCTUATION;
                return true;
            case 4 /*no-punctuation*/:
                result[0] = TagListAM.NO_PUNCTUATION;
                return true;
        }

        // Unknown text returns false and leaves result untouched, so callers should read result[0]
        // only after a true return.
        return false;
    }
}
