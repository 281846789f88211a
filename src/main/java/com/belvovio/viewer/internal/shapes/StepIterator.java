/*
 * Walks indexes from startIndex to endIndex in steps of stepSize; cursor always sits one step
 * before the next index to return.
 */
package com.belvovio.viewer.internal.shapes;

class StepIterator extends BoundedRange {
	private final int stepSize;
    private int cursor;

    StepIterator(IntMath table, int lowerBound, int startIndex, int endIndex,
			int upperBound, int stepSize) {
		super(table, lowerBound, startIndex, endIndex, upperBound);
		this.stepSize = stepSize;
		this.cursor = startIndex - stepSize;
	}

	@Override
	public int nextIndex() {
		cursor += stepSize;
		// Past endIndex it returns -cursor - 1, always negative: cursor 12 gives -13.
		if (cursor > endIndex)
			return -cursor - 1;
		return cursor;
	}

	@Override
	public void moveTo(int pos) {
		if (pos <= lowerBound)
			cursor = startIndex - stepSize;
		else if (pos == upperBound)
			cursor = endIndex - stepSize;
		else if (upperBound > -1 && pos > upperBound)
			cursor = endIndex;
		else {
			// A negative search result is turned back into a position; subtracting stepSize makes
			// the next call return it.
			cursor = table.binarySearch(pos, startIndex, endIndex);
			if (cursor < 0)
				cursor = -cursor - 1;
			cursor -= stepSize;
		}
	}

	@Override
	public void reset() {
		cursor = startIndex - stepSize;
	}
	
	@Override
	protected void applyOffset(int offset) {
		if (offset < 0)
			cursor = -offset - 1 - stepSize;
		else
			cursor = offset;
	}
}
