/*
 * Decodes run-length rows into an int array that holds one color value per pixel of a requested
 * area, with rows packed and no padding. advance writes the visible part of each run in the
 * current color, and setRun fills whole rows up to a target row. nextRow clears the history for
 * the row, and decodeRow attaches a new output array and rebuilds a first row that was part
 * decoded.
 */
package com.belvovio.viewer.internal.tiff.codec;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class RunLengthRowDecoder extends RunLengthDecoder implements CellType {
	public RunLengthRowDecoder(Rectangle2 rect, int stride, int row, boolean isBlack) {
		super(stride, isBlack);
		width = stride;
		top = rect.getTop();
		left = rect.getLeft();
		right = rect.getRight();
		this.row = row;
		color = colors[0];
	}

	@Override
	public boolean isAtRowStart() {
		return column == 0;
	}

	@Override
	public boolean isRowDone() {
		return column >= width;
	}

	@Override
	public boolean hasCapacity() {
		return position < buffer.length;
	}

	private final int top;
	private final int left;
	private final int right;
	private int row;
	private final int width;
	private int column;
	private int targetRow;
	private int[] buffer;
	private Rectangle2 rect = new Rectangle2();
	private int position;
	private int color;

	@Override
	public int getRow() {
		return row;
	}

	public void decodeRow(int[] data, Rectangle2 rect) {
		buffer = data;
		rect.copyTo(this.rect);
		position = 0;
		fillToTarget();
		// position restarts at 0 for each new array, so the pixels of the area's first row that
		// lie left of column are rewritten from history.
		if (row == rect.getTop() && column > rect.getLeft()) {
			int min = rect.getLeft();
			int colIndex = 0;
			int prevOffset = 0;
			int remaining = MathHelper.Min(buffer.length - position, rect.getRight() - min);
			int offset = 0;
			// h is the end column of run i. Only runs ending past min write pixels, and min then
			// moves to h so that no pixel is written twice. The loop stops when the buffer or the
			// area's row is full, or the replayed offset reaches column.
			for (int i = 0; i < history.length; ++i) {
				int increment = history[i];
				int h = prevOffset + increment;
				if ((increment > 0) && (h > min)) {
					int count = MathHelper.Min(h - min, remaining);
					int color = colors[colIndex];
					for (int j = 0; j < count; j++) {
						buffer[position++] = color;
					}
					remaining -= count;
					if (remaining <= 0) {
						break;
					}
					min = h;
				}
				colIndex = nextIndex(colIndex);
				prevOffset = h;
				offset += increment;
				if (offset == column) {
					break;
				}
			}
		}
	}

	@Override
	public void nextRow() {
		++row;
		column = 0;
		current = 0;
		history = new int[history.length];
		rowCount = 0;
	}

	/**
	 * Sets the run.
	 *
	 * @param row   The row.
	 * @param color The color.
	 */
	@Override
	public void setRun(int row, int color) {
		// Adding the rest of the width makes this row's history sum to the full width before the
		// fill moves on.
		history[rowCount] += width - column;
		this.color = color;
		targetRow = row;
		fillToTarget();
	}

	/**
	 * Advances the specified offset.
	 *
	 * @param offset The offset.
	 */
	@Override
	public void advance(int offset) {
		history[rowCount] += MathHelper.Min(offset, width - column);
		if (offset > 0) {
			if (row >= top) {
				int min = MathHelper.Max(column, left);
				int max = MathHelper.Min(offset + column, right);
				// count is capped by the space left in buffer, so a run that crosses the area's
				// right edge or the array's end writes only what fits.
				int count = MathHelper.Min(buffer.length - position, max - min);
				if (count > 0) {
					int color = colors[current];
					count += position;
					for (int i = position; i < count; i++) {
						buffer[position++] = color;
					}
				}
			}
			column += offset;
		}
	}

	private void fillToTarget() {
		if (row < targetRow) {
			int top = rect.getTop();
			// Pixels still needed to reach the start of targetRow: with top 0, area width 4,
			// targetRow 2 and position 3, n is 8 - 3 = 5, ending at position 8.
			int n = ((targetRow - top) * (right - left)) - position;
			n = MathHelper.Min(n, buffer.length - position);
			for (int i = 0; i < n; i++) {
				buffer[position++] = color;
			}
			row = top + (position / (right - left));
			column = rect.getLeft() + (position % (right - left));
			// In that example, position 8 gives row 2 and column at left, which equals targetRow.
			// The decoder steps back to row 1 with column at width, so isRowDone holds and nextRow
			// moves to row 2.
			if (column == rect.getLeft() && targetRow == row) {
				--row;
				column = width;
				color = colors[0];
			}
		}
	}
}
