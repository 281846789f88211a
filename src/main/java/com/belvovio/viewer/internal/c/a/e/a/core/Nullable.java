/*
 * Optional value holder whose hasValue flag starts false; an empty holder matches null in
 * equality, hashes to 0 and prints as an empty string.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.array.CloneableBase;

public class Nullable<T> extends CloneableBase {

	private T value;

	private boolean hasValue = false;

	public final boolean getHasValue() {
		return this.hasValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object other) {
		// An empty holder equals null or another empty holder; a filled one compares its value
		// against the other holder's value or against a raw object.
		boolean otherIsEmpty = (other == null) || (other instanceof Nullable<?> && !((Nullable<T>) other).getHasValue());
		if (!hasValue)
			return otherIsEmpty;
		if (otherIsEmpty)
			return false;
		if (other instanceof Nullable<?>)
			return this.value.equals(((Nullable<T>) other).value);
		return this.value.equals(other);
	}

	@Override
	public int hashCode() {
		if (!hasValue)
			return 0;
		return this.value.hashCode();
	}

	@Override
	public String toString() {
		if (!hasValue)
			return "";
		return this.value.toString();
	}

	public void copyTo(Nullable<T> destObject) {
		// Copies the reference, not the wrapped object, so both holders then share one value;
		// clone, Clone and CloneTo all go through here.
		destObject.hasValue = this.hasValue;
		destObject.value = this.value;
	}

	public Nullable<T> copy() {
		Nullable<T> destObject = new Nullable<T>();
		this.copyTo(destObject);
		return destObject;
	}

	@Override
	public Object clone() {
		return this.copy();
	}

	@Override
	public Object Clone() {
		return this.copy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void CloneTo(Object destObject) {
		this.copyTo((Nullable<T>) destObject);
	}
}
