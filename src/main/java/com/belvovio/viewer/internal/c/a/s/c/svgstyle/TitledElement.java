/*
 * Marks an element that has a title and a set of attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface TitledElement extends Element2 {
    String getTitle();

    AttributeSet2 getAttributes();
}
