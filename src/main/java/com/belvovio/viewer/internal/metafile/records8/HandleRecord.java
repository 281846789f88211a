/*
 * Adds a numeric id to an AbstractRecord2. equals requires the same type handle and then compares
 * the parent fields and the id; hashCode mixes the id into the parent hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class HandleRecord extends AbstractRecord2 {
	private long id;

	public HandleRecord(DocumentObject parent) {
		super(parent);
	}

	public final long getId() {
		return id;
	}

	public final void setId(long value) {
		id = value;
	}

	protected final boolean equalsRecord(HandleRecord other) {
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
		return this.equalsRecord((HandleRecord) obj);
	}

	@Override
	public int hashCode() {
		// Only the low 32 bits of the id reach the hash. Ids that differ only above bit 31
		// collide, but equals still separates them.
		return super.hashCode() * 397 ^ (int) this.getId();
	}

}
