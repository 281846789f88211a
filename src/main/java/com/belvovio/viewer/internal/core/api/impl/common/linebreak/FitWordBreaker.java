/*
 * Chooses where the current line ends and lays it out as tab-positioned runs, using LineBreaker's
 * tab-aware width search; a line whose first tab lies past its newline falls back to plain word
 * breaking.
 */
package com.belvovio.viewer.internal.core.api.impl.common.linebreak;

import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLineState;

/**
 * Implements a line breaking strategy that fits as many words within the available width as possible.
 */
public class FitWordBreaker extends WordBreaker
{
    public FitWordBreaker(TextLayout2 measurer, TextLineState context)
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
        
        // -1 (no tab at all) is never greater than end, so only a tab found past the newline takes
        // the WordBreaker path.
        if (context.text.indexOf("\t", context.lineStart) > end)
        {
            super.reset();
        }
        else if (isUnlimitedWidth())
        {
            context.lineEnd = Math.min(end + 1, context.text.length());
            applyTabStops(context.lineEnd);
        }
        else
        {
            int breakAt = findBreakPosition(context);
            
            // end + 1 keeps the newline in the line; the second min covers the case with no
            // newline, where end + 1 runs past the text length.
            context.lineEnd = Math.min(breakAt, end + 1);
            context.lineEnd = Math.min(context.lineEnd, context.text.length());
            applyTabStops(context.lineEnd);
        }
    }
    
    @Override
    protected int findWordEnd(TextLineState context)
    {
        return findTabBreak(context);
    }
}
