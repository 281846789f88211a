/*
 * Carries an int type, an order value, a position and a live list of child ShapeRecords. The
 * position field is one PointF owned by the element: getPosition returns position.copy() and
 * setPosition writes into it with copyTo, so the field object is never replaced.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes5;

import com.belvovio.viewer.internal.c.a.i.api.drawing.geometry.PointF;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class PathElement {
	private int type;
	private final PointF position = new PointF();
	private int order;
	private final ObjectList<ShapeRecord> children = new ObjectList<ShapeRecord>();

	public final int getType() {
		return type;
	}

	public final void setType(int value) {
		type = value;
	}

	public final PointF getPosition() {
		return position.copy();
	}

	// copies the given point's value into the stored position
	public final void setPosition(PointF value) {
		value.copyTo(position);
	}

	public final int getOrder() {
		return order;
	}

	public final void setOrder(int value) {
		order = value;
	}

	public final ObjectList<ShapeRecord> getChildren() {
		return children;
	}

	public PathElement() {
	}

	/**
	 * Goes through setPosition, so a null position throws NullPointerException.
	 */
	public PathElement(int type, PointF position, int order) {
		this.type = type;
		setPosition(position);
		this.order = order;
	}

	public final void addChild(ShapeRecord record) {
		children.addItem(record);
	}
}
