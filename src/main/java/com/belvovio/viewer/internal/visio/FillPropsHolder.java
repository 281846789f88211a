/*
 * Holds a row and column index pair for a fillProps element. It exposes the pair through a
 * NamedNode wrapper created in the constructor. Both indexes start at Integer.MIN_VALUE as a
 * not-set marker. The wrapper reports itself unset only while both indexes still hold that marker.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MessageFormatter;

class FillPropsHolder {

	// Initializes the NamedNode wrapper
	public FillPropsHolder(NamedNode parent) {
		// Field initializers run before this body, so the wrapper already sees both indexes at
		// their marker value.
		wrapper = new FillPropsNode(this, parent);
	}

	// Row index
	private int rowIndex = Integer.MIN_VALUE;

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	private int colIndex = Integer.MIN_VALUE;

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	/**
	 * Setting either index to any other value makes the holder count as set.
	 */
	boolean isUnset() {
		return (rowIndex == Integer.MIN_VALUE && colIndex == Integer.MIN_VALUE);
	}

	private NamedNode wrapper;

	NamedNode getWrapper() {
		return wrapper;
	}

	/** Gets XmlElement name **/
	String fillProps() {
		return "fillProps";
	}

	class FillPropsNode extends NamedNode {

		private FillPropsHolder holder;

		// Initializes new instance of FillPropsNode class
		FillPropsNode(FillPropsHolder holder, NamedNode parent) {
			super(holder.fillProps(), parent);
			this.holder = holder;
		}

		@Override
		boolean isUnset() {
			return holder.isUnset();
		}

		@Override
		protected String describe() {
			// A column index of 3 appends [3] to the base description; the row index is not shown.
			return super.describe() + MessageFormatter.format("[{0}]", new Object[]{holder.getColIndex()});
		}
	}
}
