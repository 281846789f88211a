package com.belvovio.viewer.internal.shapes;

/**
 * Base for index sources whose items lie along a single row or column.
 * When reversed is true the items run down the rows; when false they run
 * across the columns. Subclasses supply createSubRange.
 */
abstract class LinearIndexCursor extends AbstractShape3 {

	protected final int itemCount;
	protected final boolean reversed;

	/**
	 * -1 means before the first item, so the first advance lands on 0.
	 */
	protected int position = -1;

	private boolean active = false;

	LinearIndexCursor(int itemCount, boolean reversed) {
		this.itemCount = itemCount;
		this.reversed = reversed;
	}

	protected abstract PathSink createSubRange(int start, int count);

	@Override
	public boolean isActive() {
		return this.active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Reversed means itemCount rows by 1 column. Otherwise it is 1 row by itemCount columns.
	 */
	@Override
	public int getSpanCount() {
		return this.reversed ? this.itemCount : 1;
	}

	@Override
	public int getOuterCount() {
		return this.reversed ? 1 : this.itemCount;
	}

	@Override
	public int getItemCount() {
		return this.itemCount;
	}

	@Override
	public boolean isSingle() {
		return this.itemCount == 1;
	}

	/**
	 * A single item counts as safe in both directions.
	 */
	@Override
	public boolean isLastSpanSafe() {
		return !this.reversed || this.itemCount == 1;
	}

	@Override
	public boolean isFirstSpanSafe() {
		return this.reversed || this.itemCount == 1;
	}

	/**
	 * Only the coordinate along the line matters. The other one is ignored.
	 */
	@Override
	public Expression getItemAt(int firstIndex, int secondIndex) {
		return this.getPathAtIndex(this.reversed ? firstIndex : secondIndex);
	}

	@Override
	public void reset() {
		this.position = -1;
	}

	@Override
	public boolean moveTo(int firstIndex, int secondIndex) {
		// The index along the line must be below itemCount. A refused move leaves position
		// unchanged.
		if (this.reversed) {
			if (firstIndex >= this.itemCount) {
				return false;
			}
			this.position = firstIndex;
		} else {
			if (secondIndex >= this.itemCount) {
				return false;
			}
			this.position = secondIndex;
		}
		return true;
	}

	@Override
	public boolean moveToIndex(int index) {
		if (index >= this.itemCount) {
			return false;
		}
		this.position = index;
		return true;
	}

	@Override
	public boolean advance() {
		// position keeps rising on repeated calls past the end, and every such call returns false.
		++this.position;
		return this.position < this.itemCount;
	}

	@Override
	public int getRowIndex() {
		return this.reversed ? this.position : 0;
	}

	@Override
	public int getColumnIndex() {
		return this.reversed ? 0 : this.position;
	}

	@Override
	public int getCurrentIndex() {
		return this.position;
	}

	@Override
	public void setListener(FormulaEvaluator listener) {
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public int getLastIndex() {
		return this.reversed ? this.itemCount - 1 : 0;
	}

	@Override
	public int getFirstIndex() {
		return 0;
	}

	@Override
	public int getEndIndex() {
		return this.reversed ? 0 : this.itemCount - 1;
	}

	@Override
	public int getStartIndex() {
		return 0;
	}

	@Override
	public PathSink sliceRow(int row) {
		if (this.reversed) {
			return new ConstantPath(this.getItemAt(row, 0));
		}
		return this;
	}

	/**
	 * Across columns, the full span returns this cursor, a width of 1 returns a single item, and
	 * anything else becomes a sub-range.
	 */
	@Override
	public PathSink sliceArea(int row, int col, int dimension, int auxFlag) {
		if (this.reversed) {
			return new ConstantPath(this.getItemAt(row, 0));
		}
		if (col == 0 && dimension == this.itemCount) {
			return this;
		}
		if (dimension == 1) {
			return new ConstantPath(this.getItemAt(row, col));
		}
		return this.createSubRange(col, dimension);
	}

	@Override
	public PathSink sliceColumn(int column) {
		if (this.reversed) {
			return this;
		}
		return new ConstantPath(this.getItemAt(0, column));
	}

	@Override
	public PathSink sliceSpan(int spanIndex, int itemIndex, int dimension, int auxFlag) {
		// Mirrors sliceArea for the down-the-rows layout.
		if (this.reversed) {
			if (itemIndex == 0 && dimension == this.itemCount) {
				return this;
			}
			return this.createSubRange(itemIndex, dimension);
		}
		return new ConstantPath(this.getItemAt(0, spanIndex));
	}
}
