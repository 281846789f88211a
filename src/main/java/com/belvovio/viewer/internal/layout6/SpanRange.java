package com.belvovio.viewer.internal.layout6;

/// <summary>
/// Represents range of time, corresponding to specified duration.
/// </summary>
public class SpanRange {
    private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue start = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
    private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue end = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
    private com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue span = new com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue();

    SpanRange(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue start, com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue end) {
        setStart(start.cloneDate());
        setEnd(end.cloneDate());
    }

    SpanRange(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue start, com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue end, com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue span) {
        this(start.cloneDate(), end.cloneDate());
        setSpan(span.cloneValue());
    }

    /// <summary>
    /// Gets start time of a range.
    /// </summary>
    /// <value cref="DateValue">
    /// A <see cref="DateValue"/> object representing start time of a <see cref="SpanRange"/> instance.
    /// </value>
    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getStart() {
        return start.cloneDate();
    }

    void setStart(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
        start = value.cloneDate();
    }

    /// <summary>
    /// Gets end time of a range.
    /// </summary>
    /// <value cref="DateValue">
    /// A <see cref="DateValue"/> object representing end time of a <see cref="SpanRange"/> instance.
    /// </value>
    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getEnd() {
        return end.cloneDate();
    }

    void setEnd(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
        end = value.cloneDate();
    }

    com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue getSpan() {
        return span.cloneValue();
    }

    void setSpan(com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue value) {
        span = value.cloneValue();
    }
}
