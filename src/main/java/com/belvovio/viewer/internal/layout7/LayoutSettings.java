/*
 * Holds display options for rendering tracked changes: margins, scale, tab width, which change
 * kinds are shown, and the UnitPair values used as change colors. The constructor sets the values
 * and getters read them. copy goes through Object.clone, a shallow field copy, so the copy shares
 * the UnitPair references. consumeDirty reads the dirty flag.
 */
package com.belvovio.viewer.internal.layout7;

public class LayoutSettings implements Cloneable
{
	private int textMargin;
	private float scaleFactor;
	private int tabWidth;
	private boolean showInsertions;
	private boolean showDeletions;
	private boolean showFormatting;
	private int alignment;
	private int pageCount;
	private int rowMargin;
	private UnitPair insertColor;
	private UnitPair deleteColor;
	private UnitPair moveFromColor;
	private UnitPair moveToColor;
	private UnitPair formatColor;
	private boolean dirty;

	/**
	 * By default insertions and deletions are shown and formatting changes are not, with one page
	 * and a scale of 0.576.
	 */
	LayoutSettings() {
		this.textMargin = 13;
		this.scaleFactor = 0.576f;
		this.tabWidth = 5;
		this.showInsertions = true;
		this.showDeletions = true;
		this.showFormatting = false;
		this.pageCount = 1;
		this.rowMargin = 13;
		this.insertColor = UnitPair.leftIndent;
		this.deleteColor = UnitPair.rightIndent;
		this.moveFromColor = UnitPair.topSpacing;
		this.moveToColor = UnitPair.bottomSpacing;
		this.formatColor = UnitPair.none;
		this.alignment = 0;
	}

	final LayoutSettings copy() {
		return (LayoutSettings)this.memberwiseClone();
	}

	public boolean isShowInsertions() {
		return this.showInsertions;
	}

	public boolean isShowDeletions() {
		return this.showDeletions;
	}

	public boolean isShowFormatting() {
		return this.showFormatting;
	}

	/**
	 * Each public color accessor returns the major part of a UnitPair as the code, and passes the
	 * minor part through NodeHelper.toHex for the hex form.
	 */
	public int getInsertColorCode() {
		return this.getInsertColor().getMajor();
	}

	public int getInsertColorHex() {
		return NodeHelper.toHex(this.getInsertColor().getMinor());
	}

	public int getDeleteColorCode() {
		return this.getDeleteColor().getMajor();
	}

	public int getDeleteColorHex() {
		return NodeHelper.toHex(this.getDeleteColor().getMinor());
	}

	public int getTextMargin() {
		return this.textMargin;
	}

	public float getScaleFactor() {
		return this.scaleFactor;
	}

	public int getTabWidth() {
		return this.tabWidth;
	}

	public int getRowMargin() {
		return this.rowMargin;
	}

	public int getAlignment() {
		return this.alignment;
	}

	public int getPageCount() {
		return this.pageCount;
	}

	final UnitPair getInsertColor() {
		return this.insertColor;
	}

	final UnitPair getDeleteColor() {
		return this.deleteColor;
	}

	final UnitPair getMoveFromColor() {
		return this.moveFromColor;
	}

	final UnitPair getMoveToColor() {
		return this.moveToColor;
	}

	final UnitPair getFormatColor() {
		return this.formatColor;
	}

	/**
	 * Returns the flag as it was. The flag is cleared only when the argument is true, so passing
	 * false just reads it.
	 */
	final boolean consumeDirty(final boolean onlyConsume) {
		final boolean val = this.dirty;
		if (onlyConsume) {
			this.dirty = false;
		}
		return val;
	}

	/**
	 * Wraps CloneNotSupportedException in an unchecked IllegalStateException, so callers of copy
	 * need no throws clause.
	 */
	protected Object memberwiseClone() {
		try {
			return this.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
