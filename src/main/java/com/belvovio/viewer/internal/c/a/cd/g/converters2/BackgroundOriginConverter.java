/*
 * Converts background-origin values between BackgroundOrigin constants and keyword text, using the
 * same toKeyword and parseKeyword pair that format and parse call after a cast. Its keyword list
 * and codes run content-box, padding-box, border-box, the reverse of BackgroundClipConverter, so
 * the two cannot share tables.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundOrigin;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class BackgroundOriginConverter extends ValueConverter
{
    /**
     * parseKeyword's case number is the keyword's position in this list, so index 0 is
     * content-box.
     */
    private static final StringIndexMap keywords = new StringIndexMap("content-box", "padding-box", "border-box");

    public String toKeyword(BackgroundOrigin value)
    {
        switch (value.getValue())
        {
        case 0:
            return "content-box";
        case 1:
            return "padding-box";
        case 2:
            return "border-box";
        }
        throw new ArgumentException2("value");
    }

    /**
     * Any keyword not in the list reaches the default branch and throws ArgumentException2.
     * result[0] is written only on a match.
     */
    public boolean parseKeyword(String value, BackgroundOrigin[] result)
    {
        switch (keywords.indexOf(Strings.normalize(value)))
        {
        case 0:
            result[0] = BackgroundOrigin.CONTENT_BOX;
            return true;
        case 1:
            result[0] = BackgroundOrigin.PADDING_BOX;
            return true;
        case 2:
            result[0] = BackgroundOrigin.BORDER_BOX;
            return true;
        default:
            throw new ArgumentException2("value");
        }
    }

    @Override
    public boolean parse(String value, BitFlags[] result)
    {
        // The cast throws ClassCastException unless the array's runtime type is BackgroundOrigin[]
        // or an array of a subtype.
        return parseKeyword(value, (BackgroundOrigin[]) result);
    }

    @Override
    public String format(BitFlags value)
    {
        return toKeyword((BackgroundOrigin) value);
    }
}
