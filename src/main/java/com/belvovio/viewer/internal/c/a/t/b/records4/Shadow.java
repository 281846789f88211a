package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

/**
 * Represents shadow configuration.
 */
public class Shadow extends BaseElement {
	private int blur;
	private float offsetX;
	private float offsetY;
	private RectangleF2 color = new RectangleF2();

	public Shadow(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether shadow is enabled.
	//             </summary>
	//         Returns:
	//           true if this instance is enabled; otherwise, false.
	public final boolean isEnabled() {
		// Enabled is bit 14 and visible is bit 15. They are read separately, so either may be set
		// alone.
		return hasFlag(14);
	}

	//
	//         <summary>
	//             Gets flag indicating whether shadow is visible.
	//             </summary>
	//         Returns:
	//           true if this instance is visible; otherwise, false.
	public final boolean isVisible() {
		return hasFlag(15);
	}

	//
	//         <summary>
	//             Gets X-offset.
	//             </summary>
	public final float getOffsetX() {
		return offsetX;
	}

	//
	//         <summary>
	//             Sets X-offset.
	//             </summary>
	public final void setOffsetX(float value) {
		// Offsets are floats with no range check, so NaN and infinities are stored.
		offsetX = (value);
	}

	//
	//         <summary>
	//             Gets Y-offset.
	//             </summary>
	public final float getOffsetY() {
		return offsetY;
	}

	//
	//         <summary>
	//             Sets Y-offset.
	//             </summary>
	public final void setOffsetY(float value) {
		offsetY = (value);
	}

	//
	//         <summary>
	//             Gets shadow color.
	//             </summary>
	public final RectangleF2 getColor() {
		// Returns the field itself, so mutating the result changes this shadow's color.
		return color;
	}

	//
	//         <summary>
	//             Copies the given value into the shadow color.
	//             </summary>
	public final void copyColorTo(RectangleF2 dest) {
		dest.copyTo(color);
	}

	//
	//         <summary>
	//             Gets shadow blur.
	//             </summary>
	public final int getBlur() {
		return blur;
	}

	//
	//         <summary>
	//             Sets shadow blur.
	//             </summary>
	public final void setBlur(int value) {
		// No range check, so a negative blur is stored.
		blur = (value);
	}
}
