/*
 * Base for operation results, carrying an optional exception and default answers that subclasses
 * override: an empty description, a null encoding context and null bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.results;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class ResultBase implements Disposable {
    private final Exception exception;

    public ResultBase(Exception exception) {
        this.exception = exception;
    }

    /**
     * Without an exception argument, getException returns null.
     */
    public ResultBase() {
        this.exception = null;
    }

    public String getDescription() {
        return StringHelper.EMPTY;
    }

    public Encoding2 getContext() {
        return null;
    }

    public byte[] getBytes() {
        return null;
    }

    public Exception getException() {
        return this.exception;
    }

    @Override
    public void dispose() {
        // Subclass cleanup in onDispose runs before DisposeHelper.dispose receives this object.
        onDispose(true);
        DisposeHelper.dispose(this);
    }

    protected void onDispose(boolean disposing) {
    }
}
