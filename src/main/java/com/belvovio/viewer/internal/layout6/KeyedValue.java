/*
 * A name, source and key triple with field-by-field copying and equality.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

public class KeyedValue<TKey> {
	private String name = null;
	private ResultTask<Object> source = null;
	private TKey key = null;

	public KeyedValue() {
	}

	/**
	 * source must be non-null, key may be null, and name always starts as null here.
	 */
	KeyedValue(ResultTask<Object> source, TKey key) {
		if (source == null) {
			throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
		}

		this.source = source;
		this.key = key;
		this.name = null;
	}

	public KeyedValue<TKey> copy() {
		KeyedValue<TKey> x = new KeyedValue<TKey>();
		this.copyInto(x);
		return x;
	}

	/**
	 * Assigns references, so both objects then point to the same source and key.
	 */
	public void copyInto(KeyedValue<TKey> x) {
		x.name = this.name;
		x.source = this.source;
		x.key = this.key;
	}

	private boolean matchesFields(KeyedValue<TKey> other) {
		return ObjectUtils.equalsValue(other.name, name) && ObjectUtils.equalsValue(other.source, source)
				&& ObjectUtils.equalsValue(other.key, key);
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public boolean equals(Object other) {
		if (ObjectUtils.referenceEquals(null, other)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, other)) {
			return true;
		}

		// Accepts any KeyedValue whatever its type argument; the unchecked cast then compares all
		// three fields with ObjectUtils.equalsValue.
		if (!(other instanceof KeyedValue<?>)) {
			return false;
		}

		return this.matchesFields((KeyedValue<TKey>) other);
	}
}
