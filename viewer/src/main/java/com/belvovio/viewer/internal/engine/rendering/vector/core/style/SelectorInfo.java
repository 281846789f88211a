/*
 * Holds a selector's enabled flag, name and value. Only the name has a setter, and it is
 * package-private, so ElementStyle.parse in this package can fill it in.
 */
package com.belvovio.viewer.internal.engine.rendering.vector.core.style;

public class SelectorInfo
{
    private boolean enabled;

    private String name;

    private String value;


    public final boolean isEnabled()
    {
        return enabled;
    }

    public final String getName()
    {
        return name;
    }

    final void setName(String name)
    {
        this.name = name;
    }

    public final String getValue()
    {
        return value;
    }
}
