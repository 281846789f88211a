/*
 * Span over a plain caller-supplied array. getSource returns the array itself, so copySpans locks
 * on the caller's array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.span;

public final class ValueSpan extends Span {
    private final Object value;

    public ValueSpan(Object value, long offset, long length) {
        super(offset, length);
        this.value = value;
    }

    @Override
    public <T> T getData() {
        return (T) value;
    }

    @Override
    public Object getSource() {
        return value;
    }

    @Override
    public Span advance(long delta) {
        // Example: offset 5, length 10, advance 3 gives offset 8, length 7.
        return new ValueSpan(this.value, this.offset + delta, this.length - delta);
    }

    @Override
    public Span limit(long limit) {
        return new ValueSpan(this.value, this.offset, limit);
    }
}
