package com.belvovio.viewer.internal.c.a.s.c.layout2;

import com.belvovio.viewer.internal.c.a.s.c.textlayout.LayoutState;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;

/**
 * Class BreakAtWordEnd.
 */
public class BreakAtWordEnd extends LineLayoutBase {

    /**
     * Instantiates a new breakAt word end.
     *
     * @param lineLayout the line layout
     * @param context the context
     */
    public BreakAtWordEnd(LineLayout lineLayout, LayoutState context) {
        super(lineLayout, context);
    }

    @Override
    public void reset() {
        final int lineEnd = context.text.indexOf(context.lineSeparator, context.lineStart);
        // Position goes one past the separator, or to the text end when there is none.
        context.position = lineEnd == -1 ? context.text.length() : lineEnd + 1;
        if (hasSpecialLayout() || isUnlimited()) {
            // With special layout or no width limit, the whole line becomes one run starting at x
            // 0.
            context.addRun(context.lineStart, context.position, 0);
        } else {
            // The line and its run stop at the word break when it comes before the line end.
            context.position = Math.min(adjustBreak(context), context.position);
            context.addRun(context.lineStart, context.position, 0);
        }
    }

    @Override
    protected int computeBreak(LayoutState context) {
        return fitIndex(context);
    }
}
