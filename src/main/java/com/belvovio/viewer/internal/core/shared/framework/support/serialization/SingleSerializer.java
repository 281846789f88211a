/*
 * Converts normalized text to a float through ScaleInfo.toSingle, wrapped in TypedValue, and
 * orders two floats after unwrapping them. compare uses DelegateUtils.areEqual for equality, then
 * the less-than operator. It returns 2 when either side is not a Float.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.shared.framework.support.types.TypedValue;

class SingleSerializer extends ScalarSerializer {
	@Override
	public int getKind() {
		return 15;
	}

	SingleSerializer() {
		mode = 2;
	}

	@Override
	int getFlags() {
		return standardFlags;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		return new TypedValue<>(ScaleInfo.toSingle(normalize(value)));
	}

	@Override
	int compare(Object a, Object b) {
		// Unwrapping first lets TypedValue-wrapped floats pass the instanceof check below.
		a = unwrap(a);
		b = unwrap(b);
		if (a instanceof Float && b instanceof Float) {
			if (DelegateUtils.areEqual((Float) a, (Float) b))
				return 0;
			if ((Float) a < (Float) b)
				return -1;
			return 1;
		}
		return 2;
	}
}
