/*
 * Base for Stream2 wrappers. It holds the wrapped stream and a leaveOpen flag, and requires
 * subclasses to answer the timeout and async capability queries.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrappers;

import com.belvovio.viewer.internal.io.stream2.Stream2;

public abstract class WrapperStream extends Stream2 {
    private Stream2 inner;
    private boolean leaveOpen;

    protected WrapperStream(Stream2 inner, boolean leaveOpen) {
        this.inner = inner;
        this.leaveOpen = leaveOpen;
    }

    public abstract boolean supportsTimeout();

    public abstract boolean supportsReadTimeout();

    public abstract boolean supportsWriteTimeout();

    public abstract boolean isAsyncCapable();

    public abstract boolean isAsyncReadable();

    protected Stream2 getInner() {
        return inner;
    }

    /**
     * Only a disposing call acts. With leaveOpen false the inner stream is closed; in both cases
     * the reference is then set to null. A second dispose therefore does nothing, and getInner
     * returns null afterwards.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (inner != null) {
                if (!leaveOpen) {
                    inner.close();
                }
                inner = null;
            }
        }
        
    }

    public boolean isLeaveOpen() {
        return leaveOpen;
    }
}
