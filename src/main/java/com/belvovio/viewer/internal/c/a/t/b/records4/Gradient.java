package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

/**
 * Represents gradient configuration.
 */
public class Gradient extends BaseElement {
	private int type;
	private float stop;
	private int count;
	/**
	 * Null until setStartColor is called. Holds the same reference that was passed in.
	 */
	private BaseArray startColor;

	//
	//         <summary>
	//             Initializes from raw style data.
	//             </summary>
	//         Parameters:
	//           style:
	//             Style.
	public Gradient(StyleBase style) {
		super(style);
	}

	//
	//         <summary>
	//             Gets flag indicating whether gradient is linear.
	//             </summary>
	//         Returns:
	//           true if this instance is linear; otherwise, false.
	public final boolean isLinear() {
		// Linear (bit 15), radial (bit 14), angular (bit 13) and filled (bit 11) are separate
		// bits. Nothing here keeps the three kinds exclusive, so more than one may read true. Bit
		// 15 is the sign bit of the short flags.
		return hasFlag(15);
	}

	//
	//         <summary>
	//             Gets flag indicating whether gradient is radial.
	//             </summary>
	//         Returns:
	//           true if this instance is radial; otherwise, false.
	public final boolean isRadial() {
		return hasFlag(14);
	}

	//
	//         <summary>
	//             Gets flag indicating whether gradient is angular.
	//             </summary>
	//         Returns:
	//           true if this instance is angular; otherwise, false.
	public final boolean isAngular() {
		return hasFlag(13);
	}

	//
	//         <summary>
	//             Gets flag indicating whether gradient is filled.
	//             </summary>
	//         Returns:
	//           true if this instance is filled; otherwise, false.
	public final boolean isFilled() {
		return hasFlag(11);
	}

	//
	//         <summary>
	//             Gets type.
	//             </summary>
	public final int getType() {
		return type;
	}

	//
	//         <summary>
	//             Sets type.
	//             </summary>
	public final void setType(int value) {
		// The type field is separate from the flag bits and is not checked against them.
		type = (value);
	}

	//
	//         <summary>
	//             Gets stop point.
	//             </summary>
	public final float getStop() {
		return stop;
	}

	//
	//         <summary>
	//             Sets stop point.
	//             </summary>
	public final void setStop(float value) {
		stop = (value);
	}

	//
	//         <summary>
	//             Gets color stop count.
	//             </summary>
	public final int getCount() {
		return count;
	}

	//
	//         <summary>
	//             Sets color stop count.
	//             </summary>
	public final void setCount(int value) {
		// The count is not compared with anything, so zero and negative values are stored.
		count = (value);
	}

	//
	//         <summary>
	//             Gets start color blob.
	//             </summary>
	public final BaseArray getStartColor() {
		return startColor;
	}

	//
	//         <summary>
	//             Sets start color blob.
	//             </summary>
	public final void setStartColor(BaseArray value) {
		startColor = (value);
	}
}
