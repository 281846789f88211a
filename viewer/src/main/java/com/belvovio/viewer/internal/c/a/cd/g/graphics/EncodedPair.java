/*
 * Immutable holder of two byte arrays with separate lengths and a flag, all set once in the
 * constructor. The arrays are stored and returned as given, and the lengths are not checked
 * against them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

public class EncodedPair {
	private final byte[] primary;
	private final byte[] secondary;
	private final boolean flagged;
	private final int firstLength;
	private final int secondLength;

	public EncodedPair(byte[] primary, byte[] secondary, boolean flagged, int firstLength, int secondLength) {
		this.primary = primary;
		this.secondary = secondary;
		this.flagged = flagged;
		this.firstLength = firstLength;
		this.secondLength = secondLength;
	}

	public byte[] getPrimary() {
		return primary;
	}

	public byte[] getSecondary() {
		return secondary;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public int getFirstLength() {
		return firstLength;
	}

	public int getSecondLength() {
		return secondLength;
	}
}
