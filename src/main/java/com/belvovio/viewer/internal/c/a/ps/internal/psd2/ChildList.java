package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

// A ChildList class is a list of child nodes that starts with one default node.
class ChildList extends com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable<com.belvovio.viewer.internal.c.a.ps.internal.textstyles.ShapeNode>
{
    final ChildListHolder parent;

    // Creates an instance of the ChildList class.
    ChildList(ChildListHolder parent)
    {
        this.parent = parent;
        this.add(new com.belvovio.viewer.internal.c.a.ps.internal.textstyles.ShapeNode());
    }
}
