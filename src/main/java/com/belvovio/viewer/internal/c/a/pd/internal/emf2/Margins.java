/*
 * Keeps left, top and right integer margins for a metafile record, each read and written directly
 * through its getter and setter; all three are zero until set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

public final class Margins extends SeedProvider {
	private int left;
	private int top;
	private int right;

	public Margins(MetafileRecordBase baseRecord) {
		super(baseRecord);
	}

	public final int getLeft() {
		return left;
	}

	public final void setLeft(int left) {
		this.left = left;
	}

	public final int getTop() {
		return top;
	}

	public final void setTop(int top) {
		this.top = top;
	}

	public final int getRight() {
		return right;
	}

	public final void setRight(int right) {
		this.right = right;
	}
}
