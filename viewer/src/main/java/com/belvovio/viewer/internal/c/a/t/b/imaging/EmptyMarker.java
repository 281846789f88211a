/*
 * Declares an empty public class with no members of its own.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

public class EmptyMarker {
}
