/*
 * Holds the key size, block size, algorithm name and chaining mode text for a symmetric cipher and
 * turns them into a configured SymmetricAlgorithm through toCipherInfo.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.bytestream.SymmetricAlgorithm;
import com.belvovio.viewer.internal.core.api.note.internal.flags.ChainingModeIndex;

public class SymmetricEncryptionParams implements Cloneable {

	private int keySize;
	private int blockSize;
	private String algorithmName;
	private String chainingMode;
	private static final ChainingModeIndex chainingModes = new ChainingModeIndex("ChainingModeCBC", "ChainingModeCFB");

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int value) {
		keySize = value;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int value) {
		blockSize = value;
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public void setAlgorithmName(String value) {
		algorithmName = value;
	}

	public String getChainingMode() {
		return chainingMode;
	}

	public void setChainingMode(String value) {
		chainingMode = value;
	}

	public int getCipherMode() {
		// Only the two names in chainingModes are accepted: index 0 gives 1 and index 1 gives 4;
		// any other text throws.
		switch (chainingModes.indexOf(getChainingMode())) {
			case 0:
				return 1;
			case 1:
				return 4;
			default:
				throw ExceptionFactory.createErrorAL("Unexpected chaining mode for symmetric encryption algorithm.");
		}
	}

	public SymmetricEncryptionParams copy() {
		// The shallow clone is independent of the source because every field is an int or a
		// String.
		return (SymmetricEncryptionParams)cloneObject();
	}

	public SymmetricAlgorithm toCipherInfo() {
		// "AES" is renamed to "Rijndael" before lookup; a null algorithm name fails here with a
		// NullPointerException from equals.
		SymmetricAlgorithm algorithm = SymmetricAlgorithm.create(mapAlgorithmName(getAlgorithmName()));
		if (algorithm == null) {
			throw ExceptionFactory.createErrorAL("Unexpected name for symmetric encryption algorithm.");
		}
		algorithm.setKeySize(getKeySize());
		algorithm.setBlockSize(getBlockSize());
		// Mode is resolved after the algorithm is created, so a bad chaining mode throws only at
		// this point.
		algorithm.setMode(getCipherMode());
		algorithm.setPadding(1);
		return algorithm;
	}

	protected Object cloneObject() {
		try {
			return clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String mapAlgorithmName(String name) {

		return name.equals("AES") ? "Rijndael" : name;
	}
}
