/*
 * Represents a run of cells that AdaptiveResampler.splitIntoFragments groups as all-space or
 * all-non-space, and measures it once in the constructor. AntiDiagonalPaintContext.wrapLines reads
 * its bounds, isAllSpace and hasNoBreak to decide where a line may break.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph;

import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class ANSI_ENCODING {
	private CellType[] cells;
	private float maxLeading;
	private RectangleF2 bounds;
	private RectangleF2 innerBounds;

	public ANSI_ENCODING(CellType[] cells) {
		setCells(cells);
		layout();
	}

	public final CellType[] getCells() {
		return cells;
	}

	private void setCells(CellType[] cells) {
		this.cells = cells;
	}

	/**
	 * An empty cell array counts as all space.
	 */
	public final boolean isAllSpace() {
		for (CellType cell : getCells()) {
			if (!cell.isSpace) {
				return false;
			}
		}

		return true;
	}

	public final String getText() {
		String text = StringFormatter.EMPTY;
		for (CellType cell : getCells()) {
			text = StringFormatter.concat(text, cell.text);
		}

		return text;
	}

	/**
	 * True as soon as any one cell's style is marked no-break.
	 */
	public final boolean hasNoBreak() {
		for (CellType cell : getCells()) {
			if (cell.style.noBreak) {
				return true;
			}
		}

		return false;
	}

	public final float getMaxLeading() {
		return maxLeading;
	}

	private void setMaxLeading(float value) {
		maxLeading = value;
	}

	public final RectangleF2 getBounds() {
		return bounds;
	}

	private void setBounds(RectangleF2 value) {
		bounds = value;
	}

	public final RectangleF2 getInnerBounds() {
		return innerBounds;
	}

	private void setInnerBounds(RectangleF2 value) {
		innerBounds = value;
	}

	/**
	 * Requires at least one cell, since the first cell supplies the left edge. The outer width
	 * sums each cell's right margin edge (kerning plus advance plus tracking), measured from the
	 * first cell's kerning. With right edges 5 and 7 and kerning 1, x is 1 and width is 11, so
	 * getBounds().getRight() equals the summed edges, 12. The outer height is the largest style
	 * width, and the inner height is the largest box height.
	 */
	public final void layout() {
		float maxLeading = 0;
		float minY = Float.MAX_VALUE;
		float maxX = 0;
		float maxY = 0;
		for (int i = 0; i < getCells().length; i++) {
			CellType cell = getCells()[i].copy();
			maxX += cell.margin.getRight();
			RectangleF2 cellBounds = cell.box;
			minY = cellBounds.getLocation().getY() < minY ? cellBounds.getLocation().getY() : minY;
			maxY = maxY > cellBounds.getHeight() ? maxY : cellBounds.getHeight();
			maxLeading = maxLeading > cell.style.width ? maxLeading : cell.style.width;
		}

		CellType firstCell = getCells()[0].copy();
		float x = firstCell.margin.getX();
		float innerX = x + firstCell.box.getX();
		setBounds(new RectangleF2(x, minY, maxX - x, maxLeading));
		setInnerBounds(new RectangleF2(innerX, minY, maxX - innerX, maxY));
		setMaxLeading(maxLeading);
	}
}
