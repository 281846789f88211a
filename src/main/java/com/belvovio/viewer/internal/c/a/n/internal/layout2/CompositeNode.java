/*
 * Base for layout elements that own an ordered list of children. Each added child gets this node
 * as its parent, visits are passed to the children in list order, and freeing resources frees the
 * whole subtree before the node itself.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeNode extends Element2
{
    private List<Element2> children = new ArrayList<Element2>();

    @Override
    public void accept(NodeVisitor visitor)
    {
        // The composite makes no visitor call of its own; GroupNode wraps this loop with its
        // container start and end calls.
        for (int i = 0; i < children.size(); i++)
        {
            Element2 node = children.get(i);
            node.accept(visitor);
        }
    }

    public void insertChild(int index, Element2 item)
    {
        item.setParent(this);
        children.add(index, item);
    }

    public void addChild(Element2 item)
    {
        item.setParent(this);
        this.children.add(item);
    }

    void copyChildrenFrom(CompositeNode node)
    {
        // Iterating over an array copy keeps the loop independent of this list. The children get
        // this node as parent but stay in the source node's list as well.
        addChildren(node.children.toArray(new Element2[0]));
    }

    public void removeChild(Element2 item)
    {
        int index = children.indexOf(item);
        // An item that is not a child is ignored and keeps its parent.
        if (index == -1)
        {
            return;
        }

        item.setParent((Element2) null);
        children.remove(index);
    }

    public void addChildren(Element2[] items)
    {
        for (int i = 0; i < items.length; i++)
            addChild(items[i]);
    }

    public void clearChildren()
    {
        // Unlike removeChild, this leaves the cleared children's parent pointers as they were.
        this.children.clear();
    }

    public Element2 getChild(int index)
    {
        return this.children.get(index);
    }

    public int getChildCount()
    {
        return children.size();
    }

    @Override
    void freeResources()
    {
        // Returns at once once released is set. After freeing, children is null, so the child
        // methods must not be called again.
        if (released)
        {
            return;
        }

        for (Element2 node : this.children)
        {
            node.freeResources();
        }
        this.children.clear();
        children = null;

        super.freeResources();
    }
}
