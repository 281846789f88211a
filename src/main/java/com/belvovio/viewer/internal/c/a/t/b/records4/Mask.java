package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Represents mask demarcation.
 */
public class Mask extends BaseNode {
	/**
	 * Initializes new class instance around raw style data.
	 * @param style Raw style node.
	 */
	public Mask(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets shifted value.
	//             </summary>
	//         Returns:
	//           Byte value.
	public final byte getShiftedValue() {
		// Takes bits 1 to 7 shifted down, since bit 0 is the set flag. Example: flags 0x0B give 5.
		// The result is always 0 to 127.
		return (byte) ((getFlags() & 254) >> 1);
	}

	//
	//         <summary>
	//             Gets flag indicating whether mask is set.
	//             </summary>
	//         Returns:
	//           true if this instance is set; otherwise, false.
	public final boolean isSet() {
		return hasFlag(0);
	}
}
