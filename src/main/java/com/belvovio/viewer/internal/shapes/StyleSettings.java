/*
 * Holds a set of numeric style settings: a double scale, kind, limit, level, order, start and end
 * coordinates, and left and right margins. Some are reached through CellValueAccessor methods
 * whose names differ from the fields. getDoubleValue and setDoubleValue work on scale, setIntValue
 * sets kind, and getIntValue returns limit, not kind. Two comparison methods and a field-by-field
 * copy rely on these pairings, so changing one accessor changes what they compare or copy.
 */
package com.belvovio.viewer.internal.shapes;

class StyleSettings implements CellValueAccessor {
	/**
	 * zoom is neither compared by isSimilarTo or isIdenticalTo nor carried over by copy.
	 */
	double zoom = 0;
	private double scale;
	private int kind;
	private int limit;
	private int startX, startY, endX, endY, marginLeft, marginRight, level, order;

	/**
	 * Defaults: scale 1.0, limit 6, level 3, order 1, and 0 for kind, coordinates and margins.
	 */
	StyleSettings() {
		scale = 1.0;
		kind = 0;
		limit = 6;
		startX = 0;
		startY = 0;
		endX = 0;
		endY = 0;
		marginLeft = 0;
		marginRight = 0;
		level = 3;
		order = 1;
	}

	@Override
	public double getDoubleValue() {
		return scale;
	}

	@Override
	public void setDoubleValue(double value) {
		scale = value;
	}

	/**
	 * Has the same effect as setDoubleValue.
	 */
	void setScaleValue(double value) {
		scale = value;
	}

	public int getKind() {
		return kind;
	}

	@Override
	public void setIntValue(int value) {
		kind = value;
	}

	@Override
	public int getIntValue() {
		return limit;
	}

	@Override
	public void setLimit(int value) {
		limit = value;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int value) {
		level = value;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public void setOrder(int value) {
		order = value;
	}

	public int getStartX() {
		return startX;
	}

	@Override
	public void setStartX(int value) {
		startX = value;
	}

	public int getStartY() {
		return startY;
	}

	@Override
	public void setStartY(int value) {
		startY = value;
	}

	public int getEndX() {
		return endX;
	}

	@Override
	public void setEndX(int value) {
		endX = value;
	}

	public int getEndY() {
		return endY;
	}

	@Override
	public void setEndY(int value) {
		endY = value;
	}

	public int getMarginLeft() {
		return marginLeft;
	}

	@Override
	public void setMarginLeft(int value) {
		marginLeft = value;
	}

	public int getMarginRight() {
		return marginRight;
	}

	@Override
	public void setMarginRight(int value) {
		marginRight = value;
	}

	/**
	 * Returns false on the first field that differs, zoom aside. Even when every field matches, it
	 * returns true only if startX and endY are both 0. So two equal settings with startX 5 are not
	 * similar, while isIdenticalTo would call them identical.
	 */
	boolean isSimilarTo(StyleSettings other) {
		if (getDoubleValue() != other.getDoubleValue()) {
			return false;
		}
		if (getKind() != other.getKind()) {
			return false;
		}
		if (getIntValue() != other.getIntValue()) {
			return false;
		}
		if (getLevel() != other.getLevel())
			return false;


		if (getOrder() != other.getOrder()) {
			return false;
		}
		if (getStartX() != other.getStartX()) {
			return false;
		}
		if (getStartY() != other.getStartY()) {
			return false;
		}
		if (getEndX() != other.getEndX()) {
			return false;
		}
		if (getEndY() != other.getEndY()) {
			return false;
		}
		if (getMarginLeft() != other.getMarginLeft()) {
			return false;
		}


		if (getMarginRight() != other.getMarginRight()) {
			return false;
		}


		if (getStartX() == 0 && getEndY() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * True when all eleven fields other than zoom are equal. Scale is compared with !=, so a NaN
	 * scale never matches, even against itself.
	 */
	boolean isIdenticalTo(StyleSettings other) {
		if (getDoubleValue() != other.getDoubleValue()) {
			return false;
		}
		if (getKind() != other.getKind())
			return false;


		if (getIntValue() != other.getIntValue()) {
			return false;
		}
		if (getLevel() != other.getLevel()) {
			return false;
		}
		if (getOrder() != other.getOrder()) {
			return false;
		}
		if (getStartX() != other.getStartX()) {
			return false;
		}
		if (getStartY() != other.getStartY()) {
			return false;
		}
		if (getEndX() != other.getEndX()) {
			return false;
		}
		if (getEndY() != other.getEndY()) {
			return false;
		}
		if (getMarginLeft() != other.getMarginLeft()) {
			return false;
		}
		if (getMarginRight() != other.getMarginRight()) {
			return false;
		}
		if (getStartX() != other.getStartX()) {
			return false;
		}
		if (getEndY() != other.getEndY()) {
			return false;
		}
		return true;
	}

	/**
	 * Each getter is fed to the setter of the same field. getKind goes to setIntValue and
	 * getIntValue (limit) goes to setLimit, because those accessor names are crossed. The copy
	 * keeps zoom at 0.
	 */
	public Object copy() {
		StyleSettings result = new StyleSettings();
		result.setDoubleValue(getDoubleValue());
		result.setIntValue(getKind());
		result.setLimit(getIntValue());
		result.setLevel(getLevel());
		result.setOrder(getOrder());
		result.setStartX(getStartX());
		result.setStartY(getStartY());
		result.setEndX(getEndX());
		result.setEndY(getEndY());
		result.setMarginLeft(getMarginLeft());
		result.setMarginRight(getMarginRight());
		return result;
	}
}
