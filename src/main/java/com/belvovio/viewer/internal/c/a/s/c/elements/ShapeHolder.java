/*
 * Lets implementing types expose their chart shape properties.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

/**
 * Shape holder.
 *
 */
public interface ShapeHolder {
	ChartShapeProperties getShape();
}
