package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;

/**
 * Common view of a shape that has a visibility flag, a format and child shapes.
 */
interface ShapeSource
{

/**
 * Gets whether the shape is visible.
 * 
 * @return true if shape is visible
 */
boolean isVisible();

/**
 * Gets the shape's format.
 * 
 * @return the format of the shape
 */
ValueSource getFormat();

/**
 * Gets all child shape objects.
 * 
 * @return enumerable of child shapes
 */
Enumerable<ShapeObject> getChildren();
}
