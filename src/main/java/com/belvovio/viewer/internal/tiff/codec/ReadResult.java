package com.belvovio.viewer.internal.tiff.codec;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class ReadResult {
	public String errorMessage;
	public int value;
	public int status;
	public int bitLength;

	private boolean matches(ReadResult x) {
		// All four fields must match, and errorMessage is compared with TypeNames.areEqual.
		return x.status == status && TypeNames.areEqual(x.errorMessage, errorMessage) && x.value == value && x.bitLength == bitLength;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ReadResult)) {
			return false;
		}
		return matches((ReadResult) obj);
	}

	/**
	 * Serves as a hash function for a particular type.
	 *
	 * @return A hash code for this result.
	 */
	@Override
	public int hashCode() {
		// Parsed as bitLength << 16 | (status ^ (value << 10)). It uses only fields that equals
		// compares.
		return bitLength << 16 | status ^ value << 10;
	}
}
