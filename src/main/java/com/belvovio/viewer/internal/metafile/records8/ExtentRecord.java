/*
 * Holds a single extent value as a LongPointRecord. toString, equality and hashing each add that
 * one field to what the superclass provides.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;

public class ExtentRecord extends IntFieldsRecord {
	private LongPointRecord extent;

	public ExtentRecord(DocumentObject parent) {
		super(parent);
	}
	public final LongPointRecord getExtent() { return this.extent;
	}

	public final void setExtent(LongPointRecord value) { this.extent = value;
	}

	@Override
	public String toString() {
		return StringUtil.format("{0}, Extent: {1}",
				new Object[] { super.toString(), this.getExtent() });
	}

	/**
	 * Checks the base state first, then the extent through ObjectUtils.equalsValue.
	 */
	protected final boolean fieldsEqual(ExtentRecord other) {
		return super.baseEquals(other)
				&& ObjectUtils.equalsValue(this.extent, other.extent);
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
		return this.fieldsEqual((ExtentRecord) obj);
	}

	@Override
	public int hashCode() {
		// Computes (super.hashCode() * 397) ^ the extent hash, where a null extent contributes 0
		// and leaves the shifted base hash as the result.
		return super.hashCode() * 397
				^ (this.extent != null ? this.extent.hashCode() : 0);
	}
}
