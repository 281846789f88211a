/*
 * Abstract BaseElement subtype without members; Frame is the container built on it.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public abstract class Container2 extends BaseElement {
}
