/*
 * Mutable settings bag tied to a ShapeStyle8 owner. It holds a primary style that starts black and
 * a secondary style that starts white, a digit count with a default of 6, an index, a ratio, and
 * six integer spacing values that all start at 0. The enabled state is partly derived rather than
 * only stored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;

class RenderSettings2 {

	private ShapeStyle8 owner;
	private boolean enabled = false;
	private int index = 0;
	private int digits = 6;
	private ArgbColor primaryStyle;
	private ArgbColor secondaryStyle;
	/**
	 * No member of this class changes state from 0.
	 */
	private int state = 0;
	private float ratio;

	private int topMargin = 0;
	private int leftMargin = 0;
	private int bottomMargin = 0;
	private int rightMargin = 0;
	private int gutter = 0;
	private int padding = 0;

	RenderSettings2(ShapeStyle8 shadow) {
		primaryStyle = ArgbColor.black();
		secondaryStyle = ArgbColor.white();
		state = 0;
		this.owner = shadow;
	}

	/**
	 * Reports true, whatever the stored flag, when the primary style is null or empty per
	 * SystemColors and the state is 0. Since state stays 0 here, a null primary style always
	 * counts as enabled.
	 */
	public boolean isEnabled() {
		if (SystemColors.isNullOrEmpty(this.primaryStyle) && getState() == 0)
			return true;
		else
			return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int kind) {
		this.index = kind;
	}

	public ArgbColor getPrimaryStyle() {
		return primaryStyle;
	}

	public void setPrimaryStyle(ArgbColor style) {
		this.primaryStyle = style;
	}

	public int getDigits() {
		return digits;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public int getState() {
		return state;
	}

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public int getGutter() {
		return gutter;
	}

	public void setGutter(int gutter) {
		this.gutter = gutter;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
}
