/*
 * Throws ParseException from checkNotDisposed when its atomic disposed flag is true. The flag
 * starts false, so checks pass by default.
 */
package com.belvovio.viewer.internal.c.a.pd.threading;

import com.belvovio.viewer.internal.c.a.pd.structure.ParseException;

import java.util.concurrent.atomic.AtomicBoolean;

public class DisposeGuard {

    private AtomicBoolean disposed = new AtomicBoolean();

    public void checkNotDisposed() {
        if (this.disposed.get()) {
            throw new ParseException();
        }
    }
}
