package com.belvovio.viewer.internal.c.a.ps.internal.psd2;

// A ChildListHolder class is a node whose children are kept in a ChildList.
class ChildListHolder extends com.belvovio.viewer.internal.c.a.ps.internal.textstyles.ShapeNode
{
    final ResourceOwner owner;

    // Creates an instance of the ChildListHolder class.
    ChildListHolder(ResourceOwner owner)
    {
        this.owner = owner;
        this.setChildren(new ChildList(this));
    }
}
