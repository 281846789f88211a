/*
 * Empty type, taken as the argument of the key comparer's compare method.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeKey
{
}
