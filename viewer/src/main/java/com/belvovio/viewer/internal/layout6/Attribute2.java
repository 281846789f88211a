/*
 * Mutable holder for one attribute's start and end indexes, position, thickness, two flags and
 * text. AttributeList.findByPosition looks attributes up by getPosition.
 */
package com.belvovio.viewer.internal.layout6;

public class Attribute2 {
	private int startIndex;
	private int endIndex;
	private int position;
	private int thickness;
	private boolean hidden;
	private boolean selected;
	private String text;

	public Attribute2() {
		// Thickness starts at 6. The other numbers start at 0, the flags at false and the text at
		// null.
		setThickness(6);
	}

	public final int getStartIndex() {
		int value;
		value = startIndex;
		return value;
	}

	public final void setStartIndex(int value) {
		startIndex = value;
	}

	public final void setEndIndex(int value) {
		endIndex = value;
	}

	public final int getPosition() {
		int value;
		value = position;
		return value;
	}

	public final void setPosition(int value) {
		position = value;
	}

	public final String getText() {
		String value;
		value = text;
		return value;
	}

	public final void setText(String value) {
		text = value;
	}

	public final int getThickness() {
		int value;
		value = thickness;
		return value;
	}

	public final void setThickness(int value) {
		thickness = value;
	}

	public final void setHidden(boolean value) {
		hidden = value;
	}

	public final void setSelected(boolean value) {
		selected = value;
	}

}
