/*
 * Converts the column-span keywords none and all to and from ColumnSpan constants, with format and
 * parse casting their BitFlags arguments and calling toKeyword and parseKeyword. List position and
 * getValue code agree here: none is 0 and all is 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.ColumnSpan;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class ColumnSpanConverter extends ValueConverter
{
    private static final StringIndexMap keywords = new StringIndexMap("none", "all");

    public String toKeyword(ColumnSpan value)
    {
        // A null value fails with NullPointerException at getValue, before the switch is reached.
        switch (value.getValue())
        {
        case 0:
            return "none";
        case 1:
            return "all";
        }
        throw new ArgumentException2("value");
    }

    public boolean parseKeyword(String value, ColumnSpan[] result)
    {
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = ColumnSpan.NONE;
            return true;
        case 1:
            result[0] = ColumnSpan.ALL;
            return true;
        default:
            // Unmatched keywords throw with the name "token", unlike the "value" used by
            // toKeyword.
            throw new ArgumentException2("token");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        // Throws ClassCastException unless result is a ColumnSpan[] at runtime.
        return parseKeyword(value, (ColumnSpan[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((ColumnSpan) value);
    }

}
