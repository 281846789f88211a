/*
 * Declares an annotation type with no members and no retention or target settings.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

public @interface Annotation2 {
}
