/*
 * Maps normal and break-word to WordBreakValue and back. toKeyword switches on codes 0 and 1, and
 * tryParse switches on the normalized text's position in the keyword table, in the same order.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.WordBreakValue;

class WordBreakConverter extends EnumConverter<WordBreakValue>
{
    /**
     * Index 0 is normal and index 1 is break-word, matching the codes toKeyword handles.
     */
    private static final StringIndex keywords = new StringIndex("normal", "break-word");

    @Override
    public String toKeyword(WordBreakValue value)
    {
        // Any code other than 0 or 1 throws ArgumentException; a null value fails earlier on
        // getValue.
        switch (value.getValue())
        {
            case 0:
                return "normal";

            case 1:
                return "break-word";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, WordBreakValue[] value)
    {
        // Unmatched text returns false and writes nothing to value[0].
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = WordBreakValue.NORMAL;
                    return true;
                }

            case 1:
                {
                    value[0] = WordBreakValue.BREAK_WORD;
                    return true;
                }
        }

        return false;
    }
}
