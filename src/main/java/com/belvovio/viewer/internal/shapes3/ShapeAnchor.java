/*
 * Extends the annotation contract with no members of its own.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeAnchor extends Annotation2
{
}
