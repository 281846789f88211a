/*
 * Empty abstract base that carries only the CalendarMarker annotation.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;

@CalendarMarker
public abstract class TypeAttributeBase {
}
