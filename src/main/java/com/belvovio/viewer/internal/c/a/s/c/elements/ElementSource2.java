/*
 * Declares one accessor, getPart, through which implementers expose a VaryColors value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public interface ElementSource2 {
	VaryColors getPart();
}
