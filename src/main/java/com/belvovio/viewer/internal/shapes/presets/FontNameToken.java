/*
 * Shape element holding only a name. copy and duplicate both return a new token with the same
 * name, and RendererFactory maps it to TextWarpPath.
 */
package com.belvovio.viewer.internal.shapes.presets;

public final class FontNameToken extends ShapeElement {
	private String name;
	public final String getName() {
		return name;
	}

	public final void setName(String value) {
		name = value;
	}

	public FontNameToken(String name) {
		setName(name);
	}


	@Override
	public ShapeElement copy() {
		return new FontNameToken(name);
	}

	@Override
	public Object duplicate() {
		return copy();
	}
}
