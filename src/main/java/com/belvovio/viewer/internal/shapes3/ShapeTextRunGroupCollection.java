/*
 * Enumerable of run collections, counted and looked up by a shape element reference.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeTextRunGroupCollection extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<ShapeTextRunCollection>
{
    int getCount();
    ShapeTextRunCollection get(ShapeElement ref);
}
