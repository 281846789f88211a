/*
 * Named shape contract that adds no members beyond its base.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeNamed extends ShapeNamedBase
{
}
