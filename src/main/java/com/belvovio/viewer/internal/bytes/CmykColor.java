/*
 * Holds one CMYK color as four 8-bit channels packed into the low 32 bits of a long, with cyan in
 * the highest byte and black in the lowest. A flag separates an empty color from one that has a
 * value. fromCmyk checks and packs the channels and the getters unpack them. Equality, hashing and
 * copying all use both fields.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.platform.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.core.shared.platform.internal.resources2.LongUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class CmykColor
	extends DeepCloneable {
	/**
	 * Shared instance made by the no-argument constructor, with packed 0 and hasValue false.
	 */
	private static final CmykColor EMPTY = new CmykColor();

	private static final int cyanShift = 24;
	private static final int magentaShift = 16;
	private static final int yellowShift = 8;
	private static final int blackShift = 0;

	private long packed;
	private boolean hasValue;

	public CmykColor() {}

	public CmykColor(long packed) {
		this.packed = packed;
		this.hasValue = true;
	}

	public static CmykColor getEmpty() {
		return EMPTY;
	}

	public byte getCyan() {
		// Returns a signed byte, so channel values from 128 to 255 come back negative; 200 reads
		// as -56.
		return (byte) ((packed >>> cyanShift) & 0xFF);
	}

	public byte getMagenta() {
		return (byte) ((packed >>> magentaShift) & 0xFF);
	}

	public byte getYellow() {
		return (byte) ((packed >>> yellowShift) & 0xFF);
	}

	public byte getBlack() {
		return (byte) ((packed >>> blackShift) & 0xFF);
	}

	public boolean isEmpty() {
		return !this.hasValue;
	}

	public static CmykColor fromCmyk(int cyan, int magenta,
									 int yellow, int black) {
		checkRange(cyan, "cyan");
		checkRange(magenta, "magenta");
		checkRange(yellow, "yellow");
		checkRange(black, "black");

		return new CmykColor(pack(cyan, magenta, yellow, black));
	}

	@Override
	public int hashCode() {
		return LongUtils.getHashCode(packed) ^ BooleanUtils.getHashCode(hasValue);
	}

	private static void checkRange(int value, String name) {
		if (value < 0 || value > 0xFF)
			throw new ArgumentOutOfRangeException(name);
	}

	private static long pack(int cyan, int magenta, int yellow, int black) {
		// The shifts are done in int, so a cyan of 128 or more gives a negative int. Masking after
		// widening to long keeps only the low 32 bits, so fromCmyk(255, 0, 0, 0) packs to
		// 4278190080.
		return ((cyan << cyanShift) |
				(magenta << magentaShift) |
				(yellow << yellowShift) |
				(black << blackShift)) & 0xFFFF_FFFFl;
	}

	public long getPacked() {
		return this.packed;
	}

	public void copyTo(CmykColor instance) {
		instance.hasValue = this.hasValue;
		instance.packed = this.packed;
	}

	public CmykColor copy() {
		CmykColor copy = new CmykColor();
		copyTo(copy);
		return copy;
	}

	@Override
	public Object clone() {
		return copy();
	}

	private boolean isEqualTo(CmykColor other) {
		// Both fields must match, so new CmykColor(0) is not equal to getEmpty() even though every
		// channel reads 0.
		return (other.hasValue == this.hasValue
				&& other.packed == this.packed);
	}

	@Override
	public boolean equals(Object o) {
		// With assertions enabled (java -ea), a null argument fails here with AssertionError
		// instead of returning false.
		assert (o != null);

		if (TypeNames.referenceEquals(null, o)) {
			return false;
		}

		if (TypeNames.referenceEquals(this, o)) {
			return true;
		}

		if (!(o instanceof CmykColor)) {
			return false;
		}

		return isEqualTo((CmykColor) o);
	}

	public static boolean areEqual(CmykColor one, CmykColor other) {
		return one.equals(other);
	}

	@Override
	public Object Clone() {
		return copy();
	}

	@Override
	public void CloneTo(Object o) {
		copyTo((CmykColor) o);
	}

}
