/*
 * Adds a LongPair pattern to an IntFieldsRecord and includes it in equality and hashing. As in the
 * sibling records, equals checks for the same type handle before calling equalsRecord.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongPair;

public class PatternRecord extends IntFieldsRecord {
	/**
	 * May be null; equalsRecord then relies on ObjectUtils.equalsValue for the comparison, and
	 * hashCode contributes 0.
	 */
	private LongPair pattern;

	public PatternRecord(DocumentObject parent) {
		super(parent);
	}

	public final LongPair getPattern() {
		return pattern;
	}

	public final void setPattern(LongPair value) {
		pattern = value;
	}

	protected final boolean equalsRecord(PatternRecord other) {
		// The parent's fields are compared first, and the pattern is compared by value only when
		// they match.
		return super.equalsRecord(other) && ObjectUtils.equalsValue(pattern, other.pattern);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((PatternRecord) obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 397 ^ (pattern != null ? pattern.hashCode() : 0);
	}

}
