/*
 * Holds a font point, a color and a list of frames for one element. Font and color pass through
 * copy() on every get and set, while the frame list is returned and stored as the same reference.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class ElementState {
	public final PointF2 getFont() {
		return fontSettings.copy();
	}

	public final void setFont(PointF2 val) {
		fontSettings = val.copy();
	}

	public final PointF4 getColor() {
		return colorSettings.copy();
	}

	public final void setColor(PointF4 val) {
		colorSettings = val.copy();
	}

	public final ItemList<AbstractFrame> getElements() {
		return elements;
	}

	public final void setElements(ItemList<AbstractFrame> val) {
		elements = val;
	}

	private ItemList<AbstractFrame> elements;

	private PointF2 fontSettings = new PointF2();

	private PointF4 colorSettings = new PointF4();

	public ElementState(PointF2 font, PointF4 color, ItemList<AbstractFrame> frames) {
		setFont(font.copy());
		setColor(color.copy());
		// The constructor fills a new list with the given frames instead of keeping the caller's
		// list, unlike setElements, which stores whatever list it receives.
		setElements(new ItemList<AbstractFrame>());
		getElements().addAll(frames);
	}
}
