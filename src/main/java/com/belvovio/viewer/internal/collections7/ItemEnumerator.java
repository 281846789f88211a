/*
 * Joins CloseableIterator and Cursor into one enumerator type whose next returns T.
 */
package com.belvovio.viewer.internal.collections7;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.dotnet.system.lib.collections.Cursor;

public interface ItemEnumerator<T> extends CloseableIterator, Cursor<T> {

    @Override
    T next();

}
