/*
 * Immutable PDF name value holding a non-empty path without its leading slash. toString adds "/"
 * for display, while equality, hashing and the PdfName built by toNode all use the bare text, so
 * an instance should be given the name without the separator.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.values2;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public final class PathValue extends PdfValueBase
{
    private static final String separator = "/";
    private final String path;

    public PathValue(String path)
    {
        // Null and empty text are rejected here, so path is non-null wherever hashCode and equals
        // use it. The exception reports the parameter as "value".
        if (StringHelper.isNullOrEmpty(path))
        {
            throw new ArgumentOutOfRangeException2("value", "Argument value can not be null or empty.");
        }
        this.path = path;
    }

    public final String getPath()
    {
        return path;
    }

    @Override
    public PathValue asPath()
    {
        return this;
    }

    @Override
    public String toString()
    {
        // Example: path "Type" prints as "/Type".
        return StringHelper.concat(new String[]{separator, path});
    }

    @Override
    public int hashCode()
    {
        return path.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        PathValue other = TypeHelper.tryCast(obj, PathValue.class);
        if (other == null)
            return false;

        return StringHelper.areEqual(this.path, other.path);
    }

    @Override
    PdfObject toNode(EngineObjectStore store)
    {
        // The PdfName receives the bare path, not the string that toString produces.
        return new PdfName(path);
    }
}
