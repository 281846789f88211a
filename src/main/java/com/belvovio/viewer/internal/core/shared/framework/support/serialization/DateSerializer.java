/*
 * Parses normalized text into a date with the fixed pattern yyyy-MM-dd and orders two parsed
 * dates. compare returns -1, 0 or 1 when both arguments are DateTimeNow. Otherwise it returns 2.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

class DateSerializer extends ScalarSerializer {
	DateSerializer() {
		mode = 2;
	}

	@Override
	int getFlags() {
		return standardFlags;
	}

	@Override
	public int getRank() {
		return 0;
	}

	@Override
	public int getKind() {
		return 20;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		// The text is normalized before parsing, so the exact pattern applies to the cleaned
		// value.
		return DateTimeNow.parseExact(normalize(value), "yyyy-MM-dd", null);
	}

	@Override
	int compare(Object a, Object b) {
		int ctx = 0;
		if (a instanceof DateTimeNow && b instanceof DateTimeNow) {
			// The raw comparison result is collapsed to its sign, so callers see only -1, 0 or 1.
			ctx = DateTimeNow.compare(((DateTimeNow) a).getValue(), ((DateTimeNow) b).getValue());
			if (ctx < 0)
				return -1;
			else if (ctx > 0)
				return 1;
			else
				return 0;
		}
		// A value of 2 marks the pair as not comparable, for example when one side is not a
		// DateTimeNow.
		return 2;
	}
}
