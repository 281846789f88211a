/*
 * A plain record with text, byte content, position, style and nesting fields plus an item list.
 * The item list gates several getters. While it holds any entries, getValue, getName and
 * getContent give null and isEnabled gives false, because isEmpty reports true exactly when
 * entries exist.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StyleValue;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class ShortTable {

	private String tag;

	private String name;

	private String value;

	private byte[] content;

	private int start = 0;

	private int end = 0;

	/**
	 * Defaults are weight 3, scale 1 and group level 1; the other numbers start at 0.
	 */
	private int weight = 3;
	
	private int scale = 1;

	private boolean enabled;

	private boolean hidden;

	private int rowIndex;

	private int colIndex;

	private PointD items = new PointD();

	private StyleValue mode = StyleValue.EMPTY;
	
	private int depth;

	private int groupLevel = 1;

	final void setValue(String value) {
		this.value = value;
	}

	final void setEnabled(boolean enabled) {
		this.enabled = enabled;

	}
	
	public String getValue() {
		if (isEmpty()) {
			return null;
		}
		return value;
	}

	public boolean isEnabled() {
		if (!isEmpty() && this.enabled)
			return true;
		return false;
	}

	public PointD getItems() {
		return items;
	}

	final String getTag() {
		return tag;
	}

	final void setTag(String value) {
		tag = value;
	}

	final String getName() {
		if (isEmpty()) {
			return null;
		}
		return name;
	}

	final void setName(String value) {
		isEmpty();
		// Names longer than 255 characters are cut to their first 255, and null or empty names are
		// stored as given.
		if (StringUtils.isNotEmpty(value) && value.length() > 255) {
			value = value.substring(0, 255);
		}
		this.name = value;
	}

	final byte[] getContent() {
		if (isEmpty()) {
			return null;
		}
		return content;
	}

	final void setContent(byte[] value) {
		isEmpty();
		content = value;
	}

	final int getWeight() {
		return weight;
	}

	final void setWeight(int value) {
		weight = value;

	}

	final int getScale() {
		return scale;
	}

	final void setScale(int value) {
		scale = value;
	}

	final int getEnd() {
		return end;
	}

	final void setEnd(int value) {
		end = value;
	}

	final int getRowIndex() {
		return rowIndex;
	}

	final void setRowIndex(int value) {
		rowIndex = value;

	}
	
	final int getColIndex() {
		return colIndex;
	}

	final void setColIndex(int value) {
		colIndex = value;
	}

	final int getStart() {
		return start;
	}

	final void setStart(int value) {
		start = value;
	}

	final boolean isHidden() {
		return hidden;
	}

	final void setHidden(boolean value) {
		hidden = value;
	}

	final boolean isEmpty() {
		// For example, once one item is added this returns true, and the guarded getters start
		// returning null.
		if (getItems().getCount() > 0) {
			return true;
		}
		return false;
	}

	final int getGroupLevel() {
		return groupLevel;
	}

	final void setGroupLevel(int value) {
		groupLevel = value;
	}

	final StyleValue getMode() {
		return mode;
	}

	final void setMode(StyleValue value) {
		mode = value;
	}

	final int getDepth() {
		return depth;
	}

	final void setDepth(int value) {
		depth = value;
	}
	
	final boolean isNested() {
		// Nesting needs both a non-zero group level and a positive depth; with the defaults (level
		// 1, depth 0) this is false.
		if (groupLevel == 0 || depth <= 0) {
			return false;
		}
		return true;
	}
}
