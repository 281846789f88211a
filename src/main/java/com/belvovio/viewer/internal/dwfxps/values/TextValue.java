package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Custom text value.
 */
public class TextValue extends ParsedValue {
    /**
     * ColorValue reads the raw attribute string back from here through getText.
     */
    private String text;

    /**
     * Text of the custom value.
     */
    public final String getText() {
        return this.text;
    }

    private void setText(String value) {
        this.text = value;
    }

    /**
     * Parse for the custom value.
     *
     * @param svalue    Value to parse.
     * @return Returns True, when this value does not less than 1 symbols. Returns False in other cases.
     */
    public boolean parse(String svalue)
    {
        try
        {
            // Null or empty input returns false and leaves text unchanged. Any other string,
            // including whitespace, is stored as given.
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            setText(svalue);
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
