/*
 * SpanSeries of PathSegment whose last span is the given segment, or a fresh PathSegment when none
 * is passed.
 */
package com.belvovio.viewer.internal.layout6;

final class DefaultSpanSeries extends SpanSeries<PathSegment> {
    public DefaultSpanSeries() {
        this(new PathSegment());
    }

    public DefaultSpanSeries(PathSegment segment) {
        this.setLast(segment);
    }
}
