/*
 * Stores up to 16 optional flags in the low 32 bits of a long, two bits per 1-based index, and
 * lets callers set, read, merge and copy them. Every reader masks the long to those 32 bits.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Packs up to 16 optional boolean values into two bits each:
 * the high bit marks that a value is set, the low bit holds the value.
 */
class BitPairs extends CloneableBase {
	long bits;
	/**
	 * The static block below replaces both shared instances: zero has every pair unset, and
	 * alternating has only the low bit of each of the 16 pairs.
	 */
	static BitPairs zero = new BitPairs();
	static BitPairs alternating = new BitPairs();

	static {
		zero = new BitPairs(0L);
		alternating = new BitPairs(0x55555555L);
	}

	public BitPairs() {
	}

	BitPairs(long bits) {
		this.bits = bits;
	}

	final int toInt() {
		return (int) (bits & 0xFFFFFFFFL);
	}

	final void setRaw(int value) {
		bits = value;
	}

	// 1 to 16
	static boolean isValidIndex(int index) {
		// Only the low 16 bits of index are used, as in every accessor here.
		return (index & 0xFFFF) >= 1 && (index & 0xFFFF) <= 16;
	}

	// marks the pair as set and stores the value in its low bit
	final void setCell(int index, boolean value1) {
		// Index 3 gives shift 4. True sets bits 4 and 5 (0x30); false clears bit 4 and sets bit 5
		// (0x20).
		int shift = ((index & 0xFFFF) - 1) << 1;
		if (value1) {
			bits |= (3L << (shift & 0x1F)) & 0xFFFFFFFFL;
		} else {
			bits &= ~(1 << shift);
			bits |= (2L << (shift & 0x1F)) & 0xFFFFFFFFL;
		}
	}

	final void clear() {
		bits = 0L;
	}

	final boolean hasHighBit(int index) {
		return 0L != (bits & 0xFFFFFFFFL & (2 << ((index & 0xFFFF) - 1 << 1)));
	}

	final boolean hasLowBit(int index) {
		return 0L != (bits & 0xFFFFFFFFL & (1 << ((index & 0xFFFF) - 1 << 1)));
	}

	final Operand getCell(int index) {
		int shift = ((index & 0xFFFF) - 1) << 1;
		// An unset pair yields Operand.EMPTY; a set pair yields an Operand built from its low bit.
		if ((bits & 0xFFFFFFFFL & (2 << shift)) != 0L) {
			return new Operand(0L != (bits & 0xFFFFFFFFL & (1 << shift)));
		}
		return Operand.EMPTY;
	}

	final void applyCell(int index, Operand v) {
		if (v.isKind2()) {
			setCell(index, v.hasRawBits());
		}
	}

	final void merge(BitPairs other) {
		// Pairs set in other overwrite ours, and the rest keep our value. Other's high bits are
		// shifted onto the low positions to clear our stored values there, then other is OR-ed in;
		// for example, ours 11 and other's 10 give 10.
		bits = (bits & 0xFFFFFFFFL & ~((other.bits & 0xFFFFFFFFL & ~0x55555555L) >> 1))
				| (other.bits & 0xFFFFFFFFL);
	}

	public void copyTo(BitPairs target) {
		target.bits = this.bits;
	}

	public BitPairs copy() {
		BitPairs dst = new BitPairs();
		copyTo(dst);
		return dst;
	}

	private boolean sameBits(BitPairs other) {
		return other.bits == this.bits;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (int) (bits ^ (bits >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		assert obj != null;
		if (ObjectHelper.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj)) {
			return true;
		}
		if (!(obj instanceof BitPairs)) {
			return false;
		}
		return sameBits((BitPairs) obj);
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object o0) {
		copyTo((BitPairs) o0);
	}
}
