package com.belvovio.viewer.internal.c.a.t.b.layout;

import com.belvovio.viewer.internal.c.a.t.b.layout2.Node2;
import com.belvovio.viewer.internal.c.a.t.b.layout2.PageNode;
import com.belvovio.viewer.internal.c.a.t.b.layout2.SectionNode;
import com.belvovio.viewer.internal.c.a.t.b.layout3.SweepItem;

/**
 * Recognition page context
 */
class PageContext
{
    /**
     * Holds a Y coordinate written by RecognizerBase.updateCoordinates and stays 0 until then.
     */
    private float scaleFactor = 0.0f;
    private boolean flagged = false;
    private float offset = 0.0f;
    private Node2 currentNode;
    private SweepItem currentItem;
    /**
     * Stays 0 until setHeight is called. updateCoordinates passes it to offsetPoint.
     */
    private float height;
    private int pageIndex = 0;
    private SectionNode layoutTree;

    /**
     * Initializes a new instance of the {@link PageContext} class.
     *
     * @param root Layout for the page.
     */
    public PageContext(SectionNode root)
    {
        layoutTree = root;
    }

    /**
     * Gets the layout tree.
     */
    public SectionNode getLayoutTree()
    {
        return layoutTree;
    }

    /**
     * Gets the current node.
     */
    public Node2 getCurrentNode()
    {
        return currentNode;
    }

    /**
     * Sets the current node.
     */
    public void setCurrentNode(Node2 value)
    {
        currentNode = value;
    }

    /**
     * Gets the current item.
     */
    public SweepItem getCurrentItem()
    {
        return currentItem;
    }

    /**
     * Sets the current item.
     */
    public void setCurrentItem(SweepItem value)
    {
        currentItem = value;
    }

    /**
     * Gets the scale factor.
     */
    public float getScaleFactor()
    {
        return scaleFactor;
    }

    /**
     * Sets the scale factor.
     */
    public void setScaleFactor(float value)
    {
        scaleFactor = value;
    }

    /**
     * Gets a value indicating whether this instance is flagged.
     */
    public boolean isFlagged()
    {
        return flagged;
    }

    /**
     * Sets a value indicating whether this instance is flagged.
     */
    public void setFlagged(boolean value)
    {
        // PageProcessor sets this from the grayscale option.
        flagged = value;
    }

    /**
     * Gets the offset.
     */
    public float getOffset()
    {
        return offset;
    }

    /**
     * Sets the offset.
     */
    public void setOffset(float value)
    {
        offset = value;
    }

    /**
     * Gets the height of the page.
     */
    public float getHeight()
    {
        return height;
    }

    /**
     * Sets the height of the page.
     */
    public void setHeight(float value)
    {
        height = value;
    }

    /**
     * Gets the page index.
     */
    public int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Sets the page index.
     */
    public void setPageIndex(int value)
    {
        // PageProcessor stores the layout mode here.
        pageIndex = value;
    }

    /**
     * Gets the last node.
     */
    public Node2 getLastNode()
    {
        // Requires the last layer to have at least one child.
        PageNode last = getLastLayer();
        return last.childAt(last.childCount() - 1);
    }

    /**
     * Gets the last layer.
     */
    public PageNode getLastLayer()
    {
        // Requires the tree to have at least one child. The last child must be a PageNode, or the
        // cast throws ClassCastException.
        return (PageNode) layoutTree.childAt(layoutTree.childCount() - 1);
    }

    /**
     * Release this instance.
     */
    void release()
    {
        // The tree is shared with PageProcessor through the constructor argument. After release
        // the node getters return null, and a second call throws NullPointerException.
        layoutTree.release();
        layoutTree = null;
        currentNode = null;
        currentItem = null;
    }
}
