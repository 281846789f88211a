/*
 * Holds a sheet view's active flag, first visible row and column, caption and selection, together
 * with a PageLayout that is bound to both the sheet and this view. The layout starts with
 * selection A1, and copyFrom keeps this view's own layout instance while copying the other layout
 * into it.
 */
package com.belvovio.viewer.internal.c.a.c;

class SheetView {
	boolean active;
	int firstRow;
	int firstCol;
	String caption;
	String selection;
	PageLayout layout;

	SheetView(Worksheet2 sheet) {
		this.layout = new PageLayout(sheet, this);
		this.layout.setSelection("A1", false);
	}

	public PageLayout getPageLayout() {
		return this.layout;
	}

	void copyFrom(SheetView other, CopyContext copyContext) {
		this.active = other.active;
		this.firstRow = other.firstRow;
		this.firstCol = other.firstCol;
		this.caption = other.caption;
		this.selection = other.selection;
		this.layout.copyFrom(other.layout, copyContext);
	}
}
