/*
 * Declares a single accessor through which an implementer hands out its VaryColors element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ElementSource {
    VaryColors getElement();
}
