/*
 * Base for algorithm parameter generators that holds a strength and a SecureRandom. The
 * constructor takes the random from the parent source, and engineInit replaces both values.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.SecureRandom;

abstract class ParameterGeneratorBase extends AlgorithmParameterGeneratorSpi {
// --- Type declarations ---

	protected final SecureRandomSource parent;

	protected SecureRandom random;

	protected int strength = -1;

// --- Constructors ---

	ParameterGeneratorBase(SecureRandomSource parent, int strength) {
		this.parent = parent;
		this.strength = strength;
		this.random = parent.getRandom();
	}

// --- Type overrides ---

	@Override
	protected void engineInit(int strength, SecureRandom random) {
		// Replaces the constructor's values, including the parent's random, with the caller's.
		this.strength = strength;
		this.random = random;
	}
}
