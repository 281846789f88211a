/*
 * Carries a shape together with its list items, style sets, fill, stroke, visibility and name.
 * Each member is a plain get or set with no checks or copying, so callers share the arrays and
 * objects they pass in.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeStyleState extends PropertyHolder {

	private boolean isActive;
	private boolean visible;
	private ListItem[] items;
	private StyleSet4[] styles;
	private ShapeBase2 shape;
	private StyleHolder4 fill;
	private WriterHolder stroke;
	private String name;

	final ListItem[] getItems8() {
		return items;
	}
	final void setItems(ListItem[] value) {
		items = value;
	}
	final StyleSet4[] getStyles() {
		return styles;
	}
	final void setStyles(StyleSet4[] value) {
		styles = value;
	}
	final ShapeBase2 getShape() {
		return shape;
	}
	final void setShape(ShapeBase2 value) {
		shape = value;
	}
	final boolean isActive() {
		return isActive;
	}
	final StyleHolder4 getFill() {
		return fill;
	}
	final void setFill(StyleHolder4 value) {
		fill = value;
	}
	final WriterHolder getStroke() {
		return stroke;
	}
	final void setStroke(WriterHolder value) {
		stroke = value;
	}
	final boolean isVisible() {
		return visible;
	}
	final void setVisible(boolean value) {
		visible = value;
	}
	final String getName() {
		return name;
	}
}
