/*
 * Identifies a font source by a file path: it opens that file for reading, reports it available
 * only when the name is non-null and the file exists, and defines equality and hash code by name
 * alone, so two instances for the same path behave as one key in hashed collections.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.io7.FileHelper;
import com.belvovio.viewer.internal.io7.Stream2;

public class FontName extends FontSource2
{
    private final String name;

    public final String getName()
    {
        return name;
    }

    public FontName(String name)
    {
        this.name = name;
    }

    @Override
    public Stream2 openStream()
    {
        return FileHelper.openRead(getName());
    }

    @Override
    public boolean isAvailable()
    {
        if (getName() == null) return false;
        return FileHelper.fileExists(getName());
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontName fontName = (FontName) o;

        if (name != null ? !name.equals(fontName.name) : fontName.name != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        return name != null ? name.hashCode() : 0;
    }
}
