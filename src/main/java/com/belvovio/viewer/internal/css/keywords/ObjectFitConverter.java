/*
 * Converts the keywords fill, hidden, meet and slice to and from ObjectFit values. format turns
 * the numbers 0 to 3 into text and throws ArgumentException otherwise. tryParse matches normalized
 * text by its table position.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.ObjectFit;

class ObjectFitConverter extends EnumConverter<ObjectFit>
{
    private static final StringIndex keywords = new StringIndex(
            "fill",
            "hidden",
            "meet",
            "slice");

    @Override
    public String format(ObjectFit value)
    {
        switch (value.getValue())
        {
            case 0:
                return "fill";
            case 1:
                return "hidden";
            case 2:
                return "meet";
            case 3:
                return "slice";
        }

        // Reached for any number outside 0 to 3.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, ObjectFit[] value)
    {
        // "meet" at index 2 sets MEET. An unmatched position returns false without touching
        // value[0].
        switch (keywords.indexOf(StringHelper.normalize(text)))
        {
            case 0: value[0] = ObjectFit.FILL; return true;
            case 1: value[0] = ObjectFit.HIDDEN; return true;
            case 2: value[0] = ObjectFit.MEET; return true;
            case 3: value[0] = ObjectFit.SLICE; return true;
        }

        return false;
    }
}
