/*
 * Converts background-clip values between BackgroundClip constants and their keyword text. The
 * format and parse overrides take ValueConverter's generic BitFlags types, cast them to
 * BackgroundClip and pass them to toKeyword and parseKeyword. Writing switches on the integer from
 * getValue. Reading looks up the normalized string in keywords, whose order runs border-box,
 * padding-box, content-box, as toKeyword's codes do.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundClip;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class BackgroundClipConverter extends ValueConverter
{
    /**
     * parseKeyword switches on each keyword's position in this list, so reordering the list
     * changes which constant each keyword yields.
     */
    private static final StringIndexMap keywords = new StringIndexMap("border-box", "padding-box", "content-box");

    public String toKeyword(BackgroundClip value)
    {
        switch (value.getValue())
        {
        case 0:
            return "border-box";
        case 1:
            return "padding-box";
        case 2:
            return "content-box";
        }
        // Any code outside 0..2 falls out of the switch and is rejected here.
        throw new ArgumentException2("value");
    }

    /**
     * The match is written into result[0], so the caller must pass an array of length at least
     * one. A keyword not in the list throws rather than returning false.
     */
    public boolean parseKeyword(String value, BackgroundClip[] result)
    {
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = BackgroundClip.BORDER_BOX;
            return true;
        case 1:
            result[0] = BackgroundClip.PADDING_BOX;
            return true;
        case 2:
            result[0] = BackgroundClip.CONTENT_BOX;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        return parseKeyword(value, (BackgroundClip[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((BackgroundClip) value);
    }
}
