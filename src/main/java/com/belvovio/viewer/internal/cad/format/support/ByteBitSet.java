/*
 * Packs eight on/off flags into one byte and lets callers test, set or clear a flag by bit offset,
 * copy the value into a new or existing instance, and compare two instances by their byte. For
 * example, starting from 0x05, setBit(1, true) gives 0x07 and isBitSet(2) is then true.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class ByteBitSet extends TypedBase {
	private byte bits = 0;

	public ByteBitSet() {
	}

	public ByteBitSet(byte bits) {
		this.bits = bits;
	}

	public final boolean isBitSet(int offset) {
		return testBit(offset);
	}

	public final void setBit(int offset, boolean value) {
		if (value) {
			enableBit(offset);
		} else {
			disableBit(offset);
		}
	}

	/**
	 * Offsets 0 to 7 address the byte; a set at offset 8 or above is lost in the byte cast, and a
	 * test there returns false because of the 0xFF mask.
	 */
	private void enableBit(int offset) {
		bits = (byte) (((int) bits & 0xFF) | (1 << offset));
	}

	private void disableBit(int offset) {
		bits = (byte) (((int) bits & 0xFF) & ~(1 << offset));
	}

	private boolean testBit(int offset) {
		return ((int) bits & 0xFF & (1 << offset)) != 0;
	}

	public void copyTo(ByteBitSet target) {
		target.bits = bits;
	}

	public ByteBitSet copy() {
		ByteBitSet result = new ByteBitSet();
		copyTo(result);
		return result;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean bitsEqual(ByteBitSet other) {
		return other.bits == bits;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof ByteBitSet) {
			return bitsEqual((ByteBitSet) obj);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object value) {
		copyTo((ByteBitSet) value);
	}
}
