/*
 * Breaks the current line at the last word boundary within the width and records it as one run at
 * x 0; with no width limit the line runs to just past its newline, or to the end of the text.
 */
package com.belvovio.viewer.internal.core.api.impl.common.linebreak;

import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLineState;

public class WordBreaker extends LineBreaker
{
    public WordBreaker(TextLayout2 measurer, TextLineState context)
    {
        super(measurer, context);
    }
    
    public void reset()
    {
        int end = context.text.indexOf(context.newline, context.lineStart);
        
        if (isUnlimitedWidth())
        {
            context.lineEnd = (end == -1) ?
                    context.text.length() : end + 1;
            
            context.addRun(context.lineStart, context.lineEnd, 0);
        }
        else
        {
            int breakAt = findBreakPosition(context);
            
            if (end == -1)
            {
                context.lineEnd = breakAt;
            }
            else
            {
                // A break found before the newline wins; otherwise the line ends just after the
                // newline, e.g. "ab\ncd" with breakAt 5 gives lineEnd 3.
                context.lineEnd = (breakAt < end) ? breakAt : end + 1;
            }
            
            context.addRun(context.lineStart, context.lineEnd, 0);
        }
    }
    
    @Override
    protected int findWordEnd(TextLineState context)
    {
        return fitCharsWithinWidth(context);
    }
}
