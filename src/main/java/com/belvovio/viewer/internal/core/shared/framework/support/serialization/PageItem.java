/*
 * A decimal serializer that accepts only whole numbers. It inherits flags, rank and comparison
 * from the decimal serializer and overrides the kind. convert parses the text as a decimal and
 * rejects it if truncating changes the value.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DecimalValue;

class PageItem extends Settings3 {

	public PageItem() {
	}

	@Override
	public int getKind() {
		return 40;
	}

	@Override
	public Object parse(String value, IndexField field, AbstractTextWalker d) {
		return convert(value, field, d);
	}

	@Override
	CloneableBase convert(String value, IndexField field, AbstractTextWalker d) {
		DecimalValue v = ScaleInfo.toDecimal(normalize(value));
		// Example: 5.5 truncates to 5, which differs from 5.5, so FormatException2 is thrown. The
		// value 7 passes unchanged.
		if (DecimalValue.notEqual(DecimalValue.truncate(v), v))
			throw new FormatException2("Integer contains point number.");
		return v;
	}
}
