/*
 * Keeps a long value together with three parts taken from its low 32 bits. The constructor goes
 * through setValue, so the parts are always derived from the current value. Unlike the other
 * records, this class has no parent object and no base class beyond Object.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class PackedValueRecord {

	private long value;

	public PackedValueRecord(long value) {
		setValue(value);
	}

	private int low;
	private byte mid;
	private byte high;

	public final long getValue() {
		return value;
	}

	// Splits the value into its low 16 bits, bits 16-23 and bits 24-31.
	public final void setValue(long value) {
		this.value = value;
		// Example: 0x12345678 gives low 0x5678, mid 0x34 and high 0x12. Bits above 31 stay in
		// value but reach none of the parts.
		low = (int) (this.value & 0xFFFF);
		mid = (byte) ((this.value & 0xFF0000L) >> 16);
		// The byte casts are signed, so 0x80 in bits 24 to 31 gives high as -128.
		high = (byte) ((this.value & 0xFF000000L) >> 24);
	}

	protected final boolean equalsRecord(PackedValueRecord other) {
		// The parts always follow from value, so comparing value alone already decides the result.
		return this.getValue() == other.getValue() && low == other.low && mid == other.mid && high == other.high;
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return equalsRecord((PackedValueRecord) obj);
	}

	@Override
	public int hashCode() {
		return (((int) this.getValue() * 397 ^ Int16.toInt16(low)) * 397 ^ ByteHelper.getHashCode(mid)) * 397
				^ ByteHelper.getHashCode(high);
	}

}
