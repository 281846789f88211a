/*
 * Mutable value object with three public fields, offering field-by-field copy, equality and
 * hashing, and wiring copy into the DeepCloneable clone hooks.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.lib.imaging.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class Options extends DeepCloneable {

	public boolean flag;
	public int level;
	public String label;

	/**
	 * Copies all three fields into the given instance, which must be non-null.
	 */
	public void copyTo(Options options) {
		options.flag = this.flag;
		options.level = this.level;
		options.label = this.label;
	}

	public Options copy() {
		Options result = new Options();
		this.copyTo(result);
		return result;
	}

	@Override
	public java.lang.Object clone() {
		return this.copy();
	}

	private boolean matchesFields(Options other) {
		return other.flag == this.flag && other.level == this.level && TypeNames.valueEquals(other.label, this.label);
	}

	@Override
	public boolean equals(java.lang.Object obj) {
		// With assertions enabled, a null argument stops here with an AssertionError; otherwise
		// the next check returns false.
		assert obj != null;
		if (TypeNames.referenceEquals((Object) null, obj))
			return false;
		if (TypeNames.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof Options))
			return false;
		return this.matchesFields((Options) obj);
	}

	public static boolean equal(Options left, Options right) {
		return left.equals(((java.lang.Object) right));
	}

	@Override
	public int hashCode() {
		// Example: flag true, level 2 and label null give 31 * (31 * 1 + 2) + 0 = 1023.
		return 31 * (31 * (this.flag ? 1 : 0) + this.level) + ((this.label != null) ? this.label.hashCode() : 0);
	}
 @Override public java.lang.Object Clone() { return this.copy(); } 		 @Override public void CloneTo(java.lang.Object obj) { this.copyTo((Options) obj); }
}
