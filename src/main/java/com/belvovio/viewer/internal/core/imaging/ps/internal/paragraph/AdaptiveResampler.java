/*
 * Models one line of cells: layout() aligns their boxes on a common baseline and derives outer and
 * inner bounds plus the largest baseline, ascent and style width. splitIntoFragments groups the
 * cells into space and non-space ANSI_ENCODING pieces for wrapping. splitAt cuts the line into two
 * new lines that are not yet laid out. isEmpty reads the inner bounds, so layout() must run before
 * it.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.paragraph;

import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.ObjectCreator;
import com.belvovio.viewer.internal.core.imaging.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.ps.platform.collections.generic.EntryIterable;

public final class AdaptiveResampler {
	private EntryIterable<CellType> cells;
	private float maxLeading;
	private int leadingIndex;
	private float maxBaseline;
	private float maxAscent;
	private RectangleF2 bounds;
	private RectangleF2 innerBounds;

	static {
		// Registers a factory for CellType instances.
		TypeHelper.register(CellType.class, new ObjectCreator() {
			public CellType createCell() {
				return new CellType();
			}

			@Override
			public Object create() {
				return createCell();
			}
		});
	}

	public AdaptiveResampler(CellType cell) {
		this(new CellType[] { cell });
	}

	public AdaptiveResampler(CellType[] cells) {
		setCells(new EntryIterable<CellType>());
		getCells().addRange(cells);
	}

	public final EntryIterable<CellType> getCells() {
		return cells;
	}

	private void setCells(EntryIterable<CellType> value) {
		cells = value;
	}

	/**
	 * Takes the style index of the first cell, or 0 for a line without cells.
	 */
	public final int getFirstIndex() {
		if (getCells() == null || getCells().size() <= 0) {
			return 0;
		}

		return getCells().get_Item(0).style.index;
	}

	/**
	 * innerBounds is set only by layout() or setInnerBounds, so one of them must run first.
	 */
	public final boolean isEmpty() {
		return getInnerBounds().getWidth() == 0 || getInnerBounds().getHeight() == 0;
	}

	public final float getMaxLeading() {
		return maxLeading;
	}

	private void setMaxLeading(float value) {
		maxLeading = value;
	}

	public final int getLeadingIndex() {
		return leadingIndex;
	}

	private void setLeadingIndex(int value) {
		leadingIndex = value;
	}

	public final float getMaxBaseline() {
		return maxBaseline;
	}

	private void setMaxBaseline(float value) {
		maxBaseline = value;
	}

	public final float getMaxAscent() {
		return maxAscent;
	}

	private void setMaxAscent(float value) {
		maxAscent = value;
	}

	public final RectangleF2 getBounds() {
		return bounds;
	}

	public final void setBounds(RectangleF2 value) {
		bounds = value;
	}

	public final RectangleF2 getInnerBounds() {
		return innerBounds;
	}

	public final void setInnerBounds(RectangleF2 value) {
		innerBounds = value;
	}

	/**
	 * The first pass sums the right margin edges of non-space cells. It adds pending space widths
	 * only when a later non-space cell follows, so trailing spaces drop out while leading and
	 * inner spaces count. For cells space 3, A 5, space 2, B 4, space 6 it gives maxWidth 14 and
	 * minLeft 3, the leading space width that the inner bounds skip.
	 */
	public final void layout() {
		float minLeft = 0;
		float freeSpace = 0;
		float maxWidth = 0;
		float maxBaseline = 0;
		float maxAscent = 0;
		float maxHeight = 0;
		float maxLeading = 0;
		int leadingIndex = 0;

		CellType prevCell = null;
		for (int i = 0; i < getCells().size(); i++) {
			CellType cell = getCells().get_Item(i).copy();
			if (cell.isSpace) {
				freeSpace += cell.margin.getRight();
			} else {
				maxWidth += cell.margin.getRight();
				// minLeft is set only at the first non-space cell, and only if spaces came before
				// it.
				minLeft = (i > 0 && prevCell == null) ? freeSpace : minLeft;
				maxWidth += freeSpace;
				freeSpace = 0;
				prevCell = cell;
			}

			maxBaseline = maxBaseline > cell.baseline ? maxBaseline : cell.baseline;
			maxAscent = maxAscent > cell.style.ascent ? maxAscent : cell.style.ascent;
			maxHeight = maxHeight > cell.size.getHeight() ? maxHeight : cell.size.getHeight();
			// The comparison is strictly greater, so among equal widths the first cell supplies
			// leadingIndex.
			if (cell.style.width > maxLeading) {
				maxLeading = cell.style.width;
				leadingIndex = cell.style.layoutIndex;
			}
		}

		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;
		for (int i = 0; i < getCells().size(); i++) {
			CellType cell = getCells().get_Item(i).copy();
			if (!cell.isSpace) {
				RectangleF2 box = cell.box;
				// Moves each box so its baseline lines up with the largest baseline, then up by
				// its ascent. Because copy() hands over the same RectangleF2, this shift lands on
				// the stored cell's box too.
				box.setY(box.getY() + (maxBaseline - cell.baseline + -cell.style.ascent));
				minX = box.getX() < minX ? box.getX() : minX;
				minY = box.getY() < minY ? box.getY() : minY;
				maxY = box.getBottom() > maxY ? box.getBottom() : maxY;
			}
		}
		// With no non-space cells the minima stay at Float.MAX_VALUE and are reset to 0 here.
		minX = minX >= Float.MAX_VALUE ? 0 : minX;
		minY = minY >= Float.MAX_VALUE ? 0 : minY;

		// The last non-space cell's tracking is taken off the right edge, so the line's width ends
		// at its last glyph.
		float maxRight = maxWidth - minX - (prevCell != null ? prevCell.style.tracking : 0);
		float rectHeight = maxY - minY;
		// Reads cell 0, so the line needs at least one cell.
		float rectX = getCells().get_Item(0).box.getX();
		float rectWidth = getCells().get_Item(0).margin.getX() + rectX;
		setBounds(new RectangleF2(rectWidth, minY, maxRight + minX - rectWidth, maxHeight - minY));
		setInnerBounds(
				new RectangleF2(rectX + minLeft, minY, maxRight - minLeft, rectHeight));
		setMaxLeading(maxLeading);
		setLeadingIndex(leadingIndex);
		setMaxBaseline(maxBaseline);
		setMaxAscent(maxAscent);
	}

	/**
	 * Starts a new fragment each time isSpace changes. The initial true never triggers a flush,
	 * because the fragment is still empty then. Cells a, b, space, space, c give three fragments:
	 * a b, the two spaces, and c. No cells give an empty array.
	 */
	public final ANSI_ENCODING[] splitIntoFragments() {
		CellType[] cells = getCells().toArray(new CellType[0]);
		EntryIterable<ANSI_ENCODING> fragments = new EntryIterable<>();
		EntryIterable<CellType> fragment = new EntryIterable<>();

		boolean current = true;
		for (int i = 0; i < cells.length; i++) {
			CellType cell = cells[i].copy();
			if (cell.isSpace != current && fragment.size() != 0) {
				fragments.addItem(new ANSI_ENCODING(fragment.toArray(new CellType[0])));
				fragment.clear();
			}

			fragment.addItem(cell.copy());
			current = cell.isSpace;
		}

		if (fragment.size() != 0) {
			fragments.addItem(new ANSI_ENCODING(fragment.toArray(new CellType[0])));
			fragment.clear();
		}

		return fragments.toArray(new ANSI_ENCODING[0]);
	}

	/**
	 * startIndex must lie between 0 and the cell count. With five cells and startIndex 2, the
	 * first line gets cells 0 and 1 and the second gets cells 2 to 4.
	 */
	public final AdaptiveResampler[] splitAt(int startIndex) {
		CellType[] cells = getCells().toArray(new CellType[0]);
		CellType[] subCells1 = (CellType[]) Array2.unwrap(Array2.createInstance(TypeHelper.getType(CellType.class), startIndex));
		CellType[] subCells2 = (CellType[]) Array2
				.unwrap(Array2.createInstance(TypeHelper.getType(CellType.class), cells.length - startIndex));

		Array2.copy(cells, subCells1, subCells1.length);
		Array2.copy(cells, startIndex, subCells2, 0, subCells2.length);

		return new AdaptiveResampler[] { new AdaptiveResampler(subCells1), new AdaptiveResampler(subCells2) };
	}
}
