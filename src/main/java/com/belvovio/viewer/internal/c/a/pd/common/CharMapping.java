/*
 * Holds one pair of characters, a source and its replacement, with value equality over both and
 * copying through copyTo, which copy, clone, Clone and CloneTo all reuse.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class CharMapping extends CloneableBase {
	private char from;
	private char to;

	public CharMapping() {
	}

	public void copyTo(CharMapping target) {
		target.setFrom(getFrom());
		target.setTo(getTo());
	}

	public CharMapping copy() {
		CharMapping clone = new CharMapping();
		copyTo(clone);
		return clone;
	}

	public final Object clone() {
		return copy();
	}

	private boolean matches(CharMapping obj) {
		return obj.getFrom() == getFrom() &&
				obj.getTo() == getTo();
	}

	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj)) return false;
		if (ObjectHelper.referenceEquals(this, obj)) return true;
		if (!(obj instanceof CharMapping)) return false;
		return matches((CharMapping) obj);
	}

	public int hashCode() {
		// Combines both characters; for from 'A' (65) and to 'B' (66) the hash is 31 * 65 + 66 =
		// 2081, so swapped pairs usually hash differently.
		return 31 * getFrom() + getTo();
	}

	public char getFrom() {
		return this.from;
	}

	public void setFrom(char value) {
		this.from = value;
	}

	public char getTo() {
		return this.to;
	}

	public void setTo(char value) {
		this.to = value;
	}

	public Object Clone() {
		return (this.copy());
	}

	public void CloneTo(Object target) {
		// Throws ClassCastException if target is not a CharMapping.
		copyTo((CharMapping) target);
	}
}
