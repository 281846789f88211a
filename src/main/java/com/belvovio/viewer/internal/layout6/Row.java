/*
 * One row of a table: it holds label, level, index and state flags, and owns a CellList.
 * RowCollection assigns its owner and start index.
 */
package com.belvovio.viewer.internal.layout6;

public class Row {
	private boolean selected;
	private CellList cells;
	private String label;
	private Context owner;
	private boolean collapsed;
	private int level;
	private boolean expanded;
	private int startIndex;
	private int endIndex;

	public Row() {
		// Passing this lets every cell inserted later point back to this row.
		this.setCells(new CellList(this));
	}

	public final CellList getCells() {
		return cells;
	}

	public final void setCells(CellList value) {
		cells = value;
	}

	final void setStartIndex(int value) {
		startIndex = value;
	}

	final int getEndIndex() {
		return endIndex;
	}

	final void setEndIndex(int value) {
		endIndex = value;
	}

	public final void setCollapsed(boolean value) {
		collapsed = value;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String value) {
		label = value;
	}

	@Deprecated
	final void setOwner(Context value) {
		this.owner = value;
	}

	public final void setSelected(boolean value) {
		selected = value;
	}

	public final void setExpanded(boolean value) {
		expanded = value;
	}

	public final int getLevel() {
		return level;
	}

	/**
	 * RowCollection.addRow reads the level as the row's key; changing it afterwards does not
	 * re-key the row.
	 */
	final void setLevel(int value) {
		level = value;
	}
}
