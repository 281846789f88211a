/*
 * Concrete BasePrimitive subclass that adds no fields or behaviour of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

public class EmptyPrimitive extends BasePrimitive {
}
