/*
 * Line-breaking logic shared by the breaker subclasses, all working on one mutable TextLineState:
 * they read lineStart, text and format, and write lineEnd and runs, while TextLayout2 measures
 * widths. findBreakPosition asks the subclass's findWordEnd for the furthest index that fits, then
 * moves it back to a word boundary. applyTabStops then turns the chosen line into runs placed at
 * tab stops.
 */
package com.belvovio.viewer.internal.core.api.impl.common.linebreak;

import com.belvovio.viewer.internal.c.a.a.c.misc.CharHelper;
import com.belvovio.viewer.internal.c.a.a.c.text3.LayoutCallback;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLayout2;
import com.belvovio.viewer.internal.c.a.a.c.text3.TextLineState;

public abstract class LineBreaker implements LayoutCallback
{
    private TextLayout2 measurer;
    protected TextLineState context;
    protected float maxWidth = -1;
    
    protected LineBreaker(TextLayout2 measurer, TextLineState context)
    {
        this.measurer = measurer;
        this.context = context;
        // Both fields must be set before this call, because computeMaxWidth reads context through
        // isUnlimitedWidth and uses the measurer; the width is fixed here once.
        this.maxWidth = computeMaxWidth(context);
    }
    
    /**
     * Example: text "hello world", lineStart 0, findWordEnd gives 8; end backs up over "ow" to 6,
     * since index 5 is a space, so the line is "hello " and the next one starts at "world".
     * Justified text skips the backing up.
     */
    protected int findBreakPosition(TextLineState context)
    {
        int wordEnd = findWordEnd(context);
        int end = wordEnd;
        
        // Did we not find a break point, or was no break point needed?
        if (end >= context.text.length())
        {
            return end;
        }
        
        // Check if we need to break next word.
        if (!measurer.fitsWidth(true))
        {
            return end;
        }
        
        // We're in the middle of a word, break before it instead
        if (!isJustified() && !CharHelper.isWhiteSpace(context.text.charAt(end)))
        {
            while (end > context.lineStart && isWordChar(context.text, end - 1))
            {
                end--;
            }
        }
        
        // Don't return a break position at or before the line start
        if (end <= context.lineStart)
        {
            // A single word wider than the line would back up to lineStart and give an empty line,
            // so the break falls back to mid-word.
            end = wordEnd;
        }
        
        // Include a following whitespace character in the line
        if (CharHelper.isWhiteSpace(context.text.charAt(end)))
        {
            // end is below the text length here, because the first check returned otherwise and
            // end never grows past wordEnd.
            end++;
        }
        
        return end;
    }

    protected abstract int findWordEnd(TextLineState context);
    
    protected int fitCharsWithinWidth(TextLineState context)
    {
        float width = maxWidth;
        
        return measurer.indexAtWidth(context.lineStart, width);
    }
    
    /**
     * Walks tab-separated segments from lineStart up to the newline, adding each segment's width
     * to xPos and then moving to the next tab stop; an overflowing segment is cut where the width
     * left after xPos runs out.
     */
    protected int findTabBreak(TextLineState context)
    {
        int end = context.text.indexOf(context.newline, context.lineStart);
        
        if (end == -1)
        {
            end = context.text.length();
        }
        
        float width = maxWidth;
        float xPos = 0;
        int tabbed = 0;
        int start = context.lineStart;
        int nextTab = context.text.indexOf("\t", start);
        
        while (nextTab != -1 && nextTab < end)
        {
            if (nextTab == start)
            {
                xPos = Math.max(xPos, getTabStop(context, tabbed++));
            }
            else
            {
                float width2 = measurer.measureRange(start, nextTab);
                
                if (xPos + width2 > width)
                {
                    return measureFit(start, xPos, width);
                }
                
                xPos += width2;
                xPos = Math.max(xPos, getTabStop(context, tabbed++));
            }
            
            if (xPos > width)
            {
                // A tab stop that itself lies past the width ends the line right after that tab.
                return nextTab + 1;
            }
            
            start = nextTab + 1;
            nextTab = context.text.indexOf("\t", start);
        }
        
        return measureFit(start, xPos, width);
    }
    
    private int measureFit(int start, float baseX, float width)
    {
        return measurer.indexAtWidth(start, width - baseX);
    }
    
    /**
     * Stops are cumulative intervals after the indent, and the last interval repeats beyond the
     * array: indent 10, tabStops {20, 30}, tabbed 2 gives 10 + 20 + 30 + 30 = 90.
     */
    protected float getTabStop(TextLineState context, int tabbed)
    {
        float xPos = context.indent;
        
        for (int i = 0; i <= tabbed; i++)
        {
            if (i >= context.tabStops.length)
            {
                xPos += context.tabStops[context.tabStops.length - 1];
            }
            else
            {
                xPos += context.tabStops[i];
            }
        }
        
        return xPos;
    }
    
    /**
     * Adds one run per non-empty segment at the x where the previous tab left off; a segment
     * reaching past its stop pushes the next one further instead of overlapping, and consecutive
     * tabs each use up a stop.
     */
    protected void applyTabStops(int end)
    {
        int start = context.lineStart;
        float xPos = 0;
        int tabs = 0;
        int nextTab = context.text.indexOf("\t", context.lineStart);
    
        while (nextTab != -1 && nextTab < end)
        {
            if (start < nextTab)
            {
                context.addRun(start, nextTab, xPos);
                xPos = Math.max(getTabStop(context, tabs), xPos + measurer.measureRange(start, nextTab));
            }
            else
            {
                xPos = Math.max(getTabStop(context, tabs), xPos);
            }
            
            start = nextTab + 1;
            nextTab = context.text.indexOf("\t", start);
            tabs++;
        }
        
        if (start < end)
        {
            context.addRun(start, end, xPos);
        }
    }

    private float computeMaxWidth(TextLineState context)
    {
        if (isUnlimitedWidth())
        {
            return Integer.MAX_VALUE;
        }
        else
        {
            // Flooring at the widest character of the text keeps the width from being narrower
            // than a single character.
            return Math.max(measurer.getAvailableWidth(context.width), computeMaxCharWidth(context));
        }
    }
    
    private float computeMaxCharWidth(TextLineState context)
    {
        float max = 0;

        for (int i = 0; i < context.text.length(); i++)
        {
            max = Math.max(max, measurer.measureRange(i, i + 1));
        }

        return max;
    }

    protected boolean isUnlimitedWidth()
    {
        // Zero, NaN, infinite and Integer.MAX_VALUE widths all mean the line is not wrapped.
        return context.width == 0 ||
                Float.isNaN(context.width) ||
                Float.isInfinite(context.width) ||
                context.width == Integer.MAX_VALUE;
    }
    
    private boolean isWordChar(String s, int i)
    {
        return !CharHelper.isWhiteSpace(s.charAt(i));
    }

    protected boolean hasTabLeader()
    {
        return context.format != null && context.format.hasTabLeader();
    }

    protected boolean isJustified()
    {
        return context.format != null && context.format.isJustified();
    }
}
