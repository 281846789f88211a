/*
 * Converts text-align keywords to TextAlignValue and back. The two methods use different orders.
 * toKeyword maps codes 0–3 to left, right, center and justify. tryParse switches on positions in
 * an alphabetical table where center is 0 and right is 3. So parsing "left" hits index 2 and
 * yields LEFT, while code 2 formats as "center".
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.TextAlignValue;

class TextAlignConverter2 extends EnumConverter<TextAlignValue>
{
    /**
     * The entries are alphabetical. The cases in tryParse follow this table, not the codes in
     * toKeyword.
     */
    private static final StringIndex keywords = new StringIndex("center", "justify", "left", "right");

    @Override
    public String toKeyword(TextAlignValue value)
    {
        // Codes beyond 3 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "left";

            case 1:
                return "right";

            case 2:
                return "center";

            case 3:
                return "justify";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextAlignValue[] value)
    {
        // No match returns false and leaves value[0] unset by this call.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = TextAlignValue.CENTER;
                    return true;
                }

            case 1:
                {
                    value[0] = TextAlignValue.JUSTIFY;
                    return true;
                }

            case 2:
                {
                    value[0] = TextAlignValue.LEFT;
                    return true;
                }

            case 3:
                {
                    value[0] = TextAlignValue.RIGHT;
                    return true;
                }
        }

        return false;
    }
}
