/*
 * Marks an element as an image style without adding members.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface ImageStyle extends Element2 {
}
