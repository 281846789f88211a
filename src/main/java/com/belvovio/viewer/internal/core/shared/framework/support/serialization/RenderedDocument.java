/*
 * Converts normalized text to a byte wrapped in TypedValue, and orders two byte values after
 * unwrapping them. compare returns -1, 0 or 1 for two Bytes and 2 for any other pair.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.shared.framework.support.types.TypedValue;

class RenderedDocument extends ObjectSerializer {
	@Override
	public int getKind() {
		return 46;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		return new TypedValue<>(ScaleInfo.toByte(normalize(value)));
	}

	@Override
	int compare(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a instanceof Byte && b instanceof Byte) {
			// DelegateUtils.areEqual decides equality. Only unequal pairs reach the less-than
			// test.
			if (DelegateUtils.areEqual((Byte) a, (Byte) b))
				return 0;
			if ((Byte) a < (Byte) b)
				return -1;
			return 1;
		}
		return 2;
	}
}
