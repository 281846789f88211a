/*
 * Stores five float measurements (top, right, bottom, left and gap), each zero until set, with
 * setters that accept any value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style2;

public class Padding {
	
	private float top;
	private float right;
	private float bottom;
	private float left;
	private float gap;
	
	public float getTop() {
		return top;
	}
	
	public void setTop(float value) {
		top = value;
	}
	
	public float getRight() {
		return right;
	}
	
	public void setRight(float value) {
		right = value;
	}

	public float getBottom() {
		return bottom;
	}
	
	public void setBottom(float value) {
		bottom = value;
	}

	public float getLeft() {
		return left;
	}
	
	public void setLeft(float value) {
		left = value;
	}
	
	public float getGap() {
		return gap;
	}

	public void setGap(float gap) {
		this.gap = gap;
	}

	/**
	 * Produces a separate instance with the same five values. RenderStyle.copy uses it so that
	 * later changes to one style's padding do not reach the other.
	 */
	public Padding copy() {
		Padding instance = new Padding();
		instance.top = this.top;
		instance.right = this.right;
		instance.bottom = this.bottom;
		instance.left = this.left;
		instance.gap = this.gap;
		return instance;
	}
}
