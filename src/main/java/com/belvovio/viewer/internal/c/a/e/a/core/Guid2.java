/*
 * Identifier value that wraps an ObjectRef and converts to and from a packed long; equality and
 * hashing follow the wrapped reference, and the empty instance holds ObjectRef.NULL_REF.
 */
package com.belvovio.viewer.internal.c.a.e.a.core;

import com.belvovio.viewer.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.cache2.ObjectRef;

public class Guid2 {

	public boolean isEmpty() {
		return ObjectRef.NULL_REF.equals(this.value);
	}

	public Guid2(long value) {
		this.value = ObjectRef.unpack(value);
	}

	public Guid2(ObjectRef other) {
		// A null argument becomes NULL_REF, so an instance built here reports isEmpty rather than
		// holding null.
		if (other == null)
			other = ObjectRef.NULL_REF;
		this.value = other;
	}

	public static final Guid2 empty = new Guid2(ObjectRef.NULL_REF);

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Guid2)
			return valueEquals(this, (Guid2) obj);
		return false;
	}

	@Override
	public int hashCode() {
		return (this.value != null) ? this.value.hashCode() : 0;
	}

	public long toLong() {
		// Packs the key into the upper 32 bits and ORs the offset into the lower ones.
		return ((long) this.value.getKey()) << 0x20 | this.value.getOffset();
	}

	@Override
	public String toString() {
		return Int64.toStringWithProvider(this.toLong(), CultureInfo2.getCurrentCulture());
	}

	public static boolean valueEquals(Guid2 value1, Guid2 value2) {
		return value1.value.equals(value2.value);
	}

	private final ObjectRef value;

	public ObjectRef getValue() {
		return value;
	}
}
