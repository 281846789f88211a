/*
 * A no-op context: track hands back the same object, and finish returns null, so callers get
 * nothing to dispose.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.context;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;

public class PassthroughContext implements ObjectContext {

    @Override
    public final <T> T track(T obj) {
        return obj;
    }

    @Override
    public final Disposable finish() {
        return null;
    }
}
