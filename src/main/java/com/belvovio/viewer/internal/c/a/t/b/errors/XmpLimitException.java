/*
 * BufferException subtype that holds a numeric limit; its one constructor always sets it, so
 * getLimit returns the constructor argument.
 */
package com.belvovio.viewer.internal.c.a.t.b.errors;

import com.belvovio.viewer.internal.c.a.t.a.BufferException;

public class XmpLimitException extends BufferException {
    private long limit = 1;

    public XmpLimitException(String message, long limit) {
        super(message);
        this.limit = limit;
    }

    public final long getLimit() {
        return limit;
    }

}
