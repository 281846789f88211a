/*
 * Attaches a numeric id directly to a DocumentObject and shows it in toString with an X4 format
 * specifier. Equality and hashing extend the parent's with the id, following the same type-handle
 * check and equalsRecord chain as the other records.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ObjectIdRecord2 extends DocumentObject {
	private long id;

	public ObjectIdRecord2(DocumentObject parent) {
		super(parent);
	}

	public final long getId() {
		return id;
	}

	public final void setId(long value) {
		id = value;
	}

	@Override
	public String toString() {
		// Unlike the plain placeholders in the sibling records, this one gives the id a format
		// specifier, X4, instead of the default rendering.
		return StringUtil.format("{0}, IhObject: {1:X4}", super.toString(), this.getId());
	}

	protected final boolean equalsRecord(ObjectIdRecord2 other) {
		return super.equalsRecord(other) && this.getId() == other.getId();
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((ObjectIdRecord2) obj);
	}

	@Override
	public int hashCode() {
		// The id is cast to int before mixing, so only its low 32 bits affect the hash.
		return super.hashCode() * 397 ^ (int) this.getId();
	}

}
