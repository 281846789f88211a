/*
 * Holds a box's width, top, height and a chosen baseline code, and turns other baseline codes into
 * offsets relative to that chosen one. The constructor derives the em, middle and hanging offsets
 * once. getBaselineOffset then either returns one of those or subtracts the em offset from
 * computeOffset's raw position. setOffsets can replace the middle and hanging values, while
 * withBaseline builds a fresh instance whose offsets are derived again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.writing.WritingModeInfo;

class BaselineCalculator {

	private static final float ASCENT_RATIO = 0.8F;
	private static final float DESCENT_RATIO = 0.5F;

	private int width;
	private int top;
	private int height;
	private int baseline;
	private WritingModeInfo writingMode;
	private int emOffset;
	private int midOffset;
	private int hangingOffset;

	public BaselineCalculator(int width, int top, int height, int baseline,
			WritingModeInfo writingMode) {
		this.width = width;
		this.top = top;
		this.height = height;
		this.baseline = baseline;
		this.writingMode = writingMode;

		// computeOffset throws ArgumentException for codes outside its switch, so only those codes
		// can be the starting baseline. Example: width 100, top 20, height 60 and code 24 give em
		// (100-20)/2+20 = 60, middle 40 and hanging -40.
		emOffset = computeOffset(this.baseline);
		midOffset = width - emOffset;
		hangingOffset = top - emOffset;
	}

	public int getBaseline() {
		return baseline;
	}

	public WritingModeInfo getWritingMode() {
		return writingMode;
	}

	public int getBaselineOffset(int baseline) {
		// For modes that are not horizontal, these four codes are rejected up front, before any
		// offset is computed.
		if (!isHorizontalMode())
			switch (baseline) {
				case 20:
				case 143:
				case 144:
				case 145:
					throw new ArgumentException(StringHelper.concat(new String[]{"Baseline ",
							IntParser.toString(baseline), " only supported for horizontal writing modes"}));
				default:
					break;
			}

		int offset = 0;
		switch (baseline) {
			case 4:
			case 20:
				offset = hangingOffset;
				break;
			case 6:
			case 24:
			case 56:
			case 59:
			case 82:
			case 84:
			case 141:
			case 142:
			case 143:
			case 144:
				// The result is relative to the starting baseline; with the numbers above, code 59
				// gives 20 - 60 = -40.
				offset = computeOffset(baseline) - emOffset;
				break;
			case 14:
			case 145:
				offset = midOffset;
				break;
			default:
				throw new ArgumentException(IntParser.toString(baseline));
		}
		return offset;
	}

	private boolean isHorizontalMode() {
		return writingMode.isHorizontal();
	}

	/**
	 * Returns the raw position of a baseline code from the box edge; the two ratio codes round
	 * width times 0.8 or 0.5 and then convert the result.
	 */
	private int computeOffset(int baseline) {
		int result = 0;
		switch (baseline) {
			case 142:
				result = width;
				break;
			case 82:
				result = TypeHelper.convert(MathHelper.round(width * DESCENT_RATIO), 14);
				break;
			case 59:
			case 141:
				result = top;
				break;
			case 84:
				result = height / 2;
				break;
			case 24:
				result = (width - top) / 2 + top;
				break;
			case 56:
				result = TypeHelper.convert(MathHelper.round(width * ASCENT_RATIO), 14);
				break;
			case 6:
				result = 0;
				break;
			default:
				throw new ArgumentException(IntParser.toString(baseline));
		}
		return result;
	}

	/**
	 * Only the two derived values are overridden; the em offset and the stored baseline keep their
	 * values.
	 */
	public void setOffsets(int midOffset, int hangingOffset) {
		this.midOffset = midOffset;
		this.hangingOffset = hangingOffset;
	}

	/**
	 * The offsets are recomputed for the new code, so values set through setOffsets do not carry
	 * over.
	 */
	public BaselineCalculator withBaseline(int baseline) {
		return new BaselineCalculator(width, top, height, baseline, writingMode);
	}
}
