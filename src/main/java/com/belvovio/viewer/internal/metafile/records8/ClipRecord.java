/*
 * Adds a clip rectangle to a ValueRecord and includes it in text output, equality and hashing.
 * Equality follows the same chain: a type-handle check in equals, then equalsRecord, which
 * compares the parent fields first.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class ClipRecord extends ValueRecord {
	/**
	 * Starts as a fresh Rect2 rather than null, but setClip also accepts null, which hashCode
	 * turns into 0.
	 */
	private Rect2 clip = new Rect2();

	public ClipRecord(DocumentObject parent) {
		super(parent);
	}

	public final Rect2 getClip() {
		return clip;
	}

	public final void setClip(Rect2 value) {
		clip = value;
	}

	@Override
	public String toString() {
		return StringUtil.format("{0}, Clip: {1}", super.toString(), this.getClip());
	}

	protected final boolean equalsRecord(ClipRecord other) {
		return super.equalsRecord(other) && ObjectUtils.equalsValue(clip, other.clip);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		// Objects with a different type handle are never equal, even if their fields match, so the
		// cast below cannot fail.
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((ClipRecord) obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 397 ^ (clip != null ? clip.hashCode() : 0);
	}

}
