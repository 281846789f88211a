/*
 * Line breaker that uses the tab-aware width search but falls back to CharBreaker's reset, and
 * that skips wrapping for tab-leader formats as well as unlimited widths, placing the whole line
 * at tab stops.
 */
package com.belvovio.viewer.internal.core.api.impl.common.linebreak;

import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLineState;

/**
 * Implements a line breaking strategy that fits as many words within the available width as possible.
 */
public class TabAwareWordBreaker extends CharBreaker
{
    public TabAwareWordBreaker(TextLayout2 measurer, TextLineState context)
    {
        super(measurer, context);
    }

    @Override
    public void reset()
    {
        int end = context.text.indexOf(context.newline, context.lineStart);
        
        if (end == -1)
        {
            end = context.text.length();
        }
        
        // As in FitWordBreaker, text with no tab at all yields -1 and stays on the tab path; only
        // a first tab beyond the newline defers to CharBreaker.
        if (context.text.indexOf("\t", context.lineStart) > end)
        {
            super.reset();
        }
        else
        {
            context.lineEnd = Math.min(end + 1, context.text.length());
            
            if (!hasTabLeader() && !isUnlimitedWidth())
            {
                context.lineEnd = Math.min(findBreakPosition(context), context.lineEnd);
                applyTabStops(context.lineEnd);
            }
            else
            {
                applyTabStops(context.lineEnd);
            }
        }
    }

    @Override
    protected int findWordEnd(TextLineState context)
    {
        return findTabBreak(context);
    }
}
