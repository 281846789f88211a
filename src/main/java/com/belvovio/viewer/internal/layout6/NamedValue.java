/*
 * Base for a value that carries a non-empty name fixed at construction, with its value kept behind
 * overridable package-level accessors. The public setter rejects null, but subclasses and package
 * code can store anything through setRawValue.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;

public abstract class NamedValue {
	NamedValue(String name) {
		if (StringHelper.isNullOrEmpty(name))
			throw new ArgumentException2(StringDecoder.decode(new byte[] {  }));

		this.setName(name);
	}

	private String name;

	public final String getName() {
		return name;
	}

	private void setName(String value) {
		name = value;
	}

	/**
	 * Reads through getRawValue, so an override in a subclass changes what callers see here.
	 */
	public final Object getValue() {
		return getRawValue();
	}

	public final void setValue(Object value) {
		if (value == null)
			throw new ArgumentNullException3(StringDecoder.decode(new byte[] {  }));

		setRawValue(value);
	}

	private Object value;

	Object getRawValue() {
		return value;
	}

	void setRawValue(Object value) {
		this.value = value;
	}

	/**
	 * Gives an empty string when no value has been stored yet.
	 */
	@Override
	public String toString() {
		Object o = getValue();
		return o != null ? o.toString() : StringHelper.EMPTY;
	}
}
