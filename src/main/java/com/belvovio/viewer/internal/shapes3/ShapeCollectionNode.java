/*
 * Combines a shape node with a shape node collection, adding no members.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeCollectionNode extends ShapeNode, ShapeNodeCollection
{
}
