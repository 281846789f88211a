/*
 * Abstract BaseElement subtype with no members; Placement extends it and BrushRef refers to it.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public abstract class BrushBase extends BaseElement {
}
