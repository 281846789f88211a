package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Abstract base class for concrete raw node implementations.
 */
public abstract class BaseNode extends StyleBase {
	/**
	 * Initializes new class instance with the given raw style data.
	 * @param style Raw style element.
	 */
	protected BaseNode(StyleBase style) {
		// Copies kind, flags, extra and order from the given node.
		super(style);
	}
}
