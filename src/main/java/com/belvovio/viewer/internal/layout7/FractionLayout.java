/*
 * Lays out a fraction. Children with style id 12 go into a numerator box and those with id 11 into
 * a denominator box. layoutChildren then picks a shape by the fraction level: 1 linear, 3 skewed,
 * 2 stacked without a bar, and any other value stacked with a bar. Each shape wraps the two boxes
 * in spacing or column containers, runs the base layout, sets the anchor from the numerator and
 * adds the bar as a line decoration on the transform. Compact mode, meaning an inline node with
 * none of kinds 12, 11, 25 or 24 matching, scales both parts and changes spacing and offsets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FillBrushWrapper;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

final class FractionLayout extends LayoutBox3 {
	/**
	 * If any of these kinds matches, compact mode is off even for an inline node, as isCompact
	 * checks through lacksMatchingNode.
	 */
	private static int[] suppressedKinds = new int[] { 12, 11, 25, 24 };
	private LayoutBox3 numeratorLayout;
	private LayoutBox3 denominatorLayout;
	private boolean hasFractionBar = true;
	/**
	 * Both factors are computed once from the font metrics when the object is built. They are used
	 * for compact scaling, for the compact size threshold and for the compact numerator shift.
	 */
	private float scaleFactor = NodeHelper.computeScale(getFontMetrics());
	private float offsetFactor = NodeHelper.computeOffset(getFontMetrics());

	FractionLayout(ContextHolder loader, Paragraph paragraph) throws Exception {
		super(loader, paragraph);
		numeratorLayout = new LayoutBox3(loader, paragraph, false);
		denominatorLayout = new LayoutBox3(loader, paragraph, false);
	}

	@Override
	final void addChild(LayoutBox3 child) {
		// Children never join this box directly, only the numerator or denominator box; any style
		// id other than 11 or 12 throws.
		switch (child.getNode().getParagraphFormat().getStyleId()) {
		case 11:
			denominatorLayout.addChild(child);
			return;
		case 12:
			numeratorLayout.addChild(child);
			return;
		default:
			throw new IllegalArgumentException("Fraction element can have only numerator and denominator parts.");
		}
	}

	@Override
	protected final void layoutChildren() throws Exception {
		// Level 2 clears the bar flag and falls through into the default stacked layout; every
		// other case ends with break.
		switch (getFractionProps().getLevel()) {
		case 1:
			layoutLinear();
			break;
		case 2:
			hasFractionBar = false;
		default:
			layoutStacked();
			break;
		case 3:
			layoutSkewed();
			break;
		}
		// An extra adjustment runs after any of the three layouts when the parent node's style id
		// is 0.
		if (getParent().getNode().getStyleId() == 0) {
			NodeHelper.adjustEmptyFraction(this);
		}
	}

	@Override
	protected final void onBeforeArrange() {
		// Skipped for separators and when kind 25 or 24 matches; onAfterArrange uses the same
		// test, so prepare and finish stay paired.
		if (!(isSeparator()
				|| hasMatchingNode(25, 24))) {
			NodeHelper.prepareArrange(this);
		}
	}

	@Override
	protected final void onAfterArrange() {
		if (!(isSeparator()
				|| hasMatchingNode(25, 24))) {
			NodeHelper.finishArrange(this);
		}
	}

	private void layoutStacked() throws Exception {
		LayoutSpacing spacing = new LayoutSpacing(getRenderContext(), getNode());
		// The spacing container is added before the parts go into it. The parts are laid out on
		// their own before adjustScale, adjustNumerator and adjustDenominator, because those steps
		// need their widths.
		super.addChild(spacing);
		applySpacing(spacing);
		spacing.addChild(numeratorLayout);
		spacing.addChild(denominatorLayout);
		// Example with ascent 10, descent 3 and font size 12: the numerator spacer gets 8 and 0,
		// and the denominator spacer gets 10 - 0.36 = 9.64 and 9.64 - 5 = 4.64.
		appendSpacer(numeratorLayout, (getFontMetrics().getAscentPoints() / 2.0f) + getFontMetrics().getDescentPoints(),
				0.0f);
		float descent = getFontMetrics().getAscentPoints() - (getFontSize() * 0.03f);
		appendSpacer(denominatorLayout, descent, descent - (getFontMetrics().getAscentPoints() / 2.0f));
		numeratorLayout.layout();
		denominatorLayout.layout();
		adjustScale();
		adjustNumerator();
		adjustDenominator();
		super.layoutChildren();
		// Both use the gap that applySpacing set, read after the base layout has run.
		positionNumerator(spacing.getGap());
		drawFractionBar(spacing.getGap());
	}

	private void adjustScale() {
		if (isCompact()) {
			numeratorLayout.scaleBy(offsetFactor, scaleFactor);
			denominatorLayout.scaleBy(offsetFactor, scaleFactor);
		}
	}

	private void drawFractionBar(float gapWidth) throws Exception {
		if (hasFractionBar) {
			float height = 0.0f;
			if (hasMatchingNode(12, 11)) {
				height = getStyle().getSize() * 0.005f;
			}
			// y is the numerator's getWidth plus half the gap plus the nudge: width 20, gap 4 and
			// style size 12 with kinds 12 and 11 matching give 20 + 2 + 0.06 = 22.06. The line
			// runs at that y from x 0 to this box's getHeight.
			float y = (numeratorLayout.getWidth() + (gapWidth * 0.5f)) + height;
			drawLine(0.0f, y, getHeight(), y);
		}
	}

	private void positionNumerator(float gapWidth) {
		// The anchor starts at the numerator width and is then shifted. With gap 4 and font size
		// 20, no compact mode and kind 6 not matching, the shift is 2 - 0.87 = +1.13.
		setAnchorX(numeratorLayout.getWidth());
		float x = getAnchorX();
		if (isCompact()) {
			x += (-getFontSize() * scaleFactor) * 0.05f;
		} else {
			float fontSize = getFontSize();
			boolean matchesKind = hasMatchingNode(6);
			float f = -0.003f;
			if (!matchesKind) {
				f = 0.0435f;
			}
			x += gapWidth * 0.5f - fontSize * f;
		}
		setAnchorX(x);
	}

	private void applySpacing(LayoutSpacing spacing) {
		// With style size 10 the spacing is 0.7 in compact mode, 0 for a compact node and 1.7
		// otherwise.
		if (isCompact()) {
			spacing.setSpacing(getStyle().getSize() * 0.07f);
		} else if (NodeHelper.isCompactNode(this)) {
			spacing.setSpacing(0.0f);
		} else {
			spacing.setSpacing(getStyle().getSize() * 0.17f);
		}
	}

	private void adjustNumerator() throws Exception {
		float f = 0.0f;
		// The large test comes first, so a large numerator gets -0.005 even in compact mode; a
		// compact numerator that is not small gets no offset.
		if (isLarge(numeratorLayout)) {
			f = -0.005f;
		} else if (!isCompact() || isSmall(numeratorLayout)) {
			f = 0.037f;
		}
		NodeHelper.offsetNode(numeratorLayout, 0.0f, getStyle().getSize() * f);
	}

	private void adjustDenominator() throws Exception {
		// The factor is -0.015 for a large part. In compact mode a small part gets 0.085 with a
		// bar or -0.035 without, and any other part gets 0.065 or 0.0125. Outside compact mode it
		// is 0.04 for a compact node that is not inline, else 0.03. The offset is the factor times
		// the style size, for example 0.03 * 20 = 0.6.
		float f = isLarge(denominatorLayout) ? -0.015f
				: isCompact() ? isSmall(denominatorLayout) ? hasFractionBar ? 0.085f : -0.035f
						: hasFractionBar ? 0.065f : 0.0125f
						: (NodeHelper.isCompactNode(this) && !isInlineNode()) ? 0.04f : 0.03f;
		NodeHelper.offsetNodeY(denominatorLayout, 0.0f, f * getStyle().getSize());
	}

	private boolean isLarge(LayoutBox3 child) throws Exception {
		// A compact node never counts as large; otherwise a part is large when its width exceeds
		// 1.05 em.
		if (NodeHelper.isCompactNode(this)) {
			return false;
		}
		return DoubleComparer.isGreater(child.getWidth(), getFontMetrics().getEmHeight() * 1.05f);
	}

	private boolean isSmall(LayoutBox3 child) throws Exception {
		// In compact mode the threshold shrinks by scaleFactor to match the scaled parts.
		float multiplier = isCompact() ? scaleFactor : 1.0f;
		return DoubleComparer.isLess(child.getWidth(), getFontMetrics().getEmHeight() * multiplier);
	}

	private boolean isCompact() {
		return isInlineNode() && lacksMatchingNode(suppressedKinds);
	}

	private void layoutSkewed() throws Exception {
		// Two columns: the left holds the numerator above an empty box and the right an empty box
		// above the denominator, so the parts sit diagonally.
		float gapWidth = getStyle().getSize() * 0.21f;
		StackedLayout stacked = new StackedLayout(getRenderContext(), getNode(), 2);
		stacked.setSpacing(getGapWidth());
		stacked.setOffset(gapWidth);
		super.addChild(stacked);
		ColumnsLayout left = new ColumnsLayout(getRenderContext(), stacked, getNode());
		stacked.addColumn(left);
		ColumnsLayout right = new ColumnsLayout(getRenderContext(), stacked, getNode());
		stacked.addColumn(right);
		left.addChild(numeratorLayout);
		left.addChild(new LayoutBox3(getRenderContext(), getNode()));
		right.addChild(new LayoutBox3(getRenderContext(), getNode()));
		right.addChild(denominatorLayout);
		super.layoutChildren();
		setAnchorX(numeratorLayout.getWidth());
		// slope factor of the skewed fraction bar
		float k = -2.6666667f;
		// Both end points lie on the line x = (y - numeratorWidth) / k, so the bar's slope is the
		// same whatever the sizes. Its y ends are denominatorWidth and one sixth of the numerator
		// width.
		float numeratorWidth = getAnchorX() - (numeratorLayout.getHeight() + (gapWidth / 2.0f)) * k;
		float denominatorWidth = numeratorLayout.getWidth() + getGapWidth()
				+ ((denominatorLayout.getWidth() * 5.0f) / 6.0f);
		float startY = numeratorLayout.getWidth() / 6.0f;
		drawLine((denominatorWidth - numeratorWidth) / k, denominatorWidth, (startY - numeratorWidth) / k, startY);
	}

	private void layoutLinear() throws Exception {
		appendSpacer(numeratorLayout, getFontMetrics().getEmHeight(), getFontMetrics().getAscentPoints() / 2.0f);
		appendSpacer(denominatorLayout, getFontMetrics().getEmHeight(), getFontMetrics().getAscentPoints() / 2.0f);
		numeratorLayout.layout();
		denominatorLayout.layout();
		// capHeight is clamped to zero when the denominator anchor is smaller than the
		// numerator's.
		float lineWidth = ((numeratorLayout.getAnchorX() + denominatorLayout.getBoundingRect().getHeight())
				- denominatorLayout.getAnchorX()) * 7.0f / 8.0f;
		float capHeight = Math.max(0.0f, denominatorLayout.getAnchorX() - numeratorLayout.getAnchorX());
		float extraWidth = numeratorLayout.getBoundingRect().getLeft();
		float top = extraWidth + (getStyle().getSize() * 0.29f);
		StackedLayout stacked = new StackedLayout(getRenderContext(), getNode(), 2);
		// The offset equals top - extraWidth, which is 29% of the style size, for example 2.9 for
		// size 10.
		stacked.setOffset(top - extraWidth);
		super.addChild(stacked);
		ColumnsLayout columns = new ColumnsLayout(getRenderContext(), stacked, getNode());
		stacked.addColumn(columns);
		columns.addChild(numeratorLayout);
		columns.addChild(denominatorLayout);
		super.layoutChildren();
		setAnchorX(numeratorLayout.getAnchorX());
		float extra = getStyle().getSize() * 0.04f;
		// Each x end is pulled inward by 4% of the style size.
		drawLine(extraWidth + extra, lineWidth, top - extra, capHeight);
	}

	private void drawLine(float a, float b, float c, float d) throws Exception {
		// Every call adds one more decoration to the transform. The pen takes this box's fill
		// brush and a width from getGapWidth.
		DecorationRenderer renderer = new DecorationRenderer();
		renderer.setPen(new Content2(new FillBrushWrapper(getFillBrush()), getGapWidth()));
		ListData path = ListData.createLine(GeometryMath.createPoint(a, b),
				GeometryMath.createPoint(c, d));
		ListUtil.add(renderer.getGeometry().getFigures(),
				path);
		getTransform().add(renderer);
	}

	@Override
	final boolean isRenderable() {
		return false;
	}

	private FieldCharNode getFractionProps() {
		// Throws ClassCastException when the paragraph format is not a FieldCharNode.
		return (FieldCharNode) getNode().getParagraphFormat();
	}

	private float getGapWidth() throws Exception {
		// 6.2% of the base size; base size 12 gives 0.744.
		return getFontMetrics().getBaseSize() * 0.062f;
	}
}
