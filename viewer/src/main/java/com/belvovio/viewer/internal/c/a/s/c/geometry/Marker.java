/*
 * Declares an empty final class with no fields or methods.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public final class Marker {
}
