/*
 * Grid cell bounded by four edges and placed in a tree of cells, carrying a content group plus
 * visibility and mark flags. Its bounds are computed once in the constructor from the edges'
 * extreme points.
 */
package com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.ShapeGroup;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.util.LinkedList;
import java.util.List;

public class Cell
{
    private boolean visible = true;
    private ShapeGroup content;
    private Rectangle2 bounds = new Rectangle2();
    private Edge left, right, top, bottom;
    private boolean marked;
    private Cell parent = null;

    private final List<Cell> children = new LinkedList<Cell>();
    /**
     * Fixed by the constructor and not derived from whether children were added.
     */
    private final boolean leaf;


    /**
     * Also sets the child's parent to this cell; adding the same child twice lists it twice.
     */
    public void addChild(Cell child)
    {
        children.add(child);
        child.parent = this;
    }

    public Cell getChild(int index)
    {
        return children.get(index);
    }


    public int getChildCount()
    {
        return children.size();
    }


    public boolean isLeaf()
    {
        return leaf;
    }


    public Edge getRight()
    {
        return right;
    }


    public Edge getBottom()
    {
        return bottom;
    }


    public Cell(Edge left, Edge top, Edge right, Edge bottom, boolean leaf)
    {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.leaf = leaf;
        // Takes the left edge's smallest X, the top edge's smallest Y, the right edge's largest X
        // and the bottom edge's largest Y. The result is copied into this cell's own rectangle,
        // and all four edges must be non-null.
        Rectangle2.of(left.getMinX().getX(), top.getMinY().getY(), right.getMaxX().getX(), bottom.getMaxY().getY()).copyTo(
                this.bounds);
    }

    /**
     * Returns the cell's own rectangle, so changes made through it alter the cell's bounds.
     */
    public Rectangle2 getBounds()
    {
        return bounds;
    }


    /**
     * Throws until setContent has been given a non-null group.
     */
    public ShapeGroup getContent()
    {
        if (content == null)
        {
            throw new ArgumentNullException("Please report exception.");
        }
        return content;
    }

    public void setContent(ShapeGroup value)
    {
        content = value;
    }

    public boolean isVisible()
    {
        return visible;
    }


    public void setVisible(boolean isVisible)
    {
        visible = isVisible;
    }


    public boolean isMarked()
    {
        return marked;
    }

    public void setMarked(boolean value)
    {
        marked = value;
    }

}
