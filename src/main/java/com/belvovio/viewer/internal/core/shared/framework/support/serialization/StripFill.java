/*
 * An end state that matches no element and is always both final and nullable.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

class StripFill extends ShapeWrapper {
	public StripFill(StrokeStyleRef context) {
		super(context);
	}

	@Override
	public ShapeWrapper advance(String name, String ns) {
		return noMatch();
	}

	@Override
	public boolean isFinal() {
		return true;
	}

	@Override
	boolean isNullable() {
		return true;
	}
}
