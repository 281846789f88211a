package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.model.ExtendedRecord;

/**
 * Represents color index configuration.
 */
public class ColorIndex extends BaseStyle {
	private int index;
	private ExtendedRecord palette;

	//
	//         <summary>
	//             Initializes new class instance from raw style data.
	//             </summary>
	//         Parameters:
	//           style:
	//             The raw style data.
	public ColorIndex(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether color is indexed.
	//             </summary>
	//         Returns:
	//           true if this instance is indexed; otherwise, false.
	public final boolean isIndexed() {
		return hasFlag(15);
	}

	//
	//         <summary>
	//             Gets index-related high byte.
	//             </summary>
	public final byte getHighByte() {
		// 32512 is 0x7F00, so bits 8 to 14 are kept and bit 15, the indexed flag, is left out.
		// Example: flags 0xFF05 give 0x7F. The result is always 0 to 127.
		return (byte) ((getFlags() & 32512) >> 8);
	}

	//
	//         <summary>
	//             Gets index.
	//             </summary>
	public final byte getLowByte() {
		// Same value as getLowByteValue, meaning bits 0 to 7 of the flags.
		return getLowByteValue();
	}

	//
	//         <summary>
	//             Gets color index.
	//             </summary>
	public final int getIndex() {
		return index;
	}

	//
	//         <summary>
	//             Sets color index.
	//             </summary>
	public final void setIndex(int value) {
		// Not checked against the palette's size.
		index = (value);
	}

	//
	//         <summary>
	//             Gets indexed color palette blob.
	//             </summary>
	public final ExtendedRecord getPalette() {
		return palette;
	}

	//
	//         <summary>
	//             Sets indexed color palette blob.
	//             </summary>
	public final void setPalette(ExtendedRecord value) {
		palette = (value);
	}
}
