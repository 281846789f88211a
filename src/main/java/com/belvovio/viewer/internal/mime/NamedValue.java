/*
 * A name/value pair whose text form is computed once, in the constructor, and cached in
 * description. Because of this, toString does not show later changes made through setName,
 * setValue or the public fields.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/*internal*/ class NamedValue
{
    /**
     * These fields are public, so writing to them directly also leaves the cached description
     * unchanged.
     */
    public String name;
    public String value;

    public final String getName()
    {
        return this.name;
    }

    final void setName(String value)
    {
        this.name = value;
    }

    public final String getValue()
    {
        return this.value;
    }

    final void setValue(String value)
    {
        this.value = value;
    }

    private final String description;

    public NamedValue(String name, String value)
    {
        setName(name);
        setValue(value);
        this.description = formatEntry(this);
    }

    @Override
    public String toString()
    {
        return this.description;
    }

    /**
     * Gives the same result as formatEntry, to which it only delegates.
     */
    public static String describe(NamedValue token)
    {
        return formatEntry(token);
    }

    public static String formatEntry(NamedValue token)
    {
        // Returns null when the token is null or its name is null or empty. Otherwise it formats
        // the name's length, the name and the value, in that order. A name "ab" supplies 2 as the
        // first argument.
        return (token != null) && (!StringHelper.isNullOrEmpty(token.getName())) ? StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { Integer.valueOf(token.getName().length()), token.getName(), token.getValue() }) : null;
    }
}
