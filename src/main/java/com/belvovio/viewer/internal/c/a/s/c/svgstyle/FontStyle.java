/*
 * Marks an element that exposes a set of style attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface FontStyle extends Element2 {
    AttributeSet2 getStyleAttributes();
}
