/*
 * Ends the current line at the width fit from fitIndex, after adjustBreak moves it to a word
 * boundary, and records the line as a single run at offset 0. With no width limit, the whole line
 * including its separator becomes that run.
 */
package com.belvovio.viewer.internal.c.a.s.c.layout2;

import com.belvovio.viewer.internal.c.a.s.c.textlayout.LayoutState;
import com.belvovio.viewer.internal.c.a.s.c.textlayout.LineLayout;

public class WrapAtLineEnd extends LineLayoutBase {

    public WrapAtLineEnd(LineLayout lineLayout, LayoutState context) {
        super(lineLayout, context);
    }

    @Override
    public void reset() {
        final int lineEnd = context.text.indexOf(context.lineSeparator, context.lineStart);
        if (isUnlimited()) {
            context.position = lineEnd == -1 ? context.text.length() : lineEnd + 1;
            context.addRun(context.lineStart, context.position, 0);
        } else {
            final int adjusted = adjustBreak(context);
            if (lineEnd == -1) {
                context.position = adjusted;
            } else {
                // A break before the separator ends the line there; otherwise the line takes the
                // separator too. So with lineEnd 20, a break at 12 gives 12 and a break at 25
                // gives 21.
                context.position = adjusted < lineEnd ? adjusted : lineEnd + 1;
            }
            context.addRun(context.lineStart, context.position, 0);
        }
    }

    @Override
    protected int computeBreak(LayoutState context) {
        return fitIndex(context);
    }
}
