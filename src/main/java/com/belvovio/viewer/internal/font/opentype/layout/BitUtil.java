package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class BitUtil {
	/**
	 * Extracts a signed bit field of the given length, starting at the given
	 * bit offset from the high end of a 16-bit value.
	 */
	public static byte extractBits(int value, int offset, int length) {
		// Offset counts from bit 15. Example: value 0xF000, offset 0, length 4 gives field 15; its
		// sign bit 8 is set, so the result is -1.
		int mask = TypeHelper.toInt(MathOps.pow(2, length) - 1);
		// Fields reaching past the low bit of a 16-bit value are rejected.
		if (offset + length > 16) {
			throw new ArgumentException2(Strings.format("incorrect arguments Offset={0}, Length = {1} in bit extraction", new Object[] { Integer.valueOf(offset), Integer.valueOf(length) }));
		}
		byte masked;
		// When offset + length is 16 the field already ends at bit 0, so no shift is needed.
		if (offset + length < 16)
			masked = (byte) (((byte) ((value & 0xFFFF) >> 16 - (offset + length))) & mask);
		else
			masked = (byte) ((value & 0xFFFF) & mask);
		int signBitMask = TypeHelper.toInt(MathOps.pow(2, length - 1));
		if ((masked & signBitMask) == 0)
			return masked;
		byte complement = (byte) (((byte) ((~masked) + 1)) & mask);
		return (byte) (-complement);
	}
}
