package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents configurations with nibble-length data and 2D-point style.
 */
public class Cap extends NibbleRecord {
	private RectangleF2 style = new RectangleF2();

	/**
	 * Initializes new class instance from raw style data.
	 * 
	 * @param style
	 *            The raw style data.
	 */
	public Cap(StyleBase style) {
		super(style);
	}

	/**
	 * 
	 * <summary>
	 * Gets scaled byte value.
	 *</summary>
	 * @return Value.
	 */
	public final byte getScaledValue() {
		// Computed on each call from getNibble. No value is cached in this class.
		return TypeHelper.toByte(getNibble(), 6);
	}

	/**
	 * <summary>
	 * Gets underlying point style.
	 *</summary>
	 * @return Style.
	 */
	public final RectangleF2 getStyle() {
		// Returns the field itself, so changes made through the result alter this cap's style.
		return style;
	}

	/**
	 * <summary>
	 * Copies the given point style into the internal style.
	 *</summary>
	 * @param target Source point style.
	 */
	public final void copyStyleTo(RectangleF2 target) {
		target.copyTo(style);
	}
}
