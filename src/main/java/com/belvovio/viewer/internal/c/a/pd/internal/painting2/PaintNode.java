/*
 * Base type of a paint tree node that holds a document and offers enter and exit hooks around
 * painting. Subclasses build painters from a render context, and disposing the node disposes its
 * document.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.painting2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.rendering.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

public abstract class PaintNode implements Disposable
{
    private Document2 node;

    public PaintNode(Document2 document)
    {
        setNode(document);
    }

    public Document2 getNode()
    {
        return node;
    }

    private void setNode(Document2 value)
    {
        this.node = value;
    }

    /**
     * Both hooks do nothing here, so a subclass overrides only the ones it needs.
     */
    public void onEnter(RenderContext2 context)
    {
    }
    public void onExit(RenderContext2 context)
    {
    }

    /**
     * Starts painter creation with this node as its own parent.
     */
    public Enumerable<Painter> collectPainters(RenderContext2 context)
    {
        return createPainters(context, this);
    }

    public abstract Enumerable<Painter> createPainters(RenderContext2 context, PaintNode parent);

    @Override
    public void dispose()
    {
        // A node built with a null document has nothing to dispose.
        if (getNode() != null)
        {
            getNode().dispose();
        }
    }
}
