/*
 * Holds three mutable bytes with value-based equality and copying. copy and Clone build a fresh
 * ByteTriple and fill it through copyTo, and CloneTo copies into an existing one. Any new field
 * therefore needs handling in copyTo, valuesEqual and hashCode together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.triple;

public class ByteTriple extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.CloneableBase {
	private byte first;
	private byte second;
	private byte third;

	public final byte getFirst() {
		return first;
	}

	public final void setFirst(byte value) {
		first = value;
	}

	public final byte getSecond() {
		return second;
	}

	public final void setSecond(byte value) {
		second = value;
	}

	public final byte getThird() {
		return third;
	}

	public final void setThird(byte value) {
		third = value;
	}

	public ByteTriple() {
	}

	public void copyTo(ByteTriple obj) {
		obj.first = first;
		obj.second = second;
		obj.third = third;
	}

	public ByteTriple copy() {
		ByteTriple clone = new ByteTriple();
		copyTo(clone);
		return clone;
	}

	private boolean valuesEqual(ByteTriple byteTriple) {
		return this.second == byteTriple.second
				&& this.first == byteTriple.first
				&& this.third == byteTriple.third;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof ByteTriple)) {
			return false;
		}

		return valuesEqual((ByteTriple) obj);
	}

	@Override
	public int hashCode() {
		// Shifts bind tighter than & and ^, and only third is masked, so first and second are
		// sign-extended. (1, 2, 3) hashes to 0x10203, while a second of -1 sets the top bits.
		return third & 0xFF ^ second << 8 ^ first << 16;
	}

	public static boolean areEqual(ByteTriple first, ByteTriple second){
		return first.equals(second);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object obj) {
		copyTo((ByteTriple) obj);
	}

}
