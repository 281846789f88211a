/*
 * Holds a CSS string as a plain Java string and parses quoted or keyword text into it. fromString
 * returns the shared EMPTY for null or empty text and otherwise goes through a ValueCache; equals
 * compares the strings ignoring case.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class StringValue extends CssValue {
	private static ValueCache cache = new ValueCache();
	public static StringValue EMPTY = new StringValue(StringHelper.EMPTY);
	private final String value;

	protected StringValue(String value) {
		this.value = value;
	}

	public static StringValue fromString(String value) {
		if (StringHelper.isNullOrEmpty(value)) {
			return EMPTY;
		}
		return (StringValue) cache.intern(new StringValue(value));
	}

	@Override
	public Object rawValue() {
		return this.value;
	}

	@Override
	public String asString() {
		return this.value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		StringValue value = (StringValue) TypeHelper.castOrNull(obj, StringValue.class);
		if (value != null) {
			return StringHelper.equalsIgnoreCase(value.value, this.value) || StringHelper.equalsIgnoreCase(value.value, this.value);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.value.hashCode();
	}

	public static class StringConverter extends ValueConverter {
		public StringConverter(int pair) {
			super(pair);
		}

		@Override
		public CssValue parse(ParseContext context, String value, BorderStyle style) {
			// length is the index of the last character, so text shorter than two characters skips
			// both the quote check and the keyword lookup.
			int length = value.length() - 1;
			if (length > 0) {
				char quote = value.charAt(0);
				// Both ends must be the same quote: "'abc'" gives abc, while text opening with '
				// and closing with " is kept whole. The result is built directly rather than
				// through fromString, so "''" yields a new empty value instead of EMPTY.
				if ((quote == '\"' || quote == '\'') && value.charAt(length) == quote) {
					return new StringValue(StringHelper.substring(value, 1, length));
				}
				// A non-null keyword from lookupKeyword replaces the raw text before it reaches
				// fromString.
				String keyword = this.lookupKeyword(value);
				if (keyword != null) {
					value = keyword;
				}
			}
			return StringValue.fromString(value);
		}
	}
}
