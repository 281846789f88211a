/*
 * Fixes GenericEnumerator to walk backward from the end. With the index form, the first hasNext
 * lands on index - 1.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

public final class ReverseEnumerator<T> extends GenericEnumerator<T>
{
    public ReverseEnumerator(ChunkedArray source, boolean readOnly)
    {
        super(source, readOnly, true);
    }

    public ReverseEnumerator(ChunkedArray source, int index, boolean readOnly)
    {
        super(source, index, readOnly, true);
    }
}
