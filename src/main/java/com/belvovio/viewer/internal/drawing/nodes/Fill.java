/*
 * Abstract BaseElement subtype with no members, extended by SolidFill and GradientFill.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public abstract class Fill extends BaseElement {
}
