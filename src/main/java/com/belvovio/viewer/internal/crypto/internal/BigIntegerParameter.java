/*
 * Key parameter that holds a BigInteger as given, passing false and the converter to
 * KeyParameterBase.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

final class BigIntegerParameter extends KeyParameterBase {
// --- Type declarations ---

	private BigInteger value;

// --- Constructors ---

	public BigIntegerParameter(BigInteger value, SurrogateConverter converter) {
		super(false, converter);
		this.value = value;
	}

// --- Properties ---

	public final BigInteger getValue() {
		return this.value;
	}
}
