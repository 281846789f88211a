package com.belvovio.viewer.internal.core.api.impl.common.linebreak;

import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLineState;

public class CharBreaker extends LineBreaker
{
    public CharBreaker(TextLayout2 measurer, TextLineState context)
    {
        super(measurer, context);
    }
    
    /**
     * lineEnd covers the whole line up to and including the newline, or ends where the run is
     * cut when the line is too wide.
     */
    public void reset()
    {
        int end = context.text.indexOf(context.newline, context.lineStart);
        context.lineEnd = (end == -1) ? context.text.length() : end + 1;
        
        if (hasTabLeader() || isUnlimitedWidth())
        {
            // A tab leader or unlimited width gives one run for the whole line.
            context.addRun(context.lineStart, context.lineEnd, 0);
        }
        else
        {
            int breakAt = findBreakPosition(context);
            
            // The run never extends past the line's newline.
            breakAt = Math.min(breakAt, context.lineEnd);
            context.lineEnd = breakAt;
            context.addRun(context.lineStart, breakAt, 0);
        }
    }
    
    @Override
    protected int findWordEnd(TextLineState context)
    {
        return fitCharsWithinWidth(context);
    }
}
