/*
 * A tree node holding a label, an index and layout measures such as edges, baseline, ascent and
 * descent. Size is derived: a leaf reports its own stored size, while a node with children reports
 * the sum of its children's sizes, computed recursively. getLeaves gathers the leaf nodes under a
 * node in depth-first order. The children list is untyped and every element is cast to LayoutNode,
 * so it must hold only LayoutNode objects.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

class LayoutNode {
    private int index;
    int depth = 0;
    private double size;
    private double top;
    private double bottom;
    private double right;
    private double left;
    private double baseline;
    private double ascent;
    private double descent;
    private String label;
    /**
     * A null list and an empty list both mark a leaf.
     */
    ArrayList children;
    LabelTree renderer;
    /**
     * depth, renderer and parent are not updated by this class when children are added.
     */
    LayoutNode parent;

    int getIndex()
    {
        return this.index;
    }

    void setIndex(int value)
    {
        this.index = value;
    }

    String getLabel()
    {
        return this.label;
    }

    void setLabel(String value)
    {
        this.label = value;
    }

    /**
     * Recomputed on every call with no caching, and a parent's own stored size is ignored. For
     * example, a leaf of size 2 plus a node whose two leaves are 1.5 each gives 2 + 3 = 5,
     * whatever size was stored on the parent.
     */
    double getSize()
    {
        if (this.children == null || this.children.size() == 0)
            return this.size;
        // a node with children takes the sum of their sizes
        double size = 0;
        Iterator iterator = this.children.iterator();
        while (iterator.hasNext())
        {
            LayoutNode node = (LayoutNode)iterator.next();
            size += node.getSize();
        }
        return size;
    }

    void setSize(double value)
    {
        this.size = value;
    }

    double getTop()
    {
        return this.top;
    }

    void setTop(double value)
    {
        this.top = value;
    }

    double getBottom()
    {
        return this.bottom;
    }

    void setBottom(double value)
    {
        this.bottom = value;
    }

    double getRight()
    {
        return this.right;
    }

    void setRight(double value)
    {
        this.right = value;
    }

    double getLeft()
    {
        return this.left;
    }

    void setLeft(double value)
    {
        this.left = value;
    }

    double getBaseline()
    {
        return this.baseline;
    }

    void setBaseline(double value)
    {
        this.baseline = value;
    }

    double getAscent()
    {
        return this.ascent;
    }

    void setAscent(double value)
    {
        this.ascent = value;
    }

    double getDescent()
    {
        return this.descent;
    }

    void setDescent(double value)
    {
        this.descent = value;
    }

    ArrayList getLeaves()
    {
        ArrayList leaves = new ArrayList();
        // A leaf returns a list holding only itself.
        this.collectLeaves(leaves, this);
        return leaves;
    }

    /**
     * Children are visited in list order and each subtree is finished before the next, so leaves
     * come out left to right. A cycle in the tree would recurse until the stack overflows.
     */
    private void collectLeaves(ArrayList leaves, LayoutNode node)
    {
        if (node.children == null || node.children.size() == 0)
        {
            leaves.add(node);
        }
        else
        {
            Iterator iterator = node.children.iterator();
            while (iterator.hasNext())
            {
                LayoutNode childNode = (LayoutNode)iterator.next();
                this.collectLeaves(leaves, childNode);
            }
        }
    }
}
