package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.cad.pathdata.commands.PathDataParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class IdValue extends ParsedValue {
    /**
     * Stays null until parse succeeds.
     */
    private String value;

    /**
     * Build Path from Id value with registered converters.
     *
     * @return GraphicsPath object.
     */
    public final GraphicsPath convert()
    {
        // Hands this whole object to PathDataParser. Before a successful parse, its value is still
        // null.
        return new PathDataParser().buildPath(this);
    }

    /**
     * Value in the ID value.
     */
    public final String getValue() {
        return this.value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    /**
     * Parse ID value from string.
     *
     * @param svalue    Value to parse.
     * @return Returns True, when this value does not less than 1 symbols. Returns False in other cases.
     */
    public boolean parse(String svalue)
    {
        try
        {
            // Null or empty input returns false and leaves the stored value unchanged.
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            setValue(svalue);
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
