/*
 * Holds a single origin point. toString, equality and hashing each extend the superclass's result
 * with that one field.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;

public class OriginRecord extends IntFieldsRecord {
	private Point2 origin;

	public OriginRecord(DocumentObject parent) {
		super(parent);
	}
	public final Point2 getOrigin() { return this.origin;
	}

	public final void setOrigin(Point2 value) { this.origin = value;
	}

	@Override
	public String toString() {
		return StringUtil.format("{0}, Origin: {1}",
				new Object[] { super.toString(), this.getOrigin() });
	}

	/**
	 * Checks the base state first, then the origin through ObjectUtils.equalsValue.
	 */
	protected final boolean fieldsEqual(OriginRecord other) {
		return super.baseEquals(other)
				&& ObjectUtils.equalsValue(this.origin, other.origin);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
			return false;
		}
		return this.fieldsEqual((OriginRecord) obj);
	}

	@Override
	public int hashCode() {
		// Computes (super.hashCode() * 397) ^ the origin hash, where a null origin contributes 0.
		return super.hashCode() * 397
				^ (this.origin != null ? this.origin.hashCode() : 0);
	}
}
