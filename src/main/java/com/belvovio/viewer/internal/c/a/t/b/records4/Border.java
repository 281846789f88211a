package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

/**
 * Represents border configuration.
 */
public class Border extends BaseElement {
	private int weight;
	private int minWidth;
	private BaseArray color;

	//
	//         <summary>
	//             Initializes new class instance from raw style data.
	//             </summary>
	//         Parameters:
	//           style:
	//           The raw style data.
	public Border(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether border is visible.
	//             </summary>
	//         Returns:
	//           true if this instance is visible; otherwise, false.
	public final boolean isVisible() {
		// Visible is bit 15 (the sign bit of the short flags), enabled is bit 14 and filled is bit
		// 11. Each is tested on its own.
		return hasFlag(15);
	}

	//
	//         <summary>
	//             Gets flag indicating whether border is enabled.
	//             </summary>
	//         Returns:
	//           true if this instance is enabled; otherwise, false.
	public final boolean isEnabled() {
		return hasFlag(14);
	}

	//
	//         <summary>
	//             Gets flag indicating whether border is filled.
	//             </summary>
	//         Returns:
	//           true if this instance is filled; otherwise, false.
	public final boolean isFilled() {
		return hasFlag(11);
	}

	//
	//         <summary>
	//             Gets weight.
	//             </summary>
	public final int getWeight() {
		return weight;
	}

	//
	//         <summary>
	//             Sets weight.
	//             </summary>
	public final void setWeight(int value) {
		// Weight is not checked against the minimum width.
		weight = (value);
	}

	//
	//         <summary>
	//             Gets minimum render width.
	//             </summary>
	public final int getMinWidth() {
		return minWidth;
	}

	//
	//         <summary>
	//             Sets minimum render width; must be at least 3.
	//             </summary>
	public final void setMinWidth(int value) {
		// The minimum is inclusive: 3 is accepted, while 2 throws and the previous value stays.
		// Before any call the field holds 0, which is below this minimum.
		if (value < 3) {
			throw new ArgumentOutOfRangeException2("value");
		}
		minWidth = (value);
	}

	//
	//         <summary>
	//             Gets color blob.
	//             </summary>
	public final BaseArray getColor() {
		return color;
	}

	//
	//         <summary>
	//             Sets color blob.
	//             </summary>
	public final void setColor(BaseArray value) {
		// Null is accepted, and the same reference is returned by getColor.
		color = (value);
	}
}
