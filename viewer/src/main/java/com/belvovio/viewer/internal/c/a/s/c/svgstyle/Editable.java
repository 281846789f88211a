/*
 * Marks an element whose value can be set from a string.
 */
package com.belvovio.viewer.internal.c.a.s.c.svgstyle;

public interface Editable extends Element2 {
    void setValue(String value);
}
