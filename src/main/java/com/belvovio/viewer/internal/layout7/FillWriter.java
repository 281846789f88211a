/*
 * Wraps a run of adjacent sibling nodes that share a group id and a format in one span element,
 * written through the document context's font context. applySpan is called once for each paragraph
 * node. It opens the span when the node has earlier matching siblings, and it closes the span when
 * a node shares the span root's parent. releaseSpan and flushSpan close the span earlier. The
 * spanRoot and spanState fields keep the open span between calls.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class FillWriter
{
    private DocumentContext3 context;
    private ParagraphNode2 spanRoot;
    /**
     * Bit 1 means a span is open. Bit 2 is added when every node in the span shares the background
     * and paragraph spec. closeSpan resets the value to 0.
     */
    private int spanState;
    private boolean preserveFormatting;
    
    FillWriter(final DocumentContext3 ctx, final boolean preserve) {
        this.context = ctx;
        this.preserveFormatting = preserve;
    }
    
    final int applySpan(final ParagraphNode2 frame) {
        if (this.spanRoot == null) {
            // A hidden frame returns the current state and opens no span.
            if (!frame.getLayoutCache().getFormat().isVisible()) {
                return this.spanState;
            }
            final ParagraphNode2 outermost;
            // A span opens only when at least one earlier sibling matches. A frame with no
            // matching predecessor is written without a span.
            if ((outermost = findOutermostSpan(frame)) != frame) {
                this.spanState = 1;
                this.spanRoot = outermost;
                this.context.getFontContext().openElement("span", 0);
                this.context.getCurrentPosition().addStyle(this.buildSpanStyle(frame, this.spanRoot));
            }
        }
        else if (Node2.haveSameParent(this.spanRoot, frame)) {
            this.closeSpan();
        }
        return this.spanState;
    }
    
    final void releaseSpan(final ParagraphNode2 frame) {
        if (this.spanRoot == frame) {
            this.closeSpan();
        }
    }
    
    final void flushSpan() {
        if (this.spanRoot != null) {
            this.closeSpan();
        }
    }
    
    private void closeSpan() {
        this.context.getFontContext().closeNamedElement("span");
        this.spanState = 0;
        this.spanRoot = null;
    }
    
    private static ParagraphNode2 findOutermostSpan(final ParagraphNode2 frame) {
        ParagraphNode2 outer = frame;
        // The walk stops at the first previous sibling that is missing, is not a Run or CharNode,
        // or differs in group id or format. For siblings A, B, C where only B matches C, the
        // result for C is B.
        for (ParagraphNode2 candidate = ArchiveUtil.castTo(frame.getPreviousSibling(), ParagraphNode2.class); (candidate instanceof Run || candidate instanceof CharNode) && candidate.getLayoutCache().getGroupId() == frame.getLayoutCache().getGroupId() && candidate.getLayoutCache().getFormat().isSameFormat(frame.getLayoutCache().getFormat()); candidate = ArchiveUtil.castTo(candidate.getPreviousSibling(), ParagraphNode2.class)) {
            outer = candidate;
        }
        return outer;
    }
    
    private CssStyle2 buildSpanStyle(final ParagraphNode2 first, final ParagraphNode2 last) {
        boolean sameStyle = true;
        double fontSize = first.getLayoutCache().getFontSize();
        for (final Node2 node : new ContentRange2(first, last)) {
            final ParagraphNode2 span;
            if ((span = ArchiveUtil.<ParagraphNode2>castTo(node, ParagraphNode2.class)) == null) {
                continue;
            }
            // Once any node differs, sameStyle stays false for the rest of the range. Nodes that
            // are not ParagraphNode2 were skipped above.
            sameStyle = sameStyle && span.getLayoutCache().getBackgroundColor().equals(first.getLayoutCache().getBackgroundColor()) && span.getLayoutCache().getParagraphSpec().equalsSpec(first.getLayoutCache().getParagraphSpec());
            // The span uses the largest font size in the range, so sizes 10 and 14 give 14.
            fontSize = Math.max(span.getLayoutCache().getFontSize(), fontSize);
        }
        if (sameStyle) {
            this.spanState |= 0x2;
        }
        final CssStyle2 style = new CssStyle2();
        BorderCssWriter.renderBorderBox(first.getLayoutCache().getFormat(), style, this.preserveFormatting);
        if (sameStyle) {
            // A set background is written on its own. An empty background falls back to the
            // paragraph spec.
            if (!first.getLayoutCache().getBackgroundColor().isEmpty()) {
                style.set("background-color", first.getLayoutCache().getBackgroundColor());
            }
            else {
                NodeHelper.applyParagraphSpec(first.getLayoutCache().getParagraphSpec(), style);
            }
        }
        style.setDecimal("font-size", fontSize, 4);
        return style;
    }
}
