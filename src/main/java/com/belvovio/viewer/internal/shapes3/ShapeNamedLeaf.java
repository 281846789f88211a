/*
 * Another named shape type that adds nothing to the base contract.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeNamedLeaf extends ShapeNamedBase
{
}
