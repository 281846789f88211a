/*
 * Two windows of equal length and the element count that copySpans passes to
 * ArrayUtils2.arraycopy2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.span;

public final class SpanPair {
    public final Span first;
    public final Span second;
    public final long count;

    public SpanPair(Span first, Span second, long count) {
        this.first = first;
        this.second = second;
        this.count = count;
    }
}
