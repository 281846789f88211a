/*
 * Wraps lines that contain tabs, using fitWithTabs for the break and layoutTabs for the runs, and
 * defers to WrapAtLineEnd when the first tab lies beyond the line end. Unlike TabAwareWordWrap, a
 * special layout style does not skip the break search.
 */
package com.belvovio.viewer.internal.c.a.s.c.layout2;

import com.belvovio.viewer.internal.c.a.s.c.textlayout.LayoutState;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;

/**
 * Class TabAwareWrap.
 */
public class TabAwareWrap extends WrapAtLineEnd {

    /**
     * Instantiates a new tabaware wrap.
     *
     * @param lineLayout the line layout
     * @param context the context
     */
    public TabAwareWrap(LineLayout lineLayout, LayoutState context) {
        super(lineLayout, context);
    }

    @Override
    public void reset() {

        int lineEnd = context.text.indexOf(context.lineSeparator, context.lineStart);
        if (lineEnd == -1) {
            lineEnd = context.text.length();
        }

        int tab = context.text.indexOf("\t", context.lineStart);
        if (tab > lineEnd) {
            super.reset();
        } else {
            if (isUnlimited()) {
                context.position = Math.min(lineEnd + 1, context.text.length());
                layoutTabs(context.position);
            } else {
                int breakPosition = adjustBreak(context);
                // The break is clamped to one past the separator and then to the text length; for
                // example, lineEnd 20 and a break at 25 give position 21.
                context.position = Math.min(breakPosition, lineEnd + 1);
                context.position = Math.min(context.position, context.text.length());
                layoutTabs(context.position);
            }
        }
    }

    @Override
    protected int computeBreak(LayoutState context) {
        return fitWithTabs(context);
    }
}
