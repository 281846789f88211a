package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

/**
 * Represents glow configuration.
 */
public class Glow extends BaseElement {
	private int radius;
	private int opacity;
	private BaseArray color;

	//
	//         <summary>
	//             Initializes new class instance from raw style data.
	//             </summary>
	//         Parameters:
	//           style:
	//             The raw style data.
	public Glow(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether glow is visible.
	//             </summary>
	//         Returns:
	//           true if this instance is visible; otherwise, false.
	public final boolean isVisible() {
		// Visible reads bit 15 and enabled reads bit 14, both from the shared flags field.
		return hasFlag(15);
	}

	//
	//         <summary>
	//             Gets flag indicating whether glow is enabled.
	//             </summary>
	//         Returns:
	//           true if this instance is enabled; otherwise, false.
	public final boolean isEnabled() {
		return hasFlag(14);
	}

	//
	//         <summary>
	//             Gets glow radius.
	//             </summary>
	public final int getRadius() {
		return radius;
	}

	//
	//         <summary>
	//             Sets glow radius.
	//             </summary>
	public final void setRadius(int value) {
		// No range check, so any int, including negatives, is stored.
		radius = (value);
	}

	//
	//         <summary>
	//             Gets glow opacity.
	//             </summary>
	public final int getOpacity() {
		return opacity;
	}

	//
	//         <summary>
	//             Sets glow opacity.
	//             </summary>
	public final void setOpacity(int value) {
		// No range check on opacity, so negative values are stored as given.
		opacity = (value);
	}

	//
	//         <summary>
	//             Sets glow color blob.
	//             </summary>
	public final void setColor(BaseArray value) {
		// Keeps the given reference. Null is accepted and is returned by getColor.
		color = (value);
	}

	//
	//         <summary>
	//             Gets glow color blob.
	//             </summary>
	public final BaseArray getColor() {
		return color;
	}
}
