package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents configurations with nibble-length data and byte scale.
 */
public class Level2 extends NibbleRecord {
	//
	//         <summary>
	//             Initializes new class instance from raw style data.
	//             </summary>
	//         Parameters:
	//           data:
	//           The raw data.
	public Level2(StyleBase data) {
		super(data);
	}

	//
	//         <summary>
	//             Gets scaled byte value.
	//             </summary>
	//         Returns:
	//           Value.
	public final byte getScaledValue() {
		// Computed on each call from getNibble. No value is cached in this class.
		return TypeHelper.toByte(getNibble(), 6);
	}
}
