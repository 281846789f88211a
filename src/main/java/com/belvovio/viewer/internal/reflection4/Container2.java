/*
 * Abstract generic type that adds no members to CloneableBase and only carries the CalendarMarker
 * annotation.
 */
package com.belvovio.viewer.internal.reflection4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloneableBase;

@CalendarMarker
public abstract class Container2<T> extends CloneableBase<T>
{
}
