/*
 * Holds a TYPE_TEXT string property, created empty, from a value, or from a HeaderList and a
 * value.
 */
package com.belvovio.viewer.internal.mime;

class TextWrapper extends BooleanStringProperty {
    public TextWrapper() {
        super(TYPE_TEXT);
    }

	public TextWrapper(String value) {
		super(TYPE_TEXT, value);
	}

	public TextWrapper(HeaderList headerList, String value) {
		super(TYPE_TEXT, headerList, value);
	}
}
