/*
 * Wraps another paint node so a subclass can override some calls while node lookup, the enter and
 * exit hooks and painter creation still reach the wrapped node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painting2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;

// Forwards every call to the wrapped node.
public abstract class DelegatingPaintNode extends PaintNode
{
    private final PaintNode inner;

    public DelegatingPaintNode(PaintNode inner)
    {
        // The base keeps a null node, but getNode is overridden, so the inherited dispose disposes
        // the wrapped node's document.
        super(null);
        this.inner = inner;
    }

    @Override
    public Document2 getNode()
    {
        return inner.getNode();
    }

    @Override
    public void onEnter(RenderContext2 context)
    {
        inner.onEnter(context);
    }

    @Override
    public void onExit(RenderContext2 context)
    {
        inner.onExit(context);
    }

    @Override
    public Enumerable<Painter> createPainters(RenderContext2 context, PaintNode parent)
    {
        // When this is reached through the inherited collectPainters, parent is this wrapper, not
        // the inner node.
        return inner.createPainters(context, parent);
    }
}
