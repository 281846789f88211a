/*
 * Exposes a container's column settings, reading the count from attribute 2350 and keeping
 * per-column objects in attribute 2380.
 */
package com.belvovio.viewer.internal.layout7;

public class ShapeChild {

	private LayoutTarget container;

	ShapeChild(LayoutTarget container) {
		this.container = container;
	}

	public int getCount() {
		return readCount();
	}

	public Column2 getColumn(int index) {
		return getColumnList().getColumn(index);
	}

	private Object getProperty(int id) {
		return container.getAttributes().fetchAttribute(id);
	}

	/**
	 * Unboxing throws if attribute 2350 is absent.
	 */
	private int readCount() {
		return (Integer) (getProperty(2350));
	}

	/**
	 * Built once, sized to the current count and stored back, so later calls return the same
	 * ColumnSet.
	 */
	private ColumnSet getColumnList() {
		ColumnSet columns = (ColumnSet) (container.getAttributes().getDirectAttribute(2380));
		if (columns == null) {
			columns = new ColumnSet();
			columns.resizeColumns(readCount());

			container.getAttributes().setAttribute(2380, columns);
		}

		return columns;
	}

}
