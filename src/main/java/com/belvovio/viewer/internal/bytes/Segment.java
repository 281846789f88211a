/*
 * Mutable description of a named slice of a byte array, with copy, equality and hashing over its
 * four public fields, and with copy wired into the DeepCloneable clone hooks.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.lib.imaging.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

import java.util.Arrays;

public class Segment extends DeepCloneable {

	public byte[] data;
	public int offset;
	public int length;
	public String name;

	/**
	 * The data array reference is shared, not duplicated, so a copy and its source see the same
	 * bytes.
	 */
	public void copyTo(Segment segment) {
		segment.data = this.data;
		segment.offset = this.offset;
		segment.length = this.length;
		segment.name = this.name;
	}

	public Segment copy() {
		Segment result = new Segment();
		this.copyTo(result);
		return result;
	}

	@Override
	public java.lang.Object clone() {
		return this.copy();
	}

	private boolean matchesFields(Segment other) {
		return TypeNames.valueEquals(other.data, this.data) && other.offset == this.offset && other.length == this.length && TypeNames.valueEquals(other.name, this.name);
	}

	@Override
	public boolean equals(java.lang.Object obj) {

		assert obj != null;
		if (TypeNames.referenceEquals((Object) null, obj))
			return false;
		if (TypeNames.referenceEquals(this, obj))
			return true;
		if (!(obj instanceof Segment))
			return false;
		return this.matchesFields((Segment) obj);
	}

	/**
	 * Calls equals on left, so left must be non-null.
	 */
	public static boolean equal(Segment left, Segment right) {
		return left.equals(((java.lang.Object) right));
	}

	@Override
	public int hashCode() {
		// Hashes the array contents through Arrays.hashCode, so segments over distinct arrays with
		// equal contents hash alike; null data contributes 0.
		return 31 * (31 * (31 * (this.data != null ? Arrays.hashCode(this.data) : 0) + this.offset) + this.length) + ((this.name != null) ? this.name.hashCode() : 0);
	}
 @Override public java.lang.Object Clone() { return this.copy(); } 		 @Override public void CloneTo(java.lang.Object obj) { this.copyTo((Segment) obj); }
}
