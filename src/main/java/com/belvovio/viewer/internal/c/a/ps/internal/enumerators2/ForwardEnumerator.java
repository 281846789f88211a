/*
 * Fixes GenericEnumerator to walk forward over an ObjectArray. With the index form, the first
 * hasNext lands exactly on index.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ObjectArray;

public final class ForwardEnumerator<T> extends GenericEnumerator<T>
{
    public ForwardEnumerator(ObjectArray<T> source, boolean readOnly)
    {
        super(source, readOnly, false);
    }

    public ForwardEnumerator(ObjectArray<T> source, int index, boolean readOnly)
    {
        super(source, index, readOnly, false);
    }
}
