/*
 * Abstract base that adds a lazily created Matrix2 handler and an int flags value, starting at 0,
 * to ScaledHandle; the constructor passes its argument straight up.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

public abstract class Container2 extends ScaledHandle {
    private Matrix2 handler;
    private int flags = 0;

    protected Container2(int aArgs) {
        super(aArgs);
    }

    public Matrix2 getHandler() {
        // getHandler never returns null: a null passed to setHandler is replaced by a new Matrix2
        // on the next read.
        if (handler == null) {
            handler = new Matrix2();
        }
        return handler;
    }

    public void setHandler(Matrix2 handler) {
        this.handler = handler;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
