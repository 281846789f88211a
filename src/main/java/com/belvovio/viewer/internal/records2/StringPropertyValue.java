/*
 * A kind-23 record holding one string, with equality and hash based on that string alone.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

public class StringPropertyValue extends TypedRecord<ObjectId> {

	public StringPropertyValue(ObjectId id) {
		super(23, id);
	}

	public StringPropertyValue(ObjectId id, String value) {
		this(id);
		setValue(value);
	}

	private String value;

	public String getValue() {
		return value;
	}

	/**
	 * Returns this so a value can be set while the record is built in one expression.
	 */
	public StringPropertyValue setValue(String value) {
		this.value = value;
		return this;
	}

	protected boolean isSameValue(StringPropertyValue other) {
		if (ObjectUtils.referenceEquals(this, other)) {
			return true;
		}
		if (ObjectUtils.referenceEquals(null, other)) {
			return false;
		}
		return StringUtils.areEqual(getValue(), other.getValue());
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		// Instances of different runtime types never compare equal, even with the same text; the
		// id is never compared.
		if (!ObjectUtils.getType(obj).isSameAs(ObjectUtils.getType(this))) {
			return false;
		}
		return isSameValue((StringPropertyValue)obj);
	}

	@Override
	public int hashCode() {
		// Hashes only the text so that equal records, whatever their ids, share a hash.
		return getValue() != null ? getValue().hashCode() : 0;
	}
}
