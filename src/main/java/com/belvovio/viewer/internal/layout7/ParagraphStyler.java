/*
 * Maps HTML element styling onto a paragraph format. applyParagraphStyle sets fixed spacing for
 * list items and "msonormal" paragraphs, then applies the element's margins, then its style
 * declarations. applyStyle applies declarations first and then lets each margin override them.
 * Space before and after go through limited setters that treat values above 1584 differently.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class ParagraphStyler extends StyleApplier {
    @Override
    protected final void applyParagraphStyle(ParagraphFormat5 paraFormat0, ElementInfo elementInfo) {
        TableStyleOptions node0 = elementInfo.getElement();
        // List items get 5 before and after, contextual spacing, mirrored indents and line spacing
        // 12 with rule 2.
        if ("li".equals(node0.getNodeValue())) {
            paraFormat0.setSpaceBefore(5.0);
            paraFormat0.setContextualSpacing(true);
            paraFormat0.setSpaceAfter(5.0);
            paraFormat0.setMirrorIndents(true);
            paraFormat0.setLineSpacingRule(2);
            paraFormat0.setLineSpacing(12.0);
        }

        if ("p".equals(node0.getNodeValue())) {
            String[] strings0 = node0.getAttributeNames();
            // Only the first attribute name is compared, ignoring case; an element with no
            // attributes skips this block.
            if (strings0.length > 0 && StringUtil.areEqual(strings0[0], "msonormal", MatchOptions.ORDINAL_IGNORE_CASE)) {
                paraFormat0.setSpaceBefore(5.0);
                paraFormat0.setContextualSpacing(true);
                paraFormat0.setSpaceAfter(5.0);
                paraFormat0.setMirrorIndents(true);
            }
        }

        // Runs after the defaults above, so a margin present in the element's style replaces the
        // 5.0 spacing.
        applyBlockMargins(paraFormat0, elementInfo);
        NodeHelper.applyStyleDeclarations(elementInfo.getStyle(), paraFormat0, true);
    }

    @Override
    protected final void applyStyle(ParagraphFormat5 paraFormat0, StyleDeclarations css0) {
        NodeHelper.applyStyleDeclarations(css0, paraFormat0, true);
        applyMarginTop(paraFormat0, css0);
        applyMarginRight(paraFormat0, css0);
        applyMarginBottom(paraFormat0, css0);
        applyMarginLeft(paraFormat0, css0);
    }

    /**
     * NaN from getDouble marks a missing margin; only present margins are recorded in the
     * MarginSpec and later applied.
     */
    private static void applyBlockMargins(ParagraphFormat5 paraFormat0, ElementInfo elementInfo) {
        double double0_0 = elementInfo.getStyle().getDouble("margin-left");
        double double0_1 = elementInfo.getStyle().getDouble("margin-right");
        double double0_2 = elementInfo.getStyle().getDouble("margin-top");
        double double0_3 = elementInfo.getStyle().getDouble("margin-bottom");
        MarginSpec marginSpec0 = new MarginSpec();
        if (!DoubleComparer.isNaN(double0_0)) marginSpec0.setLeft(double0_0);
        if (!DoubleComparer.isNaN(double0_1)) marginSpec0.setRight(double0_1);
        if (!DoubleComparer.isNaN(double0_2)) marginSpec0.setTop(double0_2);
        if (!DoubleComparer.isNaN(double0_3)) marginSpec0.setBottom(double0_3);
        marginSpec0 = marginSpec0.insetRight(0, paraFormat0.isSuppressAutoHyphens());
        if (marginSpec0.isLeftSet()) {
            // With numbering, the margin adds to the existing indent: indent 18 plus margin-left
            // 10 gives 28. Without numbering, the margin replaces the indent.
            if (paraFormat0.hasNumbering()) {
                paraFormat0.setLeftIndent(paraFormat0.getLeftIndent() + marginSpec0.getLeft());
            } else {
                paraFormat0.setLeftIndent(marginSpec0.getLeft());
            }
        }

        if (marginSpec0.isRightSet()) paraFormat0.setRightIndent(marginSpec0.getRight());
        // Negative top or bottom margins are clamped to 0 here, so -6 becomes 0; applyStyle passes
        // such values on unchanged.
        if (marginSpec0.isTopSet()) setSpaceBeforeLimited(paraFormat0, Math.max(marginSpec0.getTop(), 0.0));
        if (marginSpec0.isBottomSet()) setSpaceAfterLimited(paraFormat0, Math.max(marginSpec0.getBottom(), 0.0));
    }

    private static void applyMarginTop(ParagraphFormat5 paraFormat0, StyleDeclarations css0) {
        double double0;
        if (!DoubleComparer.isNaN(double0 = css0.getDouble("margin-top"))) {
            setSpaceBeforeLimited(paraFormat0, double0);
        }

    }

    private static void applyMarginRight(ParagraphFormat5 paraFormat0, StyleDeclarations css0) {
        double double0;
        if (!DoubleComparer.isNaN(double0 = css0.getDouble("margin-right"))) {
            paraFormat0.setRightIndent(double0);
        }

    }

    private static void applyMarginBottom(ParagraphFormat5 paraFormat0, StyleDeclarations css0) {
        double double0;
        if (!DoubleComparer.isNaN(double0 = css0.getDouble("margin-bottom"))) {
            setSpaceAfterLimited(paraFormat0, double0);
        }

    }

    private static void applyMarginLeft(ParagraphFormat5 paraFormat0, StyleDeclarations css0) {
        double double0;
        if (!DoubleComparer.isNaN(double0 = css0.getDouble("margin-left"))) {
            paraFormat0.setLeftIndent(double0);
        }

    }

    /**
     * At or below 1584 the value is stored and contextual spacing is cleared; above it, say 2000,
     * space before stays unchanged and contextual spacing is switched on instead.
     */
    private static void setSpaceBeforeLimited(ParagraphFormat5 paraFormat0, double double0) {
        if (double0 <= 1584.0) {
            paraFormat0.setSpaceBefore(double0);
            paraFormat0.setContextualSpacing(false);
        } else {
            paraFormat0.setContextualSpacing(true);
        }

    }

    /**
     * Uses the same limit as setSpaceBeforeLimited, but clears or sets the mirror-indents flag.
     */
    private static void setSpaceAfterLimited(ParagraphFormat5 paraFormat0, double double0) {
        if (double0 <= 1584.0) {
            paraFormat0.setSpaceAfter(double0);
            paraFormat0.setMirrorIndents(false);
        } else {
            paraFormat0.setMirrorIndents(true);
        }

    }
}
