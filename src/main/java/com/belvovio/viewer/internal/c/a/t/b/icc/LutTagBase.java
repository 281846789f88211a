/*
 * Holds the curves, lookup table and matrix shared by the LUT tag types. Each array or object is
 * created lazily on its first get, while the peek methods return the current value, possibly null,
 * without creating it.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

abstract class LutTagBase extends TagElement {

	/**
	 * When true, the input and pending curve arrays take firstCount entries and the output curves
	 * take secondCount; false swaps this. For example, firstCount 3 and secondCount 4 give 3 input
	 * curves and 4 output curves.
	 */
	protected boolean preferFirst = true;
	protected byte firstCount = 0;
	protected byte secondCount = 0;

	// '????' signature
	private int rangeStart = 1061109567;
	private int rangeEnd = 1061109567;

	protected ToneCurve[] outputCurves = null;
	private ColorLookupTable clut = null;
	protected ToneCurve[] inputCurves = null;
	private Matrix2 matrix = null;
	protected ToneCurve[] pendingCurves = null;

	public boolean isWide() {
		return false;
	}

	public ToneCurve[] getOutputCurves() {
		if (outputCurves == null) {
			// Each array is sized once, on its first request, so the counts must be set before
			// that call.
			outputCurves = new ToneCurve[!preferFirst ? firstCount : secondCount];
		}

		return outputCurves;
	}

	public ColorLookupTable getClut(byte inputChannels, byte outputChannels) {
		if (clut == null) {
			clut = ColorLookupTable.create(firstCount, secondCount, inputChannels, outputChannels);
		}

		return clut;
	}

	public ToneCurve[] getInputCurves() {
		if (inputCurves == null) {
			inputCurves = new ToneCurve[preferFirst ? firstCount : secondCount];
		}

		return inputCurves;
	}

	public Matrix2 getMatrix(float[] coefficients) {
		if (matrix == null) {
			// Later calls return this first matrix and ignore their argument.
			matrix = new Matrix2(coefficients);
		}

		return matrix;
	}

	public ToneCurve[] getPendingCurves() {
		if (pendingCurves == null) {
			pendingCurves = new ToneCurve[preferFirst ? firstCount : secondCount];
		}

		return pendingCurves;
	}

	public void setRange(int rangeStart, int rangeEnd) {
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}

	public boolean isPreferFirst() {
		return preferFirst;
	}

	public byte getSecondCount() {
		return secondCount;
	}

	public ToneCurve[] peekOutputCurves() {
		return outputCurves;
	}

	public ToneCurve[] peekInputCurves() {
		return inputCurves;
	}

	public ToneCurve[] peekPendingCurves() {
		return pendingCurves;
	}

	public ColorLookupTable peekClut() {
		return clut;
	}

	public Matrix2 peekMatrix() {
		return matrix;
	}
}
