/*
 * Lays out a base box beside a vertical stack that holds an upper and a lower box, plus a label
 * box. Children are routed by paragraph style id into the upper, lower or base box. Layout first
 * sizes the stacked boxes, an optional spacer and the base. It may scale the stacked boxes, then
 * picks one of three placements from which stacked box has zero width. Every placement only sets
 * the stack's anchor and shift, derived from font metrics and from the script scale and offset
 * read at construction.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;

final class FractionBox extends LayoutBox3 {
    private LayoutBox3 labelBox;
    private LayoutBox3 baseBox;
    private LayoutSpacing verticalStack;
    private LayoutBox3 upperBox;
    private LayoutBox3 lowerBox;
    private float scaleFactor;
    private float offsetBase;

    FractionBox(ContextHolder context, Paragraph paragraph) throws Exception {
        // Style id 26 selects the ordering in which the stack is added before the base box rather
        // than after the label.
        this(context, paragraph, paragraph.getParagraphFormat().getStyleId() == 26);
    }

    private FractionBox(ContextHolder context, Paragraph paragraph, boolean displayStyle) throws Exception {
        super(context, paragraph);

        baseBox = new LayoutBox3(context, paragraph);
        labelBox = new LayoutBox3(context, paragraph);
        verticalStack = new LayoutSpacing(context, paragraph);

        upperBox = new LayoutBox3(context, paragraph);
        lowerBox = new LayoutBox3(context, paragraph);

        // The lower box is added to the stack before the upper one, both with alignment 2.
        verticalStack.addAligned(lowerBox, 2);
        verticalStack.addAligned(upperBox, 2);

        // Scale and offset come from the font metrics once, at construction, and are reused by
        // every placement.
        scaleFactor = NodeHelper.getScriptScale(getFontMetrics());
        offsetBase = NodeHelper.getScriptOffset(getFontMetrics());

        if (displayStyle) super.addChild(verticalStack);
        super.addChild(baseBox);
        super.addChild(labelBox);
        if (!displayStyle) super.addChild(verticalStack);
    }

    @Override
    protected final void layoutChildren() throws Exception {
        super.layoutChildren();
        // The horizontal spacing is 1% of the font size; for example, a 12pt font gives 0.12.
        float fontScale = getFontSize() * 0.01f;
        FractionBox self = this;
        NodeHelper.addHorizontalSpacing(this, fontScale, 0.0f);
        // Only under a parent with style id 0 is vertical spacing added and the anchor moved by
        // the gap. For a 12pt font that gap is 0.9.
        if (getParent().getNode().getStyleId() == 0) {
            float gapSize = getGapSize();
            FractionBox self1 = this;
            NodeHelper.addVerticalSpacing(this, 0.0f, gapSize);
            setAnchorX(getAnchorX() + getGapSize());
        }
    }

    @Override
    final void addChild(LayoutBox3 child) {
        // Style 24 goes to the upper box, 25 to the lower box and anything else to the base. The
        // constructor uses super.addChild so that the structural boxes skip this routing.
        final int type = child.getNode().getParagraphFormat().getStyleId();
        switch (type) {
            case 24:
                upperBox.addChild(child);
                break;
            case 25:
                lowerBox.addChild(child);
                break;
            default:
                baseBox.addChild(child);
                break;
        }
    }

    @Override
    final void layoutAndMeasureChildren() throws Exception {
        // The stacked boxes are laid out before the base, and the base before scaling. Placement
        // reads all of their widths and anchors, so it must come after these steps.
        upperBox.layout();
        lowerBox.layout();
        if (getParent().getNode().getStyleId() == 0) {
            // The spacer's two sizes are line spacing minus the gap, and half the ascent plus the
            // offset minus the gap.
            appendSpacer(labelBox,
                    getFontMetrics().getLineSpacingPoints() - getGapSize(),
                    getFontMetrics().getAscentPoints() / 2.0f + getFontMetrics().getOffsetPoints() - getGapSize());
        }
        baseBox.layout();
        // Scaling uses isDisplayStyle at layout time, not the style-26 flag taken in the
        // constructor.
        if (isDisplayStyle()) {
            upperBox.scaleBy(offsetBase, scaleFactor);
            lowerBox.scaleBy(offsetBase, scaleFactor);
        }
        final boolean lowerEmpty = DoubleComparer.isZero(lowerBox.getWidth());
        final boolean upperEmpty = DoubleComparer.isZero(upperBox.getWidth());
        // Only the lower box filled leads to placeAtCenter, and only the upper box filled leads to
        // placeBelowBase. Both filled or both empty lead to placeAboveBase.
        if (upperEmpty && !lowerEmpty) {
            placeAtCenter();
        } else if (lowerEmpty && !upperEmpty) {
            placeBelowBase();
        } else {
            placeAboveBase();
        }
        verticalStack.layout();
        super.layoutAndMeasureChildren();
    }

    private void placeAboveBase() throws Exception {
        final float stackTop;
        FractionBox self = this;
        // When the upper anchor exceeds both half the ascent and the base anchor, a fixed shift of
        // 0.11 of the font size is used (1.32 at 12pt), and the top is the lower box's width.
        if (upperBox.getAnchorX() > Math.max(getFontMetrics().getAscentPoints() / 2.0f, baseBox.getAnchorX())) {
            setStackOffset(getFontSize() * 0.11f);
            FractionBox self2 = this;
            stackTop = self2.lowerBox.getWidth();
        } else {
            final float lowerSpacing = spacingFor(lowerBox);
            final float upperSpacing = spacingFor(upperBox);
            FractionBox self2 = this;
            final float lowerTop = lowerBox.getAnchorX() + getDescentScaled() / 2.0f - lowerSpacing;
            FractionBox self3 = this;
            final float upperCenter = upperBox.getAnchorX() + getAscentScaled() / 2.0f;
            final float stackOffset;
            // A base narrower than the line spacing places the stack from the font's own metrics.
            // Otherwise the base and lower widths set the stack offset.
            if (isBaseSmall()) {
                stackOffset = getFontMetrics().getAscentPoints() / 2.0f + getFontMetrics().getDescentPoints() - upperCenter;
            } else {
                FractionBox self4 = this;
                stackOffset = baseBox.getWidth()
                        - lowerBox.getWidth()
                        + lowerTop
                        - upperCenter
                        + getAscentScaled() / 4.0f
                        + upperSpacing;
            }
            FractionBox self5 = this;
            // The computed shift is stored first so that getShift can read it back. The next line
            // then raises it to at least 0.0655 of the font size, which is 0.786 at 12pt.
            setStackOffset(stackOffset);
            setStackOffset(Math.max(verticalStack.getShift(), getFontSize() * 0.0655f));
            FractionBox self6 = this;
            stackTop = self6.isBaseSmall() ? lowerBox.getWidth() : lowerTop + baseBox.getAnchorX();
        }
        setStackTop(stackTop);
    }

    private void placeBelowBase() throws Exception {
        FractionBox self1 = this;
        // The stack top starts at the base anchor. Only the tall-upper case below resets it to 0,
        // and that case leaves the shift unchanged.
        setStackTop(baseBox.getAnchorX());
        FractionBox self2 = this;
        if (upperBox.getAnchorX() > Math.max(getFontMetrics().getAscentPoints() / 2.0f, baseBox.getAnchorX())) {
            setStackTop(0);
        } else if (isDisplayStyle()) {
            final boolean gapFlag;
            FractionBox self3 = this;
            // The flag is true when the upper anchor lies above half the scaled ascent and at most
            // 0.875 of it. The descent shift is then half the scaled descent for a small base, or
            // a quarter otherwise.
            gapFlag = upperBox.getAnchorX() > getAscentScaled() * 0.5f &&
                    DoubleComparer.isLessOrEqual(upperBox.getAnchorX(), getAscentScaled() * 0.875f);

            final float descentShift;
            if (gapFlag) {
                descentShift = isBaseSmall() ? getDescentScaled() / 2.0f : getDescentScaled() / 4.0f;
            } else {
                descentShift = 0.0f;
            }
            final float innerTop;
            FractionBox self4 = this;
            innerTop = upperBox.getAnchorX() +
                    getAscentScaled() / 2.0f +
                    getDescentScaled() / 2.0f -
                    descentShift -
                    getFontMetrics().getDescentPoints();

            float stackOffset;
            if (isBaseSmall()) {
                FractionBox self5 = this;
                stackOffset = self5.baseBox.getAnchorX() + getFontMetrics().getAscentPoints() / 2.0f
                        - innerTop + getDescentScaled() / 4.0f;
            } else {
                stackOffset = baseBox.getWidth() - innerTop;
            }

            verticalStack.setShift(stackOffset);
        } else {
            // Outside display style the stack is simply shifted by half the base width.
            verticalStack.setShift(baseBox.getWidth() / 2.0f);
        }
    }

    private void placeAtCenter() throws Exception {
        final float lineHeight = lowerBox.getFontMetrics().getLineSpacingPoints() * scaleFactor;
        FractionBox self1 = this;
        // A lower box taller than its scaled line height, which also reaches further below its
        // anchor than the base does, is hung from its own width less 0.138 of the font size. At
        // 12pt that is 1.656.
        if (lowerBox.getWidth() > lineHeight && lowerBox.getWidth() - lowerBox.getAnchorX() > baseBox.getWidth() - baseBox.getAnchorX()) {
            final float shift = getFontSize() * 0.138f;
            FractionBox self = this;
            setStackTop(lowerBox.getWidth() - shift);
            return;
        }
        final float gap;
        final float gapRatio;
        if (isDisplayStyle()) {
            final boolean hasNode11 = hasMatchingNode(11);
            final boolean hasNode23 = hasMatchingNode(23);
            // The extra gap is 0.045 of the font size when a node with id 11 or 23 matches, for
            // example 0.54 at 12pt, and zero otherwise.
            if (hasNode11 || hasNode23) {
                gapRatio = 0.045f;
            } else {
                gapRatio = 0.0f;
            }
            gap = gapRatio * getFontSize();
            final float lowerSpacing = spacingFor(lowerBox);
            final float centerGap = lowerSpacing + gap;
            final float centerPos;
            FractionBox self2;
            if (isBaseSmall()) {
                centerPos = getAscentScaled() / 2.0f;
            } else {
                FractionBox self3 = this;
                centerPos = baseBox.getAnchorX() + getDescentScaled() / 2.0f;
            }
            FractionBox self4 = this;
            setStackTop(lowerBox.getAnchorX() - centerGap + centerPos);
        } else {
            FractionBox self5 = this;
            setStackTop(lowerBox.getAnchorX() + getAscentScaled() / 2.0f + getDescentScaled());
        }
    }

    /**
     * Gives 3% of the font size, for example 0.36 at 12pt, when the box anchor lies strictly
     * between a quarter of the scaled ascent and the full scaled ascent. Otherwise it gives 0.
     */
    private float spacingFor(LayoutBox3 box) throws Exception {
        float ratio = 0.0f;
        if (box.getAnchorX() < getAscentScaled()
                && box.getAnchorX() > getAscentScaled() / 4.0f) {
            ratio = 0.03f;
        }
        return ratio * getFontSize();
    }

    private float getGapSize() {
        return getFontSize() * 0.075f;
    }

    /**
     * The base counts as small when its width is below the font's line spacing.
     */
    private boolean isBaseSmall() throws Exception {
        if (baseBox.getWidth() < getFontMetrics().getLineSpacingPoints()) {
            return true;
        }
        return false;
    }

    private float getAscentScaled() throws Exception {
        return getFontMetrics().getAscentPoints() * scaleFactor;
    }

    private float getDescentScaled() throws Exception {
        return getFontMetrics().getDescentPoints() * scaleFactor;
    }

    /**
     * The stack "top" is stored as its anchor, and the "offset" is stored as its shift.
     */
    private void setStackTop(float value) {
        verticalStack.setAnchorX(value);
    }

    private void setStackOffset(float value) {
        verticalStack.setShift(value);
    }

    @Override
    final boolean isRenderable() {
        return true;
    }

    private boolean isDisplayStyle() {
        final Paragraph node = getNode();
        // For office math, display style also requires ids 12 and 11 to be absent, besides 24 and
        // 25.
        if (OfficeMathHelper.isOfficeMath(node)) {
            return lacksMatchingNode(12, 11, 24, 25);
        }
        return lacksMatchingNode(24, 25);
    }
}
