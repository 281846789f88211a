/*
 * Marks an element that exposes its set of attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface AttributedElement extends Element2 {
    AttributeSet2 getAttributes();
}
