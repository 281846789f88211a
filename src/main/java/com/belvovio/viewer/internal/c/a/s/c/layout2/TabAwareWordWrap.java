/*
 * Breaks a line at a word boundary while measuring and laying out tabs. Lines whose first tab is
 * not past the line end get their break from fitWithTabs and their runs from layoutTabs; the
 * others fall back to the single run of BreakAtWordEnd.
 */
package com.belvovio.viewer.internal.c.a.s.c.layout2;

import com.belvovio.viewer.internal.c.a.s.c.textlayout.LayoutState;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;

public class TabAwareWordWrap extends BreakAtWordEnd {

    public TabAwareWordWrap(LineLayout lineLayout, LayoutState context) {
        super(lineLayout, context);
    }

    @Override
    public void reset() {

        int lineEnd = context.text.indexOf(context.lineSeparator, context.lineStart);
        if (lineEnd == -1) {
            lineEnd = context.text.length();
        }

        int tab = context.text.indexOf("\t", context.lineStart);
        // A tab index of -1 also takes the tab path, and layoutTabs then produces one run at
        // offset 0.
        if (tab > lineEnd) {
            super.reset();
        } else {
            // Position covers the whole line, or stops with the runs at an earlier break.
            context.position = Math.min(lineEnd + 1, context.text.length());
            if (hasSpecialLayout() || isUnlimited()) {
                layoutTabs(context.position);
            } else {
                // Only the word-adjusted break can shorten the line; position never goes past
                // lineEnd+1 or the text end.
                context.position = Math.min(adjustBreak(context), context.position);
                layoutTabs(context.position);
            }
        }
    }

    @Override
    protected int computeBreak(LayoutState context) {
        return fitWithTabs(context);
    }
}
