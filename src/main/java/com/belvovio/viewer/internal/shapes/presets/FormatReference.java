/*
 * Holds a name and a format and deep-copies through the private constructor, which takes its own
 * copy of the format via setFormat and shares the name string.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class FormatReference implements Cloneable
{

    private String name;
    private Geometry2 format;

    public String getName()
    {
        return this.name;
    }

    public Geometry2 getFormat()
    {
        return this.format;
    }

    public void setFormat(final Geometry2 value)
    {
        // Passing the instance already held does nothing. Any other value is stored as a copy, and
        // null clears the format.
        if (this.format != value)
        {
            this.format = null != value ? value.copy() : null;
        }
    }

    public FormatReference deepCopy()
    {
        return new FormatReference(this);
    }


    private FormatReference(final FormatReference src)
    {
        if (null == src)
        {
            throw new ArgumentNullException3("src");
        }

        this.setFormat(src.getFormat());
        this.name = src.getName();
    }


    @Override
    public Object cloneAsObject(){
        return this.deepCopy();
    }
}
