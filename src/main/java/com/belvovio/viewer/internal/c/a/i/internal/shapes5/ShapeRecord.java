/*
 * Plain mutable record holding a CrossPaintContext style, an int priority, an array of
 * LayoutContext segments, an ArrayRecord for bounds and a list of IndexedElement entries. Nothing
 * is validated: references stay null and priority stays 0 until set. Setters store the given array
 * and list themselves, so callers and this record share them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes5;

import com.belvovio.viewer.internal.c.a.i.api.drawing.layout.LayoutContext;
import com.belvovio.viewer.internal.c.a.i.internal.data.ArrayRecord;

import java.util.List;

public class ShapeRecord {
	private CrossPaintContext style;
	private int priority;
	private LayoutContext[] segments;
	private ArrayRecord bounds;
	private List<IndexedElement> entries;

	public final CrossPaintContext getStyle() {
		return style;
	}

	public final void setStyle(CrossPaintContext value) {
		style = value;
	}

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int value) {
		priority = value;
	}

	public final LayoutContext[] getSegments() {
		return segments;
	}

	public final void setSegments(LayoutContext[] value) {
		segments = value;
	}

	public final ArrayRecord getBounds() {
		return bounds;
	}

	public final void setBounds(ArrayRecord value) {
		bounds = value;
	}

	public final List<IndexedElement> getEntries() {
		return entries;
	}

	public final void setEntries(List<IndexedElement> value) {
		entries = value;
	}
}
