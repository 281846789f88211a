/*
 * Converts the six justify-content keywords to and from JustifyContentValue. toKeyword switches on
 * the value's numeric code 0–5 and returns the keyword text. tryParse normalizes the text with
 * StringHelper, looks up its position in the shared static table and writes the corresponding
 * constant into the caller's one-element array. The table lists keywords in the same order as the
 * codes toKeyword handles, so "center" is both entry 2 and code 2.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.JustifyContentValue;

public class JustifyContentConverter extends EnumConverter<JustifyContentValue>
{
    /**
     * The table is static and shared by all instances. tryParse depends on the entry order here,
     * so inserting a keyword shifts every later case.
     */
    private static final StringIndex keywords = new StringIndex("flex-start", "flex-end", "center", "space-between", "space-around", "stretch");

    @Override
    public String toKeyword(JustifyContentValue value)
    {
        // Codes outside 0–5 reach the ArgumentException below rather than returning a default
        // keyword.
        switch (value.getValue())
        {
            case 0:
                return "flex-start";

            case 1:
                return "flex-end";

            case 2:
                return "center";

            case 3:
                return "space-between";

            case 4:
                return "space-around";

            case 5:
                return "stretch";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, JustifyContentValue[] value)
    {
        // For input such as "space-around" the lookup yields 4 and the result is SPACE_AROUND. An
        // unmatched index skips every case and returns false without writing value[0].
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0:
                {
                    value[0] = JustifyContentValue.FLEX_START;
                    return true;
                }

            case 1:
                {
                    value[0] = JustifyContentValue.FLEX_END;
                    return true;
                }

            case 2:
                {
                    value[0] = JustifyContentValue.CENTER;
                    return true;
                }

            case 3:
                {
                    value[0] = JustifyContentValue.SPACE_BETWEEN;
                    return true;
                }

            case 4:
                {
                    value[0] = JustifyContentValue.SPACE_AROUND;
                    return true;
                }

            case 5:
                {
                    value[0] = JustifyContentValue.STRETCH;
                    return true;
                }
        }

        return false;
    }
}
