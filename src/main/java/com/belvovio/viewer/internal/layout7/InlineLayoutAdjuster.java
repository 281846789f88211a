/*
 * Lays out content with a combining accent symbol beside it. The outer box holds only the accent,
 * built from the paragraph format's symbol character, and the inner box receives every child added
 * later. layout lays out the inner box, shifts the baseline by how wide its glyphs are relative to
 * the font size, scales the accent to the inner height, lays out the outer box, and then places
 * the anchor past it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;

final class InlineLayoutAdjuster extends LayoutSpacing {

	private LayoutBox3 outerLayout;
	private LayoutBox3 innerLayout;
	private CombiningAccent chartLayout;

	InlineLayoutAdjuster(ContextHolder context, Paragraph m) {
		super(context, m);

		this.outerLayout = new LayoutBox3(context, m);
		super.addChild(this.outerLayout);
		this.innerLayout = new LayoutBox3(context, m);
		super.addChild(this.innerLayout);
		// The paragraph format must be a CombiningCharSymbols, or this cast throws
		// ClassCastException.
		CombiningCharSymbols symbols = (CombiningCharSymbols) m.getParagraphFormat();
		this.chartLayout = new CombiningAccent(context, symbols.getSymbolChar(), m.getRunProperties());
		this.outerLayout.addChild(this.chartLayout);
	}

	@Override
	final void addChild(LayoutBox3 child) {
		this.innerLayout.addChild(child);
	}

	@Override
	final void layout() throws Exception {
		// The inner box is laid out first because both the baseline shift and the accent scale
		// read its size.
		this.innerLayout.doLayout();
		this.adjustHeight();
		// Single-character text shrinks the accent to 85% of the inner height, so a height of 20
		// gives a scale of 17.
		float scale = this.getNode().getText().length() > 1
				? this.innerLayout.getBoundingRect().getHeight()
				: this.innerLayout.getBoundingRect().getHeight() * 0.85F;
		this.chartLayout.setScale(scale);
		this.outerLayout.doLayout();
		// Example: an outer width of 10, a gap of 2 and an inner anchor of 5 put the anchor at 17.
		this.setAnchorX(this.outerLayout.getBoundingRect().getWidth() + this.getGap() + this.innerLayout.getAnchorX());
		super.layout();
	}

	private void adjustHeight() throws Exception {
		float maxWidth = this.maxChildWidth();

		LayoutBox3 box;
		// Walks down first children until it reaches a box with layout kind 8 or one with no
		// children.
		for (box = this.innerLayout; box.getChildren().size() > 0; box = (LayoutBox3) box.getChildren().get(0)) {
			if (box.getEffectiveNode().getLayoutKind() == 8) {
				break;
			}
		}

		ClipPath metrics = box.getChildren().size() > 0
				? ((LayoutBox3) box.getChildren().get(0)).getFontMetrics()
				: box.getFontMetrics();
		// With font size 20, a width above 16 shifts by +4, a width from 11 to below 13 shifts by
		// -2, and a width below 11 shifts by -4; widths from 13 to 16 leave the baseline alone.
		if (maxWidth > metrics.getFontSize() * 0.8F) {
			this.shiftBaseline(metrics.getFontSize() * 0.2F);
		} else if (DoubleComparer.isGreaterOrEqual(maxWidth, metrics.getFontSize() * 0.55)
				&& maxWidth < metrics.getFontSize() * 0.65) {
			this.shiftBaseline(-metrics.getFontSize() * 0.1F);
		} else if (maxWidth < metrics.getFontSize() * 0.55) {
			this.shiftBaseline(-metrics.getFontSize() * 0.2F);
		}

	}

	private float maxChildWidth() {
		float result = 0.0F;
		// Assumes the inner box already has a child; an empty one makes get(0) throw
		// IndexOutOfBoundsException.
		LayoutBox3 first = (LayoutBox3) this.innerLayout.getChildren().get(0);

		for (LayoutBox3 child : first.getChildren()) {
			result = Math.max(result, measureWidth(child));
		}

		return result;
	}

	private static float measureWidth(LayoutBox3 box) {
		TextElement2 text;
		// Text elements count by their maximum ascent, and other boxes by their bounding width.
		return (text = ArchiveUtil.safeCast(box, TextElement2.class)) == null ? box.getBoundingRect().getWidth()
				: text.getMaxAscent();
	}
}
