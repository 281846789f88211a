/*
 * Declares a single method that supplies a VaryColors element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ElementSource3 {
    VaryColors createElement();
}
