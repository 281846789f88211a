/*
 * Abstract node type that adds nothing to ModelElement; many node classes here derive from it.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public abstract class BaseElement extends ModelElement {
}
