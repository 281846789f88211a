/*
 * Lays out an n-ary math construct: an operator glyph such as a sum, product or integral, an upper
 * and a lower limit, and a body. The constructor reads NaryProperties from the paragraph format
 * and wires four inner boxes through a stack box in one of two shapes chosen by isLimitsMode. One
 * shape stacks upper, operator and lower before the body; the other places the operator, then a
 * stack of upper and lower, then the body. addChild routes incoming children into the limit or
 * body boxes by style id. During layout the body is measured first, the limits are laid out and
 * scaled, the operator is built, sized from the body when it grows, and the stack gets spacing,
 * margins and anchor before the base class measures everything.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.IntIntMap;

final class MathNaryLayout extends LayoutBox3 {
    private LayoutBox3 upperLimitBox;
    private LayoutBox3 lowerLimitBox;
    private LayoutBox3 operatorBox;
    private LayoutSpacing stackBox;
    private LayoutBox3 bodyBox;
    private NaryProperties operatorProps;
    private float limitGapX;
    private float limitGapY;
    /**
     * Opening characters that startsWithDelimiter tests the body's first text character against.
     */
    private static char[] punctuationChars = {'(', ')', ',', '.', ':', ';', '?', '[', '\\', ']', '{', '}'};

    MathNaryLayout(ContextHolder context, Paragraph paragraph) throws Exception {
        super(context, paragraph);

        // A direct cast, so a paragraph whose format is not NaryProperties throws
        // ClassCastException here.
        operatorProps = (NaryProperties) paragraph.getParagraphFormat();

        stackBox = new LayoutSpacing(context, paragraph);

        upperLimitBox = new LayoutBox3(context, paragraph);
        lowerLimitBox = new LayoutBox3(context, paragraph);
        operatorBox = new LayoutBox3(context, paragraph);
        bodyBox = new LayoutBox3(context, paragraph);

        // Both gaps are later used by offsetChildren as the scale factors applied to every limit
        // child.
        limitGapX = NodeHelper.getLimitGapX(getFontMetrics());
        limitGapY = NodeHelper.getLimitGapY(getFontMetrics());

        // The child structure is fixed here; later layout calls isLimitsMode again, and
        // positionLimits indexes stack children assuming the three-box order built by
        // assembleLimitsBelow.
        if (isLimitsMode()) {
            assembleLimitsAbove();
        } else {
            assembleLimitsBelow();
        }
    }

    @Override
    final void addChild(LayoutBox3 child) {
        // Style id 24 marks a lower-limit child and 25 an upper-limit child; anything else goes to
        // the body, and several children with the same id accumulate in the same box.
        switch (child.getNode().getParagraphFormat().getStyleId()) {
            case 24:
                lowerLimitBox.addChild(child);
                break;
            case 25:
                upperLimitBox.addChild(child);
                break;
            default:
                bodyBox.addChild(child);
                break;
        }
    }

    @Override
    protected final void layoutChildren() throws Exception {
        super.layoutChildren();
        // Aligned to the parent only when the parent's node has style id 0.
        if (getParent().getNode().getStyleId() == 0) {
            NodeHelper.alignToParent(this);
        }
    }

    @Override
    protected final void onBeforeArrange() {
        // The first sibling gets no leading padding.
        if (getSiblingIndex() != 0) {
            // Factor is 0.1 only in limits mode outside display style, else 0.095, and is halved
            // without a previous sibling; at font size 20 with factor 0.095 that gives 1.9 with a
            // previous sibling and 0.95 without.
            NodeHelper.addPadding(this, (isLimitsMode() && !isDisplayStyle() ? 0.1f : 0.095f) * (hasPreviousSibling() ? 1.0f : 0.5f) * getStyle().getFontSize(), 0.0f);
        }
    }

    @Override
    protected final void onAfterArrange() {
        NodeHelper.finishArrange(this);
    }

    @Override
    final void layoutAndMeasureChildren() throws Exception {
        // The body is laid out first because layoutBody sizes a growing operator from bodyBox
        // width and adjustLowerGap compares the stack extent with it.
        bodyBox.layout();
        if (isSeparator() && !isLimitsMode()) {
            // Separators outside limits mode move the body vertically by minus a tenth of the font
            // size, e.g. −2 at size 20.
            NodeHelper.moveBy(bodyBox, 0.0f, (-getStyle().getFontSize()) * 0.1f);
        }
        // Limits are laid out and scaled before the operator is built, and the stack spacing set
        // afterwards reads the widths of all three boxes, so this order must stay.
        layoutLimits();
        layoutBody();
        if (isLimitsMode()) {
            stackLimitsAbove();
        } else {
            positionLimits();
        }
        // The base pass runs last so it measures the boxes after their final margins and anchors.
        super.layoutAndMeasureChildren();
    }

    private void layoutBody() throws Exception {
        // Separators always take the symbol-font path.
        if (isSeparator()) {
            layoutOperatorSymbol();
        } else if (!operatorProps.isGrow() || (!isInlineNode() && !(bodyBox.getWidth() >= getFontMetrics().getLineSpacingPoints()))) {
            // Non-growing or narrow-body case: a stretched glyph one font height tall, unless the
            // node is inline without growth or sits in a display context, which use plain text in
            // the math style.
            if ((!isInlineNode() || operatorProps.isGrow()) && !NodeHelper.isDisplayContext(this)) {
                layoutStretchedOperator(getFontMetrics().getHeightPoints());
            } else {
                layoutOperatorText(getMathStyle());
            }
        } else {
            // Example: body width 40 and font height 12 give max(20, 12) = 20.
            layoutStretchedOperator(Math.max(bodyBox.getWidth() * 0.5f, getFontMetrics().getHeightPoints()));
        }
    }

    private void layoutOperatorSymbol() throws Exception {
        boolean mathFont;
        AttributeMap attrs = getStyle();
        AttributeMap attrs1 = (AttributeMap) attrs.deepClone();
        // Cambria Math is used for the product, the sum and the integral signs covered by
        // isLargeOperator; every other separator character uses the Symbol font.
        mathFont = operatorProps.getOperatorChar() == '∏'|| operatorProps.getOperatorChar() == '∑' || isLargeOperator();
        attrs1.setFontName(mathFont ? "Cambria Math" : "Symbol");
        if (operatorProps.isGrow()) {
            if (mathFont) {
                // The left shift doubles the integer font size, e.g. 11 becomes 22, for product
                // and sum in limits mode; integrals keep their size.
                attrs1.setFontSize(isLimitsMode() && !isLargeOperator() ? attrs1.getFontSize() << 1 : attrs1.getFontSize());
            } else {
                // Example: body width 15 and font height 12 give (int) max(30, 12) = 30.
                attrs1.setFontSize((int) Math.max(bodyBox.getWidth() * 2.0f, getFontMetrics().getHeightPoints()));
            }
        }
        layoutOperatorText(attrs1);
        if (!mathFont && operatorProps.isGrow()) {
            // Moves the enlarged Symbol glyph vertically by minus a quarter of its width.
            NodeHelper.moveBy(operatorBox, 0.0f, (-operatorBox.getWidth()) / 4.0f);
        }
    }

    private void layoutOperatorText(AttributeMap attrs) throws Exception {
        // The operator becomes a single text child; callers pass a deepClone copy whenever they
        // change font name or size, so this node's own style is not altered.
        operatorBox.addChild(new TextElement2(getRenderContext(), Character.toString(operatorProps.getOperatorChar()), attrs));
        if (!isSeparator()) {
            // Non-separators get a spacer sized from the font descent and half the ascent before
            // the box is laid out.
            appendSpacer(operatorBox, getFontMetrics().getDescentPoints(), getFontMetrics().getAscentPoints() / 2.0f);
        }
        operatorBox.layout();
        if (operatorProps.getOperatorChar() == '∏' || operatorProps.getOperatorChar() == '∑') {
            // For product and sum only: a margin of 2% of the font size and an anchor left of
            // centre by the same amount; at size 20 the margin is 0.4 and the anchor is width/2 −
            // 0.4.
            float offset = getStyle().getFontSize() * 0.02f;
            LayoutBox3 glyph = operatorBox;
            float offset1 = offset;
            LayoutBox3 glyph1 = glyph;
            NodeHelper.addMargin(glyph, 0.0f, offset1);
            operatorBox.setAnchorX((operatorBox.getWidth() / 2.0f) - offset);
        }
    }

    private void layoutStretchedOperator(float size) throws Exception {
        // Gives the map's null value for characters without an entry, which the check below
        // detects.
        int op = mapMathSymbol(operatorProps.getOperatorChar());
        boolean hasMathFont = getFontManager().findFont("Cambria Math", 0) != null;
        // Without Cambria Math available or without a mapped code, falls back to text at twice the
        // requested size truncated to int, e.g. 12.6 gives 25.
        if (!hasMathFont || IntIntMap.isNullValue(op)) {
            AttributeMap attrs;
            AttributeMap attrs1;
            attrs = getStyle();
            attrs1 = (AttributeMap) attrs.deepClone();
            attrs1.setFontSize((int) (size * 2.0f));
            layoutOperatorText(attrs1);
            return;
        }
        DecorationRenderer glyph = createGlyph(op, size);
        // The measured bounds drive both the translation and the box size below.
        BoundsRect bounds = getPainter().measure((RenderContext2) glyph);
        float shiftX = (isLargeOperator() ? 0.025f : 0.0125f) * getStyle().getFontSize();
        Matrix3 matrix;
        matrix = new Matrix3();
        // Moves the glyph so its measured top-left corner lands at the origin, plus shiftX
        // horizontally; at font size 20 shiftX is 0.5 for integrals and 0.25 otherwise.
        matrix.translate(((-bounds.getLeft()) + shiftX), -bounds.getTop(), 1);
        glyph.transform(matrix);
        float padding = (isLargeOperator() ? 0.09f : 0.055f) * getStyle().getFontSize();
        // Width adds padding to the glyph width, 1.8 for integrals and 1.1 otherwise at size 20;
        // height is the glyph's own.
        operatorBox.setBounds(new BoundsRect(0.0f, 0.0f, bounds.getWidth() + padding, bounds.getHeight()));
        operatorBox.getTransform().add(glyph);
        // Bounds and transform were set directly instead of through layout(), so the flag is
        // cleared here.
        operatorBox.needsLayout = false;
    }

    private void assembleLimitsBelow() {
        // Used when isLimitsMode is false: upper, operator and lower are stacked in that order,
        // which is the index order scriptLevel relies on.
        stackBox.addChild(upperLimitBox);
        stackBox.addChild(operatorBox);
        stackBox.addChild(lowerLimitBox);
        super.addChild(stackBox);
        super.addChild(bodyBox);
    }

    private void assembleLimitsAbove() {
        // Used in limits mode: the operator stands alone before a stack holding only the two
        // limits.
        stackBox.addChild(upperLimitBox);
        stackBox.addChild(lowerLimitBox);
        super.addChild(operatorBox);
        super.addChild(stackBox);
        super.addChild(bodyBox);
    }

    private void positionLimits() throws Exception {
        for (int i = 0; i < stackBox.getChildren().size(); i++) {
            // For integrals index 0 (upper) gets alignment 3, index 1 (operator) 1 and index 2
            // (lower) 2; other operators align every child with 1.
            int level = scriptLevel(i);
            ((ColumnsLayout) stackBox.getChildren().get(i)).setAlignment(level);
        }
        stackBox.layout();
        // Left margin of 0.075 of the font size when the upper limit is hidden, else 0.09.
        float shift = (operatorProps.isUpperLimitHidden() ? 0.075f : 0.09f) * getStyle().getFontSize();
        LayoutSpacing stack = stackBox;
        float shift1 = shift;
        LayoutSpacing stack1 = stack;
        NodeHelper.addMargin(stack, shift1, 0.0f);
        // Anchor equals the upper-limit width plus half the operator's bounding-rect height.
        stackBox.setAnchorX(upperLimitBox.getWidth() + (operatorBox.getBoundingRect().getHeight() / 2.0f));
    }

    private int scriptLevel(int i) {
        int level;
        if (isLargeOperator()) {
            switch (i) {
                case 0:
                    level = 3;
                    break;
                case 1:
                    level = 1;
                    break;
                default:
                    level = 2;
                    break;
            }
        } else {
            level = 1;
        }
        return level;
    }

    private void stackLimitsAbove() throws Exception {
        // Spacing is set before the stack is laid out, while the lower gap needs the laid-out
        // extent, so these two calls sit on either side of layout().
        adjustUpperGap();
        for (LayoutBox3 child : stackBox.getChildren()) {
            LayoutBox3 child1;
            child1 = child;
            ((ColumnsLayout) child1).setAlignment(2);
        }

        stackBox.layout();
        adjustLowerGap();
        stackBox.setAnchorX(operatorBox.getAnchorX() + upperLimitBox.getAnchorX());
        if (isInlineNode() && !isLargeOperator() && !operatorProps.isGrow()) {
            // A stack of zero extent is anchored at its middle.
            if (DoubleComparer.isZero(stackBox.getExtent())) {
                stackBox.setAnchorX(stackBox.getWidth() / 2.0f);
            } else if (operatorProps.isUpperLimitHidden()) {
                stackBox.setAnchorX(operatorBox.getAnchorX());
            } else {
                stackBox.setAnchorX(Math.max(upperLimitBox.getWidth(), operatorBox.getAnchorX()));
            }
        }
    }

    private void adjustUpperGap() {
        // Default gap: operator width, minus the part of the upper limit right of its anchor,
        // minus the lower limit's anchor, minus a small unit.
        float unit = (isInlineNode() ? 0.04f : 0.03f) * getStyle().getFontSize();
        float gap = (((operatorBox.getWidth() - (upperLimitBox.getWidth() - upperLimitBox.getAnchorX())) - lowerLimitBox.getAnchorX()) - unit);
        if (isInlineNode() && !isLargeOperator() && !operatorProps.isGrow()) {
            if (!operatorProps.isUpperLimitHidden() || !operatorProps.isLowerLimitHidden()) {
                // Example at font size 20: operator width 10, lower 4 and upper 3 give 10 + 0.2 −
                // 4 − 3 = 3.2, which beats the 1.5 floor; a non-positive candidate uses 1.8
                // instead.
                float candidate = ((operatorBox.getWidth() + (getStyle().getFontSize() * 0.01f)) - lowerLimitBox.getWidth()) - upperLimitBox.getWidth();
                if (candidate > 0.0f) {
                    gap = Math.max(candidate, 0.075f * getStyle().getFontSize());
                } else {
                    gap = 0.09f * getStyle().getFontSize();
                }
            } else {
                // Both limits hidden: zero, so the check below leaves the spacing unchanged.
                gap = 0.0f;
            }
        }
        // Non-positive gaps are not applied; the stack keeps whatever spacing it had.
        if (gap > 0.0f) {
            stackBox.setSpacing(gap);
        }
    }

    private void adjustLowerGap() {
        float unit = (isInlineNode() ? 0.01f : 0.085f) * getStyle().getFontSize();
        int i;
        // The 0.09 offset applies only when one of these conditions holds and isBodyAbsent also
        // returns true; otherwise the offset starts at zero.
        if (operatorProps.isUpperLimitHidden() || NodeHelper.isDisplayContext(this) || stackBox.getExtent() - unit < bodyBox.getWidth()) {
            if (isBodyAbsent()) {
                i = 1;
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }
        int flag = i;
        float offset = i != 0 ? 0.09f : 0.0f;
        float offset2 = getStyle().getFontSize() * offset;
        if (isLargeOperator() && !isSeparator()) {
            // Integrals that are not separators shift the lower limit left by this inset, 4 at
            // size 20 outside display style, and the margin shrinks by at most the same amount.
            float inset = (isDisplayStyle() ? 0.1f : 0.2f) * getStyle().getFontSize();
            NodeHelper.moveBy(lowerLimitBox, (-inset), 0.0f);
            // Example at size 20 with inset 4, lower-limit height 10 and upper 7: offset2 drops by
            // min(4, 3) = 3.
            offset2 -= Math.min(inset, Math.max(lowerLimitBox.getHeight() - upperLimitBox.getHeight(), 0.0f));
        }
        LayoutSpacing stack = stackBox;
        float shift = offset2;
        LayoutSpacing stack1 = stack;
        NodeHelper.addMargin(stack, shift, 0.0f);
    }

    /**
     * True when the body has no children, its first child is empty, or its first grandchild is
     * neither a ParagraphFormatImpl nor text starting with one of punctuationChars; body text
     * starting with a letter therefore also returns true.
     */
    private boolean isBodyAbsent() {
        if (bodyBox.getChildren().size() == 0) {
            return true;
        }
        if (bodyBox.getChildren().get(0).getChildren().size() == 0) {
            return true;
        }
        if (bodyBox.getChildren().get(0).getChildren().get(0) instanceof ParagraphFormatImpl) {
            return false;
        }
        if (!startsWithDelimiter()) {
            return true;
        }
        return false;
    }

    private boolean startsWithDelimiter() {
        TextElement2 text;
        // A non-text or empty first grandchild counts as not starting with a delimiter.
        text = ArchiveUtil.safeCast(bodyBox.getChildren().get(0).getChildren().get(0), TextElement2.class);
        if (text == null || text.getText().length() <= 0) {
            return false;
        }
        return UnicodeMathMaps.containsChar(punctuationChars, text.getText().charAt(0));
    }

    private void layoutLimits() throws Exception {
        // Upper-limit children are laid out and scaled first; outside limits mode a visible upper
        // limit then gets a margin of 0.13 of the font size.
        offsetChildren(upperLimitBox);
        if (!operatorProps.isUpperLimitHidden() && !isLimitsMode()) {
            LayoutBox3 glyph = upperLimitBox;
            float offset = 0.13f * getStyle().getFontSize();
            LayoutBox3 glyph1 = glyph;
            NodeHelper.addMargin(glyph, 0.0f, offset);
        }

        if (!isLimitsMode() && !operatorProps.isLowerLimitHidden() && !isSeparator()) {
            // Only outside limits mode, for a visible lower limit on a non-separator, sized from
            // the font ascent and half of it.
            appendSpacer(lowerLimitBox, getFontMetrics().getAscentPoints(), getFontMetrics().getAscentPoints() / 2.0f);
        }

        offsetChildren(lowerLimitBox);
        if (!operatorProps.isLowerLimitHidden() && !isLimitsMode()) {
            LayoutBox3 glyph = lowerLimitBox;
            float offset = 0.02f * getStyle().getFontSize();
            LayoutBox3 glyph1 = glyph;
            NodeHelper.addPadding(glyph, 0.0f, offset);
        }
    }

    /**
     * Each child is laid out, then scaled, except for separators, by limitGapY and the
     * grid-rounded limitGapX; the box is laid out again at the end so its size reflects the scaled
     * children.
     */
    private void offsetChildren(LayoutBox3 box) throws Exception {
        for (LayoutBox3 child : box.getChildren()) {
            LayoutBox3 child1 = child;
            child1.layout();
            if (!isSeparator()) {
                child1.scaleBy(limitGapY, roundToGrid(limitGapX));
            }
        }

        box.layout();
    }

    /**
     * A new map is filled on every call; its codes are handed to createGlyph, and any other
     * character yields the map's null value.
     */
    private static int mapMathSymbol(int i) {
        IntIntMap map;
        map = new IntIntMap();
        map.set('∏', 3537);
        map.set('∑', 3533);
        map.set('∐', 4641);
        map.set('∫', 3505);
        map.set('∬', 3509);
        map.set('∭', 3512);
        map.set('∮', 3515);
        map.set('∯', 3518);
        map.set('∰', 3521);
        map.set('⋀', 4645);
        map.set('⋁', 4647);
        map.set('⋂', 4649);
        map.set('⋃', 4651);
        return map.get(i);
    }

    private boolean isLimitsMode() {
        // Limit location −1 gives limits mode for integrals or display style, 0 always gives it,
        // and any other value gives it in display style only.
        switch (operatorProps.getLimitLocation()) {
            case -1:
                if (isLargeOperator() || isDisplayStyle()) {
                    return true;
                }
                return false;
            case 0:
                return true;
            default:
                return isDisplayStyle();
        }
    }

    private boolean isDisplayStyle() {
        // True when the node is inline or sits in a display context.
        if (!isInlineNode() && !NodeHelper.isDisplayContext(this)) {
            return false;
        }
        return true;
    }

    private boolean isLargeOperator() {
        // The range ∫ through ∰ covers the six integral signs in mapMathSymbol; sum and product
        // fall outside it.
        if (operatorProps.getOperatorChar() >= '∫' && operatorProps.getOperatorChar() <= '∰') {
            return true;
        }
        return false;
    }
}
