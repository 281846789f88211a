/*
 * Named shape contract that also exposes a single integer count value.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeCounted extends ShapeNamedBase
{
    int getCountValue();
}
