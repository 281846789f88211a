/*
 * Generic abstract base whose subclasses must implement Clone, which returns a T.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

@CalendarMarker
public abstract class CloneableBase<T> {
    public abstract T Clone();
}
