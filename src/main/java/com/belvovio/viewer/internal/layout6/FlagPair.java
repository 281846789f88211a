/*
 * Pairs a boolean value with a validity flag, so an unset value can be told apart from false.
 * Equality, hashing and copying use both fields, and toString falls back to a decoded string when
 * the flag is not valid.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BooleanHelper;
import com.belvovio.viewer.internal.layout6.core.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class FlagPair extends Container2 {
	private boolean value;
	private boolean valid;

	/**
	 * Leaves both value and valid false, so the instance starts out invalid.
	 */
	public FlagPair() {

	}

	/**
	 * A flag built from a plain boolean is always valid.
	 */
	public FlagPair(boolean value) {
		this(value, true);
	}

	public FlagPair(boolean value, boolean valid) {
		this.value = value;
		this.valid = valid;
	}

	public FlagPair copy() {
		FlagPair result = new FlagPair();
		this.copyTo(result);
		return result;
	}

	public void copyTo(FlagPair result) {
		result.value = this.value;
		result.valid = this.valid;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public boolean equals(Object obj) {
		if (TypeHelper.isInstanceOf(obj, FlagPair.class)) {
			// Compares a copy of the argument, so the check reads the argument's value and valid
			// flag as they are at this call.
			FlagPair o = TypeHelper.requireNonNull(obj, FlagPair.class).copy();
			return (this.getValue() == o.getValue() && this.isValid() == o.isValid());
		} else {
			return false;
		}
	}

	public final boolean getValue() {
		return this.value;
	}

	/**
	 * Any assignment, even of false, marks the pair valid.
	 */
	public final void setValue(boolean value) {
		this.value = value;
		this.valid = true;
	}

	@Override
	public int hashCode() {
		int hash = 17;

		hash = hash * 31 + BooleanHelper.toInteger(this.getValue());

		hash = hash * 31 + BooleanHelper.toInteger(this.isValid());

		return hash;
	}

	public final boolean isValid() {
		return this.valid;

	}

	@Override
	public String toString() {
		return this.isValid() ? BooleanHelper.formatBoolean(this.getValue()) : StringDecoder.decode(new byte[] {});
	}

	/**
	 * True only when the value is true and valid; a null flag throws NullPointerException at the
	 * field access.
	 */
	public static boolean isTrue(FlagPair flag) {
		return flag.value && flag.valid;
	}

	/**
	 * Equivalent to the single-argument constructor, so the result is valid.
	 */
	public static FlagPair fromBoolean(boolean b)	{
		return new FlagPair(b);
	}

	@Override
	public Object Clone() {
		return this.copy();
	}
}
