/*
 * Splits one 32-bit int into its upper 20 bits and lower 12 bits, throwing when the upper part
 * differs from the constant the constructor sets.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.render.engine.lib.parts.exceptions.ArgumentOutOfRangeException;

import com.belvovio.viewer.internal.collections2.CharFactory;

public final class PackedValueRecord extends BaseRecord {
	private int highBits;
	private int lowBits;

	public PackedValueRecord() {
		this.highBits = 900097;
		this.lowBits = 2;
	}

	public final int getHighBits() {
		return this.highBits;
	}

	private void setHighBits(int value) {
		if (value != 900097) {
			throw new ArgumentOutOfRangeException("value");
		}

		this.highBits = value;
	}

	public final int getLowBits() {
		return this.lowBits;
	}

	private void setLowBits(int value) {
		this.lowBits = value;
	}

	@Override
	public void readFrom(Object holder) {
		int base = CharFactory.castTo(holder, int.class).intValue();
		// upper 20 bits hold the signature, lower 12 bits the value
		setHighBits((int) ((base & 0xFFFFF000L) >> 12));
		// Runs only if the check above passes, so a rejected input leaves the low bits unchanged;
		// lower bits 0x0A5 give 165.
		setLowBits(base & 0xFFF);
	}
}
