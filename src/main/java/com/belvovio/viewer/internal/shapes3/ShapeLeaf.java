/*
 * Combines a shape node with character style properties, adding no members.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeLeaf extends ShapeNode, CharacterStyle
{
}
