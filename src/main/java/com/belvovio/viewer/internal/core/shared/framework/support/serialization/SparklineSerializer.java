/*
 * Converts normalized text to a 32-bit integer wrapped in TypedValue, and orders two integers
 * after unwrapping them. compare returns 0 when DelegateUtils.areEqual holds, and -1 or 1 by
 * less-than otherwise. It returns 2 for any non-Integer pair.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.shared.framework.support.types.TypedValue;

class SparklineSerializer extends SparklineGroupList {
	@Override
	public int getKind() {
		return 44;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		return new TypedValue<>(ScaleInfo.toInt32(normalize(value)));
	}

	@Override
	int compare(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		// A pair that is not two Integers, such as one that mixes types, falls through to 2.
		if (a instanceof Integer && b instanceof Integer) {
			if (DelegateUtils.areEqual((Integer) a, (Integer) b))
				return 0;
			if ((Integer) a < (Integer) b)
				return -1;
			return 1;
		}
		return 2;
	}
}
