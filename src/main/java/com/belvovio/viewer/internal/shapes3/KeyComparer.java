/*
 * Hash comparer that treats two ColorFormatOwner objects as the same key when both their color
 * kind and color index match. The Object-typed overrides cast their arguments and delegate to the
 * typed helpers.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;

class KeyComparer extends HashComparerBase {
	public static final KeyComparer INSTANCE = new KeyComparer();

	protected boolean keysEqual(ColorFormatOwner a, ColorFormatOwner b) {
		return a.getColorKind() == b.getColorKind() && a.getColorIndex() == b.getColorIndex();
	}

	protected int hashKey(ColorFormatOwner obj) {
		// Combines the two enum hashes so that both kind and index affect the result, which keeps
		// it consistent with keysEqual comparing exactly these two fields.
		return (-324743029 + EnumConverter.getHashCode(obj.getColorKind())) * 486187739
				+ EnumConverter.getHashCode(obj.getColorIndex());
	}

	@Override
	protected int computeHash(Object obj) {
		return hashKey((ColorFormatOwner) obj);
	}

	@Override
	protected boolean areEqual(Object obj1, Object obj2) {
		return keysEqual((ColorFormatOwner) obj1, (ColorFormatOwner) obj2);
	}
}
