/*
 * Converts border-style values between BorderStyle constants and their ten keywords. The format
 * and parse overrides accept ValueConverter's BitFlags types, cast them and call toKeyword and
 * parseKeyword. The two directions use different numberings. toKeyword switches on the constant's
 * getValue code, while parseKeyword switches on the keyword's position in an alphabetically
 * ordered list.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.BorderStyle;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class BorderStyleConverter extends ValueConverter
{
    /**
     * The list is sorted alphabetically, so positions do not follow the getValue codes used in
     * toKeyword. For example, "solid" is index 9 here but is produced from code 4.
     */
    private static final StringIndexMap keywords = new StringIndexMap("dashed", "dotted", "double", "groove", "hidden", "inset", "none", "outset", "ridge", "solid");

    public String toKeyword(BorderStyle value)
    {
        switch (value.getValue())
        {
        case 0:
            return "none";
        case 1:
            return "hidden";
        case 2:
            return "dotted";
        case 3:
            return "dashed";
        case 4:
            return "solid";
        case 5:
            return "double";
        case 6:
            return "groove";
        case 7:
            return "ridge";
        case 8:
            return "inset";
        case 9:
            return "outset";
        }
        // Codes outside 0..9 are rejected here.
        throw new ArgumentException2("value");
    }

    /**
     * Trace for "solid": indexOf gives 9, which selects BorderStyle.SOLID. Adding a keyword in the
     * middle of the list shifts the case number of every later entry.
     */
    public boolean parseKeyword(String value, BorderStyle[] result)
    {
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = BorderStyle.DASHED;
            return true;
        case 1:
            result[0] = BorderStyle.DOTTED;
            return true;
        case 2:
            result[0] = BorderStyle.DOUBLE;
            return true;
        case 3:
            result[0] = BorderStyle.GROOVE;
            return true;
        case 4:
            result[0] = BorderStyle.HIDDEN;
            return true;
        case 5:
            result[0] = BorderStyle.INSET;
            return true;
        case 6:
            result[0] = BorderStyle.NONE;
            return true;
        case 7:
            result[0] = BorderStyle.OUTSET;
            return true;
        case 8:
            result[0] = BorderStyle.RIDGE;
            return true;
        case 9:
            result[0] = BorderStyle.SOLID;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        return parseKeyword(value, (BorderStyle[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((BorderStyle) value);
    }

}
