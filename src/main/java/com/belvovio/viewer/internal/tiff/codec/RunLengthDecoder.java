/*
 * Keeps the state that both row decoders share: a table of two colors whose order depends on
 * isBlack, the index of the current run's color, and history, which holds one run length per run
 * of the current row. rowCount points at the slot being added to, and advance() closes a run and
 * switches to the other color.
 */
package com.belvovio.viewer.internal.tiff.codec;

import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;

public class RunLengthDecoder {
	/**
	 * Gets the current maximum.
	 */
	public int getCurrentMax() {
		return maxValues[current];
	}

	private final int[] maxValues;

	/**
	 * Gets the next.
	 */
	public int getNext() {
		return nextIndex(current);
	}

	/**
	 * Gets the current.
	 */
	public int getCurrent() {
		return current;
	}

	protected int current;

	/**
	 * Gets the history.
	 */
	public int[] getHistory() {
		return history;
	}

	protected int[] history;

	protected int rowCount;

	public RunLengthDecoder(int width, boolean isBlack) {
		maxValues = new int[2];
		if (isBlack) {
			colors = new int[]{ArgbColors.getWhite(), ArgbColors.getBlack()};
			maxValues[0] = 25500;
		} else {
			colors = new int[]{ArgbColors.getBlack(), ArgbColors.getWhite()};
			maxValues[1] = 25500;
		}
		history = new int[width + 1];
	}

	protected final int[] colors;

	public void reset() {
		current = 0;
	}

	public void advance() {
		++rowCount;
		current = nextIndex(current);
	}

	/**
	 * Cycles 0, 1, 0, so colors and maxValues are always indexed in range.
	 */
	protected final int nextIndex(int index) {
		if (++index == 2) {
			index = 0;
		}
		return index;
	}
}
