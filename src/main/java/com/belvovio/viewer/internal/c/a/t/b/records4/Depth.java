package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Represents depth configuration.
 */
public class Depth extends BaseElement {
	private int depth;

	//
	//         <summary>
	//             Initializes new class instance from raw style data.
	//             </summary>
	//         Parameters:
	//           style:
	//             The raw style data.
	public Depth(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether depth is enabled.
	//             </summary>
	//         Returns:
	//           true if this instance is enabled; otherwise, false.
	public final boolean isEnabled() {
		// Reads bit 15, the sign bit of the short flags.
		return hasFlag(15);
	}

	//
	//         <summary>
	//             Gets depth.
	//             </summary>
	public final int getDepth() {
		return depth;
	}

	//
	//         <summary>
	//             Sets depth.
	//             </summary>
	public final void setDepth(int value) {
		// Stored whether or not the enabled flag is set. There is no range check.
		depth = (value);
	}
}
