/*
 * Converts the keywords hide and show to and from Visibility values. format switches on getValue()
 * and throws ArgumentException for numbers other than 0 and 1. tryParse picks the constant by the
 * normalized text's table position.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.Visibility;

class VisibilityConverter extends EnumConverter<Visibility>
{
    private static final StringIndex keywords = new StringIndex(
            "hide",
            "show");

    @Override
    public String format(Visibility value)
    {
        switch (value.getValue())
        {
            case 0:
                return "show";
            case 1:
                return "hide";
        }

        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, Visibility[] value)
    {
        // The cases follow the table order, so "hide" at index 0 gives HIDE. Anything else returns
        // false.
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = Visibility.HIDE; return true;
            case 1: value[0] = Visibility.SHOW; return true;
        }

        return false;
    }
}
