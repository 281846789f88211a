/*
 * Holds the settings for one layout call: a source node, a rectangle filled from the caller's
 * bounds, a required handler, an index and ascending/strict flags fixed at construction, plus
 * finished and reversed flags. Only finished can be changed after construction, through
 * setFinished; reversed is set only by the four-argument constructor.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

final class LayoutContext
{
    private boolean finished;
    private boolean reversed;
    private final boolean ascending;
    private final LayoutNode source;
    private final PageState2 handler;
    private final int index;
    /**
     * Allocated once and filled from the constructor's bounds through copyTo. getBuffer returns
     * this same instance, so a caller that changes it changes this context's rectangle.
     */
    private final FloatRectangle buffer = new FloatRectangle();
    private final boolean strict;

    public LayoutContext(LayoutNode linkedNode, FloatRectangle bounds, PageState2 handler)
    {
        // Index 0, not ascending, strict.
        this(linkedNode, bounds.copy(), handler, 0, false, true);
    }

    public LayoutContext(LayoutNode linkedNode, FloatRectangle bounds, PageState2 handler, boolean reversed)
    {
        // Unlike the three-argument form, this context is not strict. The delegated constructor
        // leaves reversed false, so it is assigned afterwards.
        this(linkedNode, bounds.copy(), handler, 0, false, false);
        this.reversed = reversed;
    }

    public LayoutContext(LayoutNode source, FloatRectangle bounds, PageState2 handler, int index, boolean isAscending, boolean isStrict)
    {
        // Only handler is checked here; a null bounds fails earlier, when bounds.copy() or
        // bounds.copyTo is called on it.
        if (handler == null)
        {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[] { }));
        }
        this.source = source;
        bounds.copyTo(this.buffer);
        this.handler = handler;
        this.index = index;
        this.ascending = isAscending;
        this.strict = isStrict;
    }

    public final boolean isAscending()
    {
        return ascending;
    }

    public final LayoutNode getSource()
    {
        return source;
    }

    public final PageState2 getHandler()
    {
        return handler;
    }

    public final int getIndex()
    {
        return index;
    }

    public final FloatRectangle getBuffer()
    {
        return buffer;
    }

    public final boolean isStrict()
    {
        return strict;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void setFinished(boolean value)
    {
        finished = value;
    }

    public final boolean isReversed()
    {
        return reversed;
    }
}
