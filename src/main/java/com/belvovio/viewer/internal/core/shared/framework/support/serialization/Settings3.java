/*
 * Parses normalized text into a DecimalValue and orders two decimals, using the decimal flags
 * instead of the standard ones. compare collapses DecimalValue.compare to -1, 0 or 1 when both
 * arguments are decimals. It returns 2 otherwise. A subclass reuses this parsing and comparison.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;

class Settings3 extends ScalarSerializer {
	Settings3() {
		mode = 2;
	}

	@Override
	int getFlags() {
		return decimalFlags;
	}

	@Override
	public int getRank() {
		return 12;
	}

	@Override
	public int getKind() {
		return 14;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		return ScaleInfo.toDecimal(normalize(value));
	}

	@Override
	int compare(Object a, Object b) {
		int ctx = 0;
		// Values of any other type give 2, the not-comparable result used across these
		// serializers.
		if (a instanceof DecimalValue && b instanceof DecimalValue) {
			ctx = DecimalValue.compare(((DecimalValue) a), ((DecimalValue) b));
			if (ctx < 0)
				return -1;
			else if (ctx > 0)
				return 1;
			else
				return 0;
		}
		return 2;
	}
}
