/*
 * Converts normalized text to a double wrapped in TypedValue, and orders two such values after
 * unwrapping them. compare checks equality through DelegateUtils.areEqual before the less-than
 * test. It returns 2 when either side does not unwrap to a Double.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.shared.framework.support.types.TypedValue;

class OfficeShape extends ScalarSerializer {
	OfficeShape() {
		mode = 2;
	}

	@Override
	int getFlags() {
		return standardFlags;
	}

	@Override
	public int getKind() {
		return 16;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		return new TypedValue<>(ScaleInfo.toDouble(normalize(value)));
	}

	@Override
	int compare(Object a, Object b) {
		// Both sides are unwrapped first, so the instanceof checks see the inner values, not the
		// TypedValue wrappers.
		a = unwrap(a);
		b = unwrap(b);
		if (a instanceof Double && b instanceof Double) {
			// Equality is decided by DelegateUtils.areEqual, not by the operators, and is checked
			// before ordering.
			if (DelegateUtils.areEqual((Double) a, (Double) b))
				return 0;
			if ((Double) a < (Double) b)
				return -1;
			return 1;
		}
		return 2;
	}
}
