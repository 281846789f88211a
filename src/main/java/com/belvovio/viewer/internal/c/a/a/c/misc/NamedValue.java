/*
 * A UriParser whose second constructor sets the inherited scheme field.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

class NamedValue extends UriParser
{
    public NamedValue()
    {
    }

    public NamedValue(String customScheme)
    {
        this.scheme = customScheme;
    }
}
