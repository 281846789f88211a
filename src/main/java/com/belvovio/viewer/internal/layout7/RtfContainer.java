/*
 * A styled source node that holds an owner filter and an ordered list of child sources. deepCopy
 * copies the children one by one into a fresh list, so the copy shares no list with the original.
 * setSource hands the same writer to this node and then to each child, in list order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;

import java.util.ArrayList;

class RtfContainer extends StyledSource
{
    public RtfContainer(NodeFilter2 owner)
    {
        this(owner, new RtfOptions());
    }
    
    public RtfContainer(NodeFilter2 owner, RtfOptions options)
    {
        children = new ArrayList<StyledSource>();
        setSettings(options);
        this.owner = owner;
    }
    
    @Override
    public final StyledSource deepCopy()
    {
        // The cast relies on super.deepCopy returning an RtfContainer.
        final RtfContainer copy = (RtfContainer)super.deepCopy();
        if (children != null) {
            copy.children = new ArrayList<StyledSource>(children.size());
            for (final StyledSource child : children) {
                copy.addChild(child.deepCopy());
            }
        }
        return copy;
    }
    
    final void addChild(StyledSource child)
    {
        ListUtil.add(children, child);
    }
    
    final ArrayList<StyledSource> getChildren()
    {
        return children;
    }
    
    final NodeFilter2 getOwner()
    {
        return owner;
    }
    
    public final boolean isMarked()
    {
        return marked;
    }
    
    public final void setMarked(boolean value)
    {
        marked = value;
    }
    
    @Override
    public final void setSource(RtfVisitor writer)
    {
        super.setSource(writer);
        // Each child gets the writer through its own setSource, so child containers pass it on in
        // turn.
        for (final StyledSource child : children) {
            final StyledSource source = child;
            source.setSource(writer);
        }
    }
    
    private ArrayList<StyledSource> children;
    private NodeFilter2 owner;
    private boolean marked;
}
