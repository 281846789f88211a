/*
 * Holds an owned bounds point, an int order and horizontal and vertical float scales. The
 * no-argument form passes a fixed constant to the superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.codepages.Point2;

public final class ScaledBoundsRecord extends BaseRecord2 {
	private Point2 bounds = new Point2();
	private int order;
	/**
	 * Both scales default to 0.0f until set, so a caller that multiplies by them before setting
	 * gets 0.
	 */
	private float scaleX;
	private float scaleY;

	public ScaledBoundsRecord(Element2 header) {
		super(header);
	}

	public ScaledBoundsRecord() {
		super(41);
	}

	public Point2 getBounds() {
		return bounds;
	}

	/**
	 * Writes into the owned point via copyTo, so getBounds returns the same instance across
	 * updates.
	 */
	public void setBounds(Point2 value) {
		value.copyTo(this.bounds);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int value) {
		order = value;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float value) {
		scaleX = value;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float value) {
		scaleY = value;
	}
}
