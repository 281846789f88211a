/*
 * Converts word-wrap keywords to WordWrap values and back. tryParse maps table index 0 to NORMAL
 * and 1 to BREAK_WORD after normalizing the text, and format maps numeric codes 0 and 1 back to
 * "normal" and "break-word".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WordWrap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class WordWrapConverter extends EnumConverter<WordWrap>
{
    private static final KeywordTable keywords = new KeywordTable("normal", "break-word");

    @Override
    public boolean tryParse(String text, WordWrap[] value)
    {
        // Unknown text returns false and leaves value[0] as it was.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                { value[0] = WordWrap.NORMAL; return true; }
            case 1:
                { value[0] = WordWrap.BREAK_WORD; return true; }
            default:
                return false;
        }
    }
    
    @Override
    public String format(WordWrap value)
    {
        // Any code other than 0 or 1 throws ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                throw new ArgumentException("value");
        }
    }
}
