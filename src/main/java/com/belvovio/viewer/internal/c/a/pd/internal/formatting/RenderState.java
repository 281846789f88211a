/*
 * Holds per-node rendering data: a string attribute map, an optional parent node, a line-breaking
 * item collection and a locked flag, each exposed through plain accessors.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class RenderState
{
    private Dictionary3<String, String> attributes = new Dictionary3<String, String>();
    /**
     * Only stored and reported; no method here checks it before changing state.
     */
    private boolean locked = false;

    public Dictionary3<String, String> getAttributes()
    {
        return attributes;
    }

    public RenderNode getParent()
    {
        return parent;
    }

    public void setParent(RenderNode value)
    {
        parent = value;
    }

    /**
     * Stays null until setParent is called.
     */
    protected RenderNode parent;
    protected LineBreaker items = new LineBreaker();

    public LineBreaker getItems()
    {
        return items;
    }

    public void setLocked(boolean value)
    {
        locked = value;
    }

    public boolean isLocked()
    {
        return locked;
    }
}
