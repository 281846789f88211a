package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

/**
 * Represents tint filter.
 */
public class Tint extends BaseElement {
	private int strength;
	private RectangleF2 color = new RectangleF2();

	//
	//         <summary>
	//             Initializes from raw style data.
	//             </summary>
	//         Parameters:
	//           style:
	//           Style data.
	public Tint(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether tint is applied.
	//             </summary>
	//         Returns:
	//           true if this instance is applied; otherwise, false.
	public final boolean isApplied() {
		// Applied is bit 15 and enabled is bit 14. Each is read on its own, so applied may be true
		// while enabled is false.
		return hasFlag(15);
	}

	//
	//         <summary>
	//             Gets flag indicating whether tint is enabled.
	//             </summary>
	//         Returns:
	//           true if this instance is enabled; otherwise, false.
	public final boolean isEnabled() {
		return hasFlag(14);
	}

	//
	//         <summary>
	//             Gets strength.
	//             </summary>
	public final int getStrength() {
		return strength;
	}

	//
	//         <summary>
	//             Sets strength.
	//             </summary>
	public final void setStrength(int value) {
		// No range check on strength. Negative values are stored.
		strength = (value);
	}

	//
	//         <summary>
	//             Gets tint color.
	//             </summary>
	public final RectangleF2 getColor() {
		// Returns the field itself, so changes made through the result alter this tint.
		return color;
	}

	//
	//         <summary>
	//             Copies the given value into the tint color.
	//             </summary>
	public final void copyColorTo(RectangleF2 dest) {
		dest.copyTo(color);
	}
}
