/*
 * Turns normalized text into a date through ScaleInfo.toDateTime and orders two such dates.
 * compare returns -1, 0 or 1 only when both values are DateTimeNow, and 2 for any other pair. This
 * class differs from the yyyy-MM-dd date parser only in its kind and its conversion routine.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;

class FormulaEvaluator extends ScalarSerializer {
	FormulaEvaluator() {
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
		return 18;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		// Unlike the fixed-pattern date parser, the accepted text format here is whatever
		// ScaleInfo.toDateTime accepts.
		return ScaleInfo.toDateTime(normalize(value));
	}

	@Override
	int compare(Object a, Object b) {
		int ctx = 0;
		if (a instanceof DateTimeNow && b instanceof DateTimeNow) {
			ctx = DateTimeNow.compare(((DateTimeNow) a).getValue(), ((DateTimeNow) b).getValue());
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
