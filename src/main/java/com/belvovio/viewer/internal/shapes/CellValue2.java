/*
 * Holds one cell's value, its display text and its flags, and picks a small data-type code from
 * the runtime type code of the value. That code then decides how valueAsString renders the value.
 * A null value, and the no-argument constructor, give data type 3.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.system.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.util.HexUtils;

class CellValue2 {
	Object value;
	int valueType;
	String text;
	boolean hidden = false;
	boolean isNull = false;
	int dataType;
	boolean locked = false;
	private boolean visible = true;
	private int left;
	private int top;

	int getLeft() {
		return left;
	}

	void setLeft(int left) {
		this.left = left;
	}

	int getTop() {
		return top;
	}

	void setTop(int top) {
		this.top = top;
	}

	CellValue2() {
		dataType = 3;
	}

	/**
	 * A null value gives data type 3 and sets isNull. Otherwise the switch maps type code 16 to 1,
	 * 3 to 0, 9 and 14 to 4, and 18 to 5. Any other code leaves dataType at the int default of 0.
	 */
	CellValue2(Object value, int valueType, String text) {
		this.value = value;
		this.valueType = valueType;
		this.text = text;
		if (value == null) {
			dataType = 3;
			isNull = true;
		} else {
			isNull = false;
			switch (TypeCodes2.typeCodeOf(value.getClass())) {
				case 16: {
					dataType = 1;
					break;
				}
				case 3: {
					dataType = 0;
					break;
				}
				case 9:
				case 14: {
					dataType = 4;
					break;
				}
				case 18: {
					dataType = 5;
					break;
				}
			}
		}
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(boolean value) {
		visible = value;
	}

	/**
	 * Returns an empty string for a null value rather than passing null to the text conversion.
	 */
	String formatValue() {
		return value == null ? "" : StringBuilderUtils.toText(value);
	}

	/**
	 * Data type 0 gives "1" or "0" from the boolean. Types 1 and 4 give the double's text from
	 * HexUtils. A null value, type 5 and any other type all give "0".
	 */
	String valueAsString() {
		String result = "0";
		if (value == null) {
			result = "0";
		} else if (dataType == 0) {
			return (boolean) value ? "1" : "0";
		} else if (dataType == 1) {
			result = HexUtils.toText((double) value);
		} else if (dataType == 4) {
			result = HexUtils.toText((double) value);
		}
		return result;
	}
}
