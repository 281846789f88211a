/*
 * Supplies the "refName" attribute name and string parsing to the cached lookup in the base
 * parser.
 */
package com.belvovio.viewer.internal.dwfxps.attributes;

import com.belvovio.viewer.internal.dwfxps.values.ParsedValue;
import com.belvovio.viewer.internal.dwfxps.values.StringValue;

public class RefNameAttributeParser extends AttributeParser {
    //<summary>Gets attribute name.</summary>
    @Override
    public String getName()
    {
        return "refName";
    }

    @Override
    boolean tryParse(String svalue, ParsedValue[] value)
    {
        value[0] = null;
        StringValue stringValue = new StringValue();
        // Fails for null or empty text, so an empty refName leaves the base parser's value null,
        // as if the attribute were absent.
        if (stringValue.parse(svalue))
        {
            value[0] = stringValue;
            return true;
        }
        return false;
    }
}
