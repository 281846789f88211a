/*
 * Moves row items to the right so they line up inside the section's padding box. The target width
 * is the widest linked part, measured as its computed height plus its width. The free space is the
 * padding width plus offset, minus that target. The shift is applied to each item and to its
 * leading and trailing parts, then to every region shouldShift allows. treatAsInline is fixed by
 * the block info's level at construction, and only that flag changes which regions are excluded.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.render.layout.html.internal.ListUtil;

import java.util.ArrayList;

final class RowHeightAligner extends ColumnLayoutBase {
	RowHeightAligner(BlockInfo bl, int align) {
		super(bl);
		this.alignment = align;
		this.treatAsInline = !bl.isBlockLevel();
	}

	private boolean treatAsInline;

	@Override
	final void alignRows() throws Exception {
		int targetWidth = 0;
		ArrayList<ColumnPart> items = collectRowItems(getColumns());
		for (ColumnPart item : items) {
			int width = computeHeight(item) + item.getWidth();
			targetWidth = Math.max(width, targetWidth);
		}
		int lineWidth = getSection().getPadding().getWidth() + getSection().getPadding().getOffset();
		// Example: a line width of 500 and a widest item of 300 give a shift of 200. With
		// alignment 1 the shift becomes 100, so the free space is split evenly.
		int shift = lineWidth - targetWidth;
		// If items already fill or overflow the line, nothing moves.
		if (shift <= 0) {
			return;
		}

		if (alignment == 1) {
			shift /= 2;
		}

		for (ColumnPart item : items) {
			ColumnPart part = item;
			part.shift(shift);
			if (part.getLeadingPart() != null) {
				part.getLeadingPart().shift(shift);
			}
			if (part.getTrailingPart() != null) {
				part.getTrailingPart().shift(shift);
			}
		}

		for (ColumnRegion region : getRegions()) {
			if (shouldShift(region)) {
				region.shift(shift);
			}
		}
	}

	// regions of certain kinds keep their position
	private boolean shouldShift(ColumnRegion region) {
		// Regions without a special style always move. Among special ones, kind 5 and kind 1 with
		// subkind 3 never move, and kinds 6 and 7 stay put only when the block is not block-level.
		if (!region.getStyle().isSpecial()) {
			return true;
		}
		int kind = region.getStyle().getKind();
		int subKind = region.getStyle().getSubKind();
		boolean excluded = kind == 5 || (kind == 1 && subKind == 3)
				|| (kind == 7 && treatAsInline) || (kind == 6 && treatAsInline);
		if (!excluded) {
			return true;
		}
		return false;
	}

	private int computeHeight(ColumnPart item) throws Exception {
		// Hidden items add nothing beyond their own width.
		if (item.isHidden()) {
			return 0;
		}
		DocumentPart2 htmlDoc = findPart(item.getCell(), item.getCell().getStyleIndex());
		int htmlMetrics = (htmlDoc == null) ? 0 : htmlDoc.getHeight();

		ClipBox substitute = createBox(item, item.getHeight());
		int substituteWidth = measureBox(substitute);
		int originalWidth = substitute.getWidth();
		// The result is the larger of the HTML part's height and the extra width the measured
		// substitute box reports over its own width, plus the item's border height.
		int diff = substituteWidth - originalWidth;

		return Math.max(htmlMetrics, diff) + getBorderHeight(item);
	}

	private static ArrayList<ColumnPart> collectRowItems(ArrayList<ColumnPart> items) {
		ArrayList<ColumnPart> result = new ArrayList<ColumnPart>();
		for (ColumnPart item : items) {
			ListUtil.add(result, item.getLinkedPart());
		}
		return result;
	}

	static boolean allRowsFit(ArrayList<ColumnPart> items) {
		// An empty list counts as fitting, and the first linked part that does not fit ends the
		// check.
		ArrayList<ColumnPart> filtered = collectRowItems(items);
		for (ColumnPart item : filtered) {
			if (!fits(item)) {
				return false;
			}
		}
		return true;
	}

	private int alignment;
}
