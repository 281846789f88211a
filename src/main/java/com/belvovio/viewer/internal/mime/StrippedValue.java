/*
 * Holds a TYPE_STRIPPED string property whose formatted text removes every occurrence of a fixed
 * substring.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class StrippedValue extends BooleanStringProperty {	   
    public StrippedValue() {
        super(TYPE_STRIPPED);
    }

	public StrippedValue(HeaderList headerList, String value) {
		super(TYPE_STRIPPED, headerList, value);
	}

	@Override
    protected String formatText() {
        // Null text formats as an empty string.
        return text == null ? ""
			: StringHelper.replaceString(text, XorStrings.decode(new byte[] {}), StringHelper.empty);
    }
}
