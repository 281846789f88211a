/*
 * Tracks the current cell and which rectangular range contains it. updateRange() looks the cell up
 * among the stored ranges, and when none covers it, appends a new single-cell range so that
 * rangeIndex always points at a valid entry.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

class SpanTracker {

	private byte type;
	private int index;
	private short start;
	/**
	 * Stored as a short. A value of -1 only marks the search inside updateRange as not yet
	 * successful.
	 */
	private short rangeIndex; // Index of the matching range in ranges
	private ArrayList ranges; // [CellRange]

	SpanTracker(int type) {
		this.type = (byte) type;
		this.ranges = new ArrayList<>();
	}

	/**
	 * The first containing range wins when ranges overlap. The start field keeps only the low 16
	 * bits of the row.
	 */
	void updateRange(int column, int row) {
		index = column;
		start = (short) row;
		rangeIndex = -1;

		for (int i = 0; i < this.ranges.size(); i++) {
			CellRange r = (CellRange) this.ranges.get(i);
			if (column >= r.startColumn && column <= r.endColumn && row >= r.startRow && row <= r.endRow) {
				rangeIndex = (short) i;
				break;
			}
		}

		if (rangeIndex == -1) {
			CellRange range = new CellRange();
			range.startColumn = column;
			range.endColumn = column;
			range.startRow = row;
			range.endRow = row;

			rangeIndex = (short) ranges.size();
			com.belvovio.viewer.internal.core.model.shapes.platform.system.collections.ListUtils.add(ranges, range);
		}
	}

	byte getType() {
		return type;
	}

	void setType(byte type) {
		this.type = type;
	}

	public ArrayList getRanges() {
		return ranges;
	}

	public void setRanges(ArrayList ranges) {
		this.ranges = ranges;
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	int getStart() {
		return start;
	}

	void setStart(int start) {
		this.start = (short) start;
	}

	int getRangeIndex() {
		return rangeIndex;
	}

	void setRangeIndex(int rangeIndex) {
		this.rangeIndex = (short) rangeIndex;
	}

	/**
	 * The list itself is new, but the CellRange objects in it are shared with the source, so
	 * changing a range in one tracker shows in the other.
	 */
	void copyFrom(SpanTracker source) {
		this.start = source.start;
		this.rangeIndex = source.rangeIndex;
		this.index = source.index;
		this.type = source.type;
		this.ranges = new ArrayList();
		for (int i = 0; i < source.ranges.size(); i++)
			com.belvovio.viewer.internal.core.model.shapes.platform.system.collections.ListUtils.add(this.ranges,
					(CellRange) source.ranges.get(i));
	}
}
