package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class FloatProperty extends ValueHolder2 {
	@Override
	public boolean parse(String text) {
		float value = ParseContext.parseLength(text);
		if (this.getTag() != null && Float.compare(TypeHelper.cast(this.getTag(), Float.class).floatValue(), value) == 0) {
			return false;
		}

		this.setTag(TypeHelper.toObject(Float.valueOf(value)));
		return true;
	}

	@Override
	public String format() {
		return StringHelper.join(new String[] {
				FloatHelper.format(TypeHelper.cast(this.getTag(), float.class).floatValue(), CultureInfo2.getInvariantCulture()),
				"" });
	}

	/**
	 * Creates a new object that is a copy of the current instance.
	 *
	 * @return A new object that is a copy of this instance.
	 */
	@Override
	protected ValueHolder2 createCopy() {
		FloatProperty result = new FloatProperty();
		result.setTag(this.getTag());
		return result;
	}
}
