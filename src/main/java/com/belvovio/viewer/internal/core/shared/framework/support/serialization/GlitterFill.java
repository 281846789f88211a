/*
 * A matcher state that accepts any element by returning itself, and that is never final or
 * nullable.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

class GlitterFill extends ShapeWrapper {
	GlitterFill(StrokeStyleRef context) {
		super(context);
	}

	@Override
	public ShapeWrapper advance(String name, String ns) {
		return this;
	}

	@Override
	public boolean isFinal() {
		return false;
	}

	@Override
	boolean isNullable() {
		return false;
	}
}
