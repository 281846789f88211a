/*
 * Represents the CSS auto keyword as a value with no state: every AutoValue equals every other and
 * all hash to 0, so the code passed to the constructor is not kept. AutoConverter passes an
 * existing AutoValue through and otherwise makes a new one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ParseContext;

public class AutoValue extends CssValue {
	public AutoValue(int code) {
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AutoValue;
	}

	public static class AutoConverter extends ValueConverter {
		public AutoConverter(int pair) {
			super(pair);
		}

		@Override
		public CssValue convert(CssValue baseValue, ParseContext context, BorderStyle style) {
			if (baseValue instanceof AutoValue) {
				return baseValue;
			}
			return new AutoValue(this.getCode());
		}
	}
}
