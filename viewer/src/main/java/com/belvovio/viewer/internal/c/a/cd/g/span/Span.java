/*
 * Window of offset and length over the array that getData returns. advance and limit return new
 * spans and never change this one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.span;

import java.lang.reflect.Array;

public abstract class Span {
    public final long offset;
    public final long length;

    protected Span(long offset, long length) {
        this.offset = offset;
        this.length = length;
    }

    public abstract <T> T getData();

    public abstract Object getSource();

    public final boolean isFull() {
        // True only when the window starts at 0 and covers the whole array.
        return offset == 0 && length == Array.getLength(getData());
    }

    public abstract Span advance(long delta);

    public abstract Span limit(long limit);
}
