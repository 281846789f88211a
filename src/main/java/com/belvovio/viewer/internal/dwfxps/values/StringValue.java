package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * String XPS attribute.
 */
public class StringValue extends ParsedValue {
    private String value;

    /**
     * Returns string value.
     */
    public final String getValue() {
        return this.value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    /**
     * Try parse string to the String value.
     *
     * @param svalue    String value to parse.
     * @return True, when string have non-empty value.
     */
    public boolean parse(String svalue)
    {
        try
        {
            // Only null or empty input is rejected. Whitespace-only strings are stored unchanged.
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            // value is set only on success, so a failed parse keeps the previous string.
            setValue(svalue);
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
