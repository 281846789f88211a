/*
 * Converts normalized text into a duration through ScaleInfo.toDuration and orders two durations.
 * compare returns -1, 0 or 1 only when both values are TimeSpanValue, and 2 for any other pair.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.core.shared.framework.support.system.TimeSpanValue;

class TimeSpanSerializer extends ScalarSerializer {
	TimeSpanSerializer() {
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
		return 17;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		return ScaleInfo.toDuration(normalize(value));
	}

	@Override
	int compare(Object a, Object b) {
		int ctx = 0;
		if (a instanceof TimeSpanValue && b instanceof TimeSpanValue) {
			// The durations' inner values are compared, and only the sign is kept.
			ctx = TimeSpanValue.compare(((TimeSpanValue) a).getValue(), ((TimeSpanValue) b).getValue());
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
