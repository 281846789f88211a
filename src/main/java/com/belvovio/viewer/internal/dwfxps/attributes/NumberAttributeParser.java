/*
 * Supplies the "Number" attribute name and integer parsing to the cached lookup in the base
 * parser.
 */
package com.belvovio.viewer.internal.dwfxps.attributes;

import com.belvovio.viewer.internal.dwfxps.values.IntValue;
import com.belvovio.viewer.internal.dwfxps.values.ParsedValue;

public class NumberAttributeParser extends AttributeParser {
    //<summary>Gets attribute name.</summary>
    @Override
    public String getName()
    {
        return "Number";
    }

    @Override
    boolean tryParse(String svalue, ParsedValue[] value)
    {
        // Cleared first, so the out slot holds null whenever false is returned.
        value[0] = null;
        IntValue intValue = new IntValue();
        if (intValue.parse(svalue))
        {
            value[0] = intValue;
            return true;
        }
        return false;
    }
}
