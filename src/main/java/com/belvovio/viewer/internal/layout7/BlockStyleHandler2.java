/*
 * Turns style declarations into paragraph formatting. For a block, applyBlock first copies the
 * general styles. It then builds a MarginSpec, either from the four margin-* declarations or from
 * the block context's own margins, as useMargins decides. applySpacing turns that spec into
 * indents and space before and after, and applyHeadingLevel maps h1–h6 to a spacing mode.
 * applyStyle only copies the general styles, with no margin or heading handling.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class BlockStyleHandler2 extends StyleHandlerBase {
    /**
     * Chooses the margin source in applyBlock: true reads the margin-* declarations, false uses
     * the context's margins.
     */
    private boolean useMargins;
    private static final NameIndex headingTags = new NameIndex("h1", "h2", "h3", "h4", "h5", "h6");

    BlockStyleHandler2(boolean useMargins) {
        this.useMargins = useMargins;
    }

    @Override
    protected final void applyBlock(ParagraphFormat5 pf, BlockContext bc) {
        NodeHelper.applyStyles(bc.getStyles(), pf, false);
        MarginSpec spec;
        // A side is set on the spec only when its value is not NaN; getMarginValue has already
        // turned undefined values into 0.0.
        if (this.useMargins) {
            double num = getMarginValue(bc.getStyles(), "margin-left");
            double num2 = getMarginValue(bc.getStyles(), "margin-right");
            double num3 = getMarginValue(bc.getStyles(), "margin-top");
            double num4 = getMarginValue(bc.getStyles(), "margin-bottom");
            spec = new MarginSpec();
            if (!DoubleComparer.isNaN(num)) {
                spec.setLeft(num);
            }
            if (!DoubleComparer.isNaN(num2)) {
                spec.setRight(num2);
            }
            if (!DoubleComparer.isNaN(num3)) {
                spec.setTop(num3);
            }
            if (!DoubleComparer.isNaN(num4)) {
                spec.setBottom(num4);
            }
        } else {
            spec = bc.getMargins().toMarginSpec();
        }
        applySpacing(spec, pf, bc.getIndex());
        applyHeadingLevel(pf, bc);
    }

    private static void applyHeadingLevel(ParagraphFormat5 pf, BlockContext bc) {
        // The tag's position in headingTags picks the mode, so h1 gives 0 and h6 gives 5; any
        // other index leaves the spacing mode unchanged.
        switch (headingTags.indexOf(bc.getTagNode().getNodeValue())) {
            case 0:
                pf.setSpacingMode(0);
                return;

            case 1:
                pf.setSpacingMode(1);
                return;

            case 2:
                pf.setSpacingMode(2);
                return;

            case 3:
                pf.setSpacingMode(3);
                return;

            case 4:
                pf.setSpacingMode(4);
                return;

            case 5:
                pf.setSpacingMode(5);
                return;
        }
    }

    @Override
    protected final void applyStyle(ParagraphFormat5 pf, StyleDeclarations sd) {
        NodeHelper.applyStyles(sd, pf, false);
    }

    private static double getMarginValue(StyleDeclarations sd, String key) {
        double num = sd.getDouble(key);
        if (DoubleComparer.isUndefined(num)) {
            num = 0.0;
        }
        return num;
    }

    private static void applySpacing(MarginSpec spec, ParagraphFormat5 f, int bodyWeight) {
        // insetRight first adjusts the spec using the block index and the paragraph's
        // suppress-auto-hyphens flag. After that, a side is written only when it is flagged as set
        // or holds a non-NaN value.
        spec = spec.insetRight(bodyWeight, f.isSuppressAutoHyphens());
        // Numbered paragraphs keep their existing left indent.
        if (!f.hasNumbering() && (spec.isLeftSet() || !DoubleComparer.isNaN(spec.getLeft()))) {
            f.setLeftIndent(spec.getLeft());
        }
        if (spec.isRightSet() || !DoubleComparer.isNaN(spec.getRight())) {
            f.setRightIndent(spec.getRight());
        }
        if (spec.isTopSet() || !DoubleComparer.isNaN(spec.getTop())) {
            // Space before and after are clamped into 0–1584, so a top margin of 2000 becomes 1584
            // and -10 becomes 0.
            f.setSpaceBefore(DoubleComparer.clamp(spec.getTop(), 0.0, 1584.0));
        }
        if (spec.isBottomSet() || !DoubleComparer.isNaN(spec.getBottom())) {
            f.setSpaceAfter(DoubleComparer.clamp(spec.getBottom(), 0.0, 1584.0));
        }
    }
}
