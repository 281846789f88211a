/*
 * Adds an optional bounds rectangle to what BoundedRecord already carries, and folds it into text
 * output, equality and hashing. equals accepts only an object with the same type handle, then
 * calls equalsRecord, which runs the parent comparison before comparing bounds by value.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class BoundsRecord extends BoundedRecord {
	/**
	 * Starts as null until setBounds is called; hashCode maps null to 0.
	 */
	private Rect2 bounds;

	public BoundsRecord(DocumentObject parent) {
		super(parent);
	}

	public final Rect2 getBounds() {
		return bounds;
	}

	public final void setBounds(Rect2 value) {
		bounds = value;
	}

	@Override
	public String toString() {
		return StringUtil.format("{0}, Bounds: {1}", super.toString(), this.getBounds());
	}

	protected final boolean equalsRecord(BoundsRecord other) {
		return super.equalsRecord(other) && ObjectUtils.equalsValue(bounds, other.bounds);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((BoundsRecord) obj);
	}

	@Override
	public int hashCode() {
		// Multiplication binds before XOR, so the parent hash is multiplied by 397 and then XORed
		// with the bounds hash.
		return super.hashCode() * 397 ^ (bounds != null ? bounds.hashCode() : 0);
	}

}
