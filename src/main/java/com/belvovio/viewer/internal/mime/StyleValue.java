/*
 * Holds a TYPE_STYLE string property and offers five preset instances, each built from a fixed
 * name through the name constructor; the other constructors create an empty instance or one tied
 * to a HeaderList.
 */
package com.belvovio.viewer.internal.mime;

class StyleValue extends BooleanStringProperty {    
	public final static StyleValue FIRST = new StyleValue(XorStrings.decode(new byte[] {}));
	public final static StyleValue SECOND = new StyleValue(XorStrings.decode(new byte[] {}));
	public final static StyleValue THIRD = new StyleValue(XorStrings.decode(new byte[] {}));
	public final static StyleValue FOURTH = new StyleValue(XorStrings.decode(new byte[] {}));
	public final static StyleValue FIFTH = new StyleValue(XorStrings.decode(new byte[] {}));

	public StyleValue() {
		super(TYPE_STYLE);
	}

	public StyleValue(String name) {
		super(TYPE_STYLE, name);
	}

	public StyleValue(HeaderList headerList, String value) {
		super(TYPE_STYLE, headerList, value);
	}
}
