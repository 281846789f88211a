/*
 * Converts between the CSS keywords "normal" and "break-word" and the two WordWrap constants.
 * format keys on value() 0 or 1, and parse keys on the normalized text's table position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.keywords.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WordWrap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

class WordBreakConverter2 extends EnumConverter<WordWrap>
{
    /**
     * Position 0 yields NORMAL and position 1 yields BREAK_WORD in parse.
     */
    private static final KeywordTable names = new KeywordTable("normal", "break-word");

    @Override
    public String format(WordWrap value)
    {
        switch (value.value())
        {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                // Any value() other than 0 or 1 throws ArgumentException.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean parse(String text, WordWrap[] result)
    {
        // Returns false for unmatched text without writing result[0]; a match overwrites the first
        // slot.
        switch (names.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                result[0] = WordWrap.NORMAL;
                return true;
            case 1:
                result[0] = WordWrap.BREAK_WORD;
                return true;
            default:
                return false;
        }
    }
}
