/*
 * Converts word-break keywords to WordBreak values and back. tryParse maps the normalized text's
 * table index 0, 1 or 2 to NORMAL, BREAK_ALL or KEEP_ALL, and format maps numeric codes 0 to 2
 * back to the keyword text in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WordBreak;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class WordBreakConverter extends EnumConverter<WordBreak>
{
    private static final KeywordTable keywords = new KeywordTable("normal", "break-all", "keep-all");

    @Override
    public boolean tryParse(String text, WordBreak[] value)
    {
        // No match reaches the default branch, which returns false without writing value[0].
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = WordBreak.NORMAL; return true; }
            case 1:
                { value[0] = WordBreak.BREAK_ALL; return true; }
            case 2:
                { value[0] = WordBreak.KEEP_ALL; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(WordBreak value)
    {
        // Codes outside 0 to 2 throw ArgumentException, and a null value fails at getValue.
        switch (value.getValue())
        {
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
}
