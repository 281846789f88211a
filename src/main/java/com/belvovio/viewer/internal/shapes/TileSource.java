/*
 * Holds a name and a DataRange2 style, and creates a name on demand.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.util.StringUtils;

class TileSource
{
    private String name;
    private DataRange2 style;

    public String getName()
    {
        // Generate a default name on first access when none was set
        if (StringUtils.isNullOrEmpty(this.name))
            this.name = NameGenerator.newName();

        // The generated name is stored, so later calls return the same one until setName replaces
        // it; a null or empty name set later is replaced again on the next read.
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public DataRange2 getStyle()
    {
        return this.style;
    }

    public void setStyle(DataRange2 style)
    {
        this.style = style;
    }
}
