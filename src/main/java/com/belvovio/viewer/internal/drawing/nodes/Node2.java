/*
 * Abstract BaseElement subtype without members; Glyph and CellRef extend it, and ShapeRef refers
 * to it.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public abstract class Node2 extends BaseElement {
}
