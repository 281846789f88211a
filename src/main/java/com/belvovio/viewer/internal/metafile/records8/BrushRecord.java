/*
 * Pairs a numeric options value with a brush header object. Equality and hashing combine both
 * fields with the base record state.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.records4.HeaderRecord;

public class BrushRecord extends BaseRecord {
	private long options;
	private HeaderRecord brush;

	public BrushRecord(DocumentObject parent) {
		super(parent);
	}
	public final long getOptions() { return this.options;
	}

	public final void setOptions(long value) { this.options = value;
	}

	public final HeaderRecord getBrush() { return this.brush;
	}

	public final void setBrush(HeaderRecord value) { this.brush = value;
	}

	/**
	 * Compares the base state first, then options with == and brush through
	 * ObjectUtils.equalsValue.
	 */
	protected final boolean fieldsEqual(BrushRecord other) {
		return super.baseEquals(other) && this.options == other.options
				&& ObjectUtils.equalsValue(this.brush, other.brush);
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
		return this.fieldsEqual((BrushRecord) obj);
	}

	@Override
	public int hashCode() {
		// Computes ((super.hashCode() * 397) ^ low 32 bits of options) * 397 ^ the brush hash,
		// where a null brush counts as 0.
		return (super.hashCode() * 397 ^ (int) this.options) * 397
				^ (this.brush != null ? this.brush.hashCode() : 0);
	}
}
