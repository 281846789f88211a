/*
 * Marker interface with no members and no parent type.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface Marker {
}
