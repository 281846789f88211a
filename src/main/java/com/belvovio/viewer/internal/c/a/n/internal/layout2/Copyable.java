/*
 * Elements that can produce a copy of themselves; PathGeometry2.copy needs every child to
 * implement it.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

public interface Copyable {
    Element2 copy();
}
