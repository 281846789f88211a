/*
 * Walks the cells of a rectangular window over a sheet whose covered cells come as runs, run i
 * spanning sheet addresses addresses[i] up to endIndexes[i] exclusive, where an address is row *
 * sheetColumns + column. Lookups return insideValue for offsets found within a run and
 * outsideValue otherwise. computeRangeBounds clips the runs to the window into an eight-slot cache
 * that applyRangeInfo loads; reset, moveNext and moveTo then step a window-local offset, row *
 * columnCount + column, through the covered cells run by run. The binary searches rely on
 * addresses being sorted ascending. When addressOffset is not negative, run bounds become offsets
 * by plain subtraction.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

class RangeCursor3 extends RangeCursorBase {

	private final int[] endIndexes;
	/**
	 * Exclusive window offset at which the current run stops.
	 */
	private int runEnd;
	/**
	 * Window-local offset of the current cell; reset leaves it one before firstOffset so the first
	 * moveNext lands on it.
	 */
	private int position;

	RangeCursor3(Expression2 outsideValue, Expression2 insideValue, int sourceIndex, int[] addresses, int[] endIndexes,
			      int sheetRows, int sheetColumns, int firstRow, int firstColumn, int rowCount, int columnCount,
			      int originRow, int originColumn, boolean negate) {
		super(outsideValue, insideValue, sourceIndex, addresses, sheetRows, sheetColumns, firstRow, firstColumn,
				rowCount, columnCount, originRow, originColumn, negate, buildRangeInfo(addresses, endIndexes,
						sheetColumns, firstRow, firstColumn, rowCount, columnCount));
		this.endIndexes = endIndexes;
	}

	@Override
	protected void rebuild() {
		// Recomputes the clipped bounds from the current window fields, for use after they change.
		int[] cache = buildRangeInfo(addresses, endIndexes, sheetColumns, firstRow, firstColumn, rowCount, columnCount);
		applyRangeInfo(cache);
	}

	@Override
	protected void applyRangeInfo(int[] cache) {
		super.applyRangeInfo(cache);
		// currentRun equal to endRun marks no run as current, so moveTo searches all runs instead
		// of starting from one.
		currentRun = endRun;
		runEnd = lastOffset + 1;
	}

	@Override
	protected RangeCursorBase createSubRange(int rowOffset, int columnOffset, int newRowCount, int newColumnCount) {
		// Offsets are relative to this window's first row and column; the same run array
		// references are passed on.
		return new RangeCursor3(outsideValue, insideValue, sourceIndex, addresses, endIndexes, sheetRows, sheetColumns,
				this.firstRow + rowOffset, this.firstColumn + columnOffset, newRowCount, newColumnCount, originRow,
				originColumn, negate);
	}

	@Override
	public ValueIterator copyPath() {
		return new RangeCursor3(outsideValue, insideValue, sourceIndex, addresses, endIndexes, sheetRows, sheetColumns,
				firstRow, firstColumn, rowCount, columnCount, originRow, originColumn, negate);
	}

	@Override
	public ValueIterator transformWith(EvalContext state) {
		// state is not used; the result matches copyPath.
		return new RangeCursor3(outsideValue, insideValue, sourceIndex, addresses, endIndexes, sheetRows, sheetColumns,
				firstRow, firstColumn, rowCount, columnCount, originRow, originColumn, negate);
	}

	@Override
	public Expression2 getPathAt(int row, int col) {
		// Anything outside the clipped min/max box is answered without a search.
		return (row <= maxRow) && (row >= minRow) && (col <= maxColumn) && (col >= minColumn)
				? getPathAtIndex(row * columnCount + col)
				: outsideValue;
	}

	@Override
	public Expression2 getPathAtIndex(int offset) {
		if ((offset > lastOffset) || (offset < firstOffset)) {
			return outsideValue;
		}
		// A single clipped run makes every offset between firstOffset and lastOffset inside.
		if (firstRun + 1 == endRun) {
			return insideValue;
		}
		// Maps the window offset back to a sheet address: with columnCount 4, firstRow 2,
		// firstColumn 3 and sheetColumns 10, offset 5 is window row 1, column 1, giving 3 * 10 + 4
		// = 34.
		int target = (offset / columnCount + firstRow) * sheetColumns + (offset % columnCount + firstColumn);
		int index = Arrays.binarySearch(addresses, firstRun, firstRun + (endRun - firstRun), target);
		if (index > -1) {
			return insideValue;
		}
		// A miss gives the insertion point; the run before it covers target only if its end is
		// past target. Runs [10,14) and [20,21): target 12 gives idx 1 and 12 < 14, inside; target
		// 16 is not below 14, outside.
		int idx = -index - 1;
		if (idx == firstRun) {
			return outsideValue;
		}
		return target < endIndexes[(idx - 1)] ? insideValue : outsideValue;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int getRow() {
		return position / columnCount;
	}

	@Override
	public int getColumn() {
		return position % columnCount;
	}

	@Override
	public void reset() {
		currentRun = firstRun;
		// An empty window has endRun equal to firstRun and runEnd 0, so moveNext passes endRun and
		// returns false.
		if (lastOffset < 0) {
			position = 0;
			return;
		}
		position = (firstOffset - 1);
		if (firstRun + 1 == endRun) {
			return;
		}
		if (addressOffset > -1) {
			runEnd = (endIndexes[currentRun] - addressOffset);
			return;
		}
		// Converts the first run's end address to a window offset; an end column left of the
		// window, or at or past its width, is snapped to a row-start offset. With sheetColumns 10,
		// firstRow 2, firstColumn 3 and columnCount 4, end 47 is row 2, column 4, so runEnd = 8.
		int end = endIndexes[firstRun];
		int row = end / sheetColumns - firstRow;
		int col = end % sheetColumns - firstColumn;
		if (col < 0) {
			runEnd = ((row - 1) * columnCount);
		}
		else if (col >= columnCount) {
			runEnd = (row * columnCount);
		} else
			runEnd = (row * columnCount + col);
	}

	@Override
	public boolean moveNext() {
		position += 1;
		if (position < runEnd) {
			return true;
		}
		currentRun += 1;
		if (currentRun >= endRun) {
			return false;
		}
		// Run bounds minus addressOffset are already window offsets here.
		if (addressOffset > -1) {
			position = (addresses[currentRun] - addressOffset);
			runEnd = (endIndexes[currentRun] - addressOffset);
			return true;
		}
		// Runs with no cell in the window are skipped; the loop stops at the last run at the
		// latest, since seekRow accepts that one unconditionally.
		if (seekRow()) {
			return true;
		}
		do {
			currentRun += 1;
		} while (!seekRow());
		return true;
	}

	// Positions the cursor at the current run; returns false when the run is empty within the range.
	private boolean seekRow() {
		// A start left of the window snaps to its row's first cell, one right of it to the next
		// row's first cell.
		int start = addresses[currentRun];
		int row = start / sheetColumns - firstRow;
		int col = start % sheetColumns - firstColumn;
		if (col < 0) {
			position = (row * columnCount);
		}
		else if (col >= columnCount) {
			position = ((row + 1) * columnCount);
		} else
			position = (row * columnCount + col);
		// The last run is cut at lastOffset so it cannot pass the clipped window.
		if (currentRun + 1 == endRun) {
			runEnd = lastOffset + 1;
			return true;
		}
		int end = endIndexes[currentRun];
		row = end / sheetColumns - firstRow;
		col = end % sheetColumns - firstColumn;
		if (col < 0) {
			runEnd = ((row - 1) * columnCount);
		}
		else if (col < columnCount) {
			runEnd = (row * columnCount + col);
			return true;
		} else {
			runEnd = (row * columnCount);
		}
		// False when snapping put the end at or before the start, leaving the run no cell in the
		// window.
		return runEnd > position;
	}

	@Override
	public boolean moveTo(int offset) {
		if (offset > lastOffset) {
			currentRun = endRun;
			return false;
		}
		// With a single run the target is only clamped up to firstOffset.
		if (firstRun + 1 == endRun) {
			currentRun = firstRun;
			position = Math.max(firstOffset, offset);
			return true;
		}
		if (offset <= firstOffset) {
			reset();
			return moveNext();
		}
		if (currentRun < endRun) {
			if (offset == position) {
				return true;
			}
			// Before the current run's end: forward moves, or any move in the first run, stay put;
			// backward moves check the run's start and otherwise search earlier runs.
			if (offset < runEnd) {
				if ((offset > position) || (currentRun == firstRun)) {
					position = offset;
					return true;
				}
				int start = addresses[currentRun];
				if (addressOffset > -1) {
					if (start - addressOffset <= offset) {
						position = offset;
						return true;
					}
					currentRun = Arrays.binarySearch(addresses, firstRun, firstRun + (currentRun - firstRun),
							offset + addressOffset);
				} else {
					int row = start / sheetColumns - firstRow;
					int col = start % sheetColumns - firstColumn;
					int pt2;
					if (col < 0) {
						pt2 = (row * columnCount);
					}
					else if (col >= columnCount) {
						pt2 = ((row + 1) * columnCount);
					} else
						pt2 = (row * columnCount + col);
					if (offset >= pt2) {
						position = offset;
						return true;
					}
					int target = (offset / columnCount + firstRow) * sheetColumns + (offset % columnCount + firstColumn);
					currentRun = Arrays.binarySearch(addresses, firstRun, firstRun + (currentRun - firstRun), target);
				}
			} else if (offset == runEnd) {
				currentRun += 1;
				if (addressOffset > -1) {
					position = (addresses[currentRun] - addressOffset);
					runEnd = (endIndexes[currentRun] - addressOffset);
					return true;
				}
				currentRun = (-currentRun - 1);
			} else {
				// Past the current run's end only later runs are searched.
				currentRun += 1;
				if (addressOffset > -1) {
					currentRun = Arrays.binarySearch(addresses, currentRun, currentRun + (endRun - currentRun),
							offset + addressOffset);
				} else {
					int target = (offset / columnCount + firstRow) * sheetColumns + (offset % columnCount + firstColumn);
					currentRun = Arrays.binarySearch(addresses, currentRun, currentRun + (endRun - currentRun), target);
				}
			}
		} else if (addressOffset > -1) {
			currentRun = Arrays.binarySearch(addresses, firstRun, firstRun + (endRun - firstRun), offset + addressOffset);
		} else {
			int target = (offset / columnCount + firstRow) * sheetColumns + (offset % columnCount + firstColumn);
			currentRun = Arrays.binarySearch(addresses, firstRun, firstRun + (endRun - firstRun), target);
		}
		// On a miss, if the run before the insertion point extends past offset the cursor lands on
		// offset in that run; otherwise it jumps to the start of the insertion-point run.
		if (addressOffset > -1) {
			if (currentRun < 0) {
				currentRun = (-currentRun - 1);
				if (currentRun > firstRun) {
					runEnd = (endIndexes[(currentRun - 1)] - addressOffset);
					if (runEnd > offset) {
						position = offset;
						currentRun -= 1;
						return true;
					}
				}
			}
			position = (addresses[currentRun] - addressOffset);
			runEnd = (endIndexes[currentRun] - addressOffset);
			return true;
		}
		// An exact hit means offset is the run's start address, so only runEnd needs computing.
		if (currentRun > -1) {
			position = offset;
			if (currentRun + 1 == endRun) {
				runEnd = lastOffset + 1;
				return true;
			}
			int end = endIndexes[currentRun];
			int row = end / sheetColumns - firstRow;
			int col = end % sheetColumns - firstColumn;
			if (col < 0) {
				runEnd = ((row - 1) * columnCount);
			}
			else if (col >= columnCount) {
				runEnd = (row * columnCount);
			} else
				runEnd = (row * columnCount + col);
			return true;
		}
		// A miss moves to the next run after the target, skipping runs empty in the window as
		// moveNext does.
		currentRun = (-currentRun - 1);
		if (seekRow()) {
			return true;
		}
		do {
			currentRun += 1;
		} while (!seekRow());
		return true;
	}

	private static int[] buildRangeInfo(int[] addresses, int[] endIndexes, int stride, int firstRow, int firstColumn,
			int rowCount, int columnCount) {
		int[] cache = new int[8];
		computeRangeBounds(addresses, endIndexes, stride, firstRow, firstColumn, rowCount, columnCount, cache);
		return cache;
	}

	// Fills cache with: first run, end run, min row, min column, max row, max column, first offset, last offset.
	static void computeRangeBounds(int[] addresses, int[] endIndexes, int stride, int firstRow, int firstColumn,
			int rowCount, int columnCount, int[] cache) {
		// The search uses column 0 of firstRow; on a miss the preceding run is kept when its end
		// passes that address, so a run reaching in from an earlier row is not lost.
		int startAddress = firstRow * stride;
		int index = Arrays.binarySearch(addresses, startAddress);
		int endRun = -1;
		int firstOffset = -1;
		int lastOffset = -1;
		int minRow = -1;
		int maxRow = -1;
		int maxColumn = -1;
		int minColumn = columnCount;
		if (index < 0) {
			index = -index - 1;
			if ((index > 0) && (endIndexes[(index - 1)] > startAddress)) {
				index -= 1;
			}
		}
		int firstRun = index;
		int lastColumn = -1;
		// A window as wide as the sheet needs no column clipping; a run starting above it is
		// pinned to offset 0.
		if (columnCount == stride) {
			for (; index < addresses.length; index++) {
				int start = addresses[index];
				int row = start / stride - firstRow;
				if (row >= rowCount) {
					break;
				}
				int col;
				if (row < 0) {
					row = 0;
					col = 0;
				} else {
					col = start % stride - firstColumn;
				}
				int endRow;
				int endCol;
				if (endIndexes[index] == start + 1) {
					endRow = row;
					endCol = col;
				} else {
					int end = endIndexes[index];
					endRow = end / stride - firstRow;
					endCol = end % stride - firstColumn;
					// Ends are exclusive, so the last column is one less, and an end at column 0
					// means the previous row's last column. Stride 10, firstRow 1, firstColumn 0
					// and run [12,15) give row 0, columns 2 to 4, firstOffset 2 and, for a sole
					// run, lastOffset 4.
					if (endCol > 0) {
						endCol -= 1;
					} else {
						endRow -= 1;
						endCol = columnCount - 1;
					}
					if (endRow >= rowCount) {
						endRow = rowCount - 1;
						endCol = columnCount - 1;
					}
					// A run spanning rows touches every column, so the column bounds widen to the
					// full width.
					if (endRow > row) {
						minColumn = 0;
						maxColumn = columnCount - 1;
					}
				}
				if (minRow < 0) {
					minRow = row;
					firstRun = index;
					firstOffset = row * columnCount + col;
				}
				maxRow = endRow;
				endRun = index;
				if (col < minColumn) {
					minColumn = col;
				}
				if (endCol > maxColumn) {
					maxColumn = endCol;
				}
				lastColumn = endCol;
			}
		}
		else {
			for (; index < addresses.length; index++) {
				int start = addresses[index];
				int row = start / stride - firstRow;
				if (row >= rowCount) {
					break;
				}
				int col;
				boolean singleCell;
				if (row < 0) {
					row = 0;
					col = 0;
					singleCell = false;
				} else {
					// A single cell outside the columns is dropped; a longer run starting right of
					// the window begins on the next row, or ends the scan on the last row.
					singleCell = endIndexes[index] == start + 1;
					col = start % stride - firstColumn;
					if (col >= columnCount) {
						if (singleCell) {
							continue;
						}
						if (row == rowCount - 1) {
							break;
						}
						row++;
						col = 0;
					} else if (col < 0) {
						if (singleCell) {
							continue;
						}
						col = 0;
					}
				}
				int endRow;
				int endCol;
				if (singleCell) {
					endRow = row;
					endCol = col;
				} else {
					int end = endIndexes[index];
					endRow = end / stride - firstRow;
					endCol = end % stride - firstColumn;
					if (endCol <= 0) {
						endRow -= 1;
						endCol = columnCount - 1;
					}
					else if (endCol >= columnCount) {
						endCol = columnCount - 1;
					} else {
						endCol -= 1;
					}

					// Runs whose clipped end row is above their clipped start row are skipped.
					if (endRow < row)
						continue;
					if (endRow >= rowCount) {
						endRow = rowCount - 1;
						endCol = columnCount - 1;
					}
					if (endRow > row) {
						minColumn = 0;
						maxColumn = columnCount - 1;
					}
				}
				// The first accepted run fixes firstRun, minRow and firstOffset; each later one
				// moves the end values.
				if (minRow < 0) {
					minRow = row;
					firstRun = index;
					firstOffset = row * columnCount + col;
				}
				maxRow = endRow;
				endRun = index;
				if (col < minColumn) {
					minColumn = col;
				}
				if (endCol > maxColumn) {
					maxColumn = endCol;
				}
				lastColumn = endCol;
			}
		}
		// With no accepted run lastOffset stays -1, which reset reads as an empty window;
		// otherwise endRun becomes exclusive.
		if (endRun < 0) {
			endRun = firstRun;
			minColumn = -1;
		} else {
			lastOffset = maxRow * columnCount + lastColumn;
			endRun++;
		}
		cache[0] = firstRun;
		cache[1] = endRun;
		cache[2] = minRow;
		cache[3] = minColumn;
		cache[4] = maxRow;
		cache[5] = maxColumn;
		cache[6] = firstOffset;
		cache[7] = lastOffset;
	}
}
