/*
 * Base for enumerators that walk a PixelIterator: it stores the source for subclasses, which
 * implement moveNext and release.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.region;

import com.belvovio.viewer.internal.drawing7.DisposableResource;

public abstract class AbstractEnumerator<T> extends DisposableResource {

    protected final PixelIterator<T> source;

    protected AbstractEnumerator(PixelIterator<T> source) {
        this.source = source;
    }

    public abstract boolean moveNext();

    public abstract void release();
}
