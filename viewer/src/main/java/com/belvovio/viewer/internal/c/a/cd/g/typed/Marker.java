/*
 * Generic interface with no members; implementing it adds no methods.
 */
package com.belvovio.viewer.internal.c.a.cd.g.typed;

public interface Marker<T> {
}
