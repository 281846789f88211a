/*
 * Holds one background-mode setting as a raw numeric code. toString renders the code by its
 * BackgroundMode enum name, while equality and hashing compare the raw number.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.BackgroundMode;

public class BackgroundModeRecord extends IntFieldsRecord {
	/**
	 * Kept as a long; hashCode uses only its low 32 bits.
	 */
	private long backgroundMode;

	public BackgroundModeRecord(DocumentObject parent) {
		super(parent);
	}
	public final long getBackgroundMode() { return this.backgroundMode;
	}

	public final void setBackgroundMode(long value) { this.backgroundMode = value;
	}

	@Override
	public String toString() {
		// EnumConverter maps the stored number to the matching BackgroundMode name for display
		// only, and the stored value itself is left unchanged.
		return StringUtil.format("{0}, BackgroundMode: {1}", new Object[] { super.toString(),
				EnumConverter.getName(BackgroundMode.class,
						this.getBackgroundMode()) });
	}

	protected final boolean fieldsEqual(BackgroundModeRecord other) {
		return super.baseEquals(other)
				&& this.backgroundMode == other.backgroundMode;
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
		return this.fieldsEqual((BackgroundModeRecord) obj);
	}

	@Override
	public int hashCode() {
		// Parses as (super.hashCode() * 397) ^ (int) backgroundMode. For example, a base hash of 1
		// and a mode of 2 give 397 ^ 2 = 399.
		return super.hashCode() * 397 ^ (int) this.backgroundMode;
	}
}
