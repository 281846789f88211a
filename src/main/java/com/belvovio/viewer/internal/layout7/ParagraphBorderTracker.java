/*
 * Groups spans fed in order through track into border runs and emits each finished run through the
 * DrawingContext. One RecordSource holds the open run, which track opens, extends, flushes or
 * restarts as spans arrive. finishBorder must be called after the last span to flush a run that is
 * still open; it bases its final flag on the last tracked span.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class ParagraphBorderTracker {
    private DrawingContext context;
    private RecordSource currentBorder = null;
    private TextSpan2 lastParagraph;

    ParagraphBorderTracker(DrawingContext context) {
        this.context = context;
    }

    private DrColor2 resolveColor(TextFont font) {
        DrColor2 paraBorderColor = font.getShadingFill();

        // Falls back to resolving the font's color value when empty.
        if (paraBorderColor.isEmpty())
            paraBorderColor = context.resolveColor(font.getColorValue());

        return paraBorderColor;
    }

    final void track(TextSpan2 paraSpan) throws Exception {
        lastParagraph = paraSpan;

        if (currentBorder == null) {
            // A run opens only for a span with positive border width that is a border edge or has
            // NoProof set; other spans pass through untracked.
            if (paraSpan.getBorderWidth() > 0
                    && (paraSpan.isBorderEdge() || paraSpan.getFormat().getNoProof())) {
                currentBorder = new RecordSource(paraSpan, resolveColor(paraSpan.getFormat()));
            }
        } else {
            DrColor2 paraBorderColor = resolveColor(paraSpan.getFormat());

            // A span that does not match the run and is an edge or NoProof continues it: if
            // canExtend accepts its colour, the run is closed at it and extended, and either way
            // it is appended below. A matching span, or one with neither flag, flushes the run
            // non-finally and starts a new one only when it is an edge.
            if (!currentBorder.matchesSpan(paraSpan)
                    && (paraSpan.getFormat().getNoProof() || paraSpan.isBorderEdge())) {
                if (currentBorder.canExtend(paraSpan, paraBorderColor)) {
                    currentBorder.close(paraSpan, false);
                    currentBorder.extendWith(paraSpan, paraBorderColor);
                }
            } else {
                currentBorder.flush(paraSpan, false, context);
                currentBorder = paraSpan.isBorderEdge() ? new RecordSource(paraSpan, paraBorderColor) : null;
            }
        }

        if (currentBorder != null) {
            currentBorder.append(paraSpan);
        }

        // An edge span that ends its group closes the run with the final flag set.
        if (currentBorder != null && paraSpan.isBorderEdge() && paraSpan.isLastInGroup()) {
            currentBorder.flush(paraSpan, true, context);
            currentBorder = null;
        }
    }

    final void finishBorder() throws Exception {
        if (!hasBorder())
            return;

        currentBorder.flush(
                lastParagraph,
                lastParagraph.isBorderEdge() || lastParagraph.getFormat().getNoProof(),
                context
        );

        currentBorder = null;
    }

    final boolean hasBorder() {
        return currentBorder != null;
    }

    /**
     * Kind 43 satisfies both this test and isBorderKind.
     */
    static boolean isSpanKind(int kind) {
        return kind == 3 || kind == 43;
    }

    static boolean isBorderKind(int kind) {
        switch (kind) {
            case 11:
            case 27:
            case 43:
                return true;
            default:
                return false;
        }
    }
}
