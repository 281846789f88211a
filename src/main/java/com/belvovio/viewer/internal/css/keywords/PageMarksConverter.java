/*
 * Converts the page mark keywords crop, cross and none to PageMarksValue and back. toKeyword
 * switches on the value's code 0–2, and tryParse switches on the normalized text's index in the
 * keyword table. Both use the same order, so "cross" is entry 1 and code 1.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.PageMarksValue;

class PageMarksConverter extends EnumConverter<PageMarksValue>
{
    /**
     * The cases in tryParse mirror this order.
     */
    private static final StringIndex keywords = new StringIndex("crop", "cross", "none");

    @Override
    public String toKeyword(PageMarksValue value)
    {
        // Codes above 2 end in ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "crop";

            case 1:
                return "cross";

            case 2:
                return "none";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, PageMarksValue[] value)
    {
        // Only the three listed keywords succeed. Anything else returns false with value[0] left
        // as given.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = PageMarksValue.CROP;
                    return true;
                }

            case 1:
                {
                    value[0] = PageMarksValue.CROSS;
                    return true;
                }

            case 2:
                {
                    value[0] = PageMarksValue.NONE;
                    return true;
                }
        }

        return false;
    }
}
