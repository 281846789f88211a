/*
 * Holds the horizontal and vertical offsets, depth and level of one laid-out element, taking their
 * starting values from the wrapped LayoutElement, its style and its parent. The constructor sets
 * every field in one pass. To set the depth, it walks up the node tree to the nearest ContainerBox
 * ancestor. Subclasses then adjust the line and block offsets through the setters. Block offsets
 * are mirrored into the context, while left offsets are written only to the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.floats;

import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ContainerBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public abstract class LayoutBox
{
    private LayoutElement context;
    private int leftOffset;
    private int rightOffset;
    private int lineOffset;
    private int blockOffset;
    private int depth;
    private int level;
    /**
     * Nearest ContainerBox ancestor of the context, or null when the walk reaches the root without
     * finding one; its indent becomes the starting depth.
     */
    private ContainerBox floatContainer;

    public LayoutElement getContext()
    {
        return this.context;
    }

    public ContainerBox getFloatContainer()
    {
        return this.floatContainer;
    }


    public LayoutBox(LayoutElement ctx)
    {
        this.lineOffset = 0;
        this.blockOffset = 0;
        this.depth = 0;
        this.floatContainer = null;
        this.context = ctx;
        this.leftOffset = this.context.getLeftOffset();
        this.level = this.context.getLevel();
        this.rightOffset = this.context.getStyle().getRightOffset();
        // A zero right offset from the style is replaced by the parent element's default right
        // offset.
        if (this.rightOffset == 0)
        {
            this.rightOffset = this.context.getParentElement().getDefaultRightOffset();
        }
        // With no container ancestor, the depth comes from the root style's split depth instead of
        // a container indent.
        this.floatContainer = findFloatContainer(ctx);
        if (this.floatContainer != null)
        {
            this.depth = this.floatContainer.getIndent();
        }
        else
        {
            this.depth = ctx.getFormat().getRootStyle().getSplitLevel().getSplitDepth();
        }
    }

    public void arrange(LayoutBox prevLine, int depth, int h)
    {
    }

    public int getLineOffset()
    {
        return this.lineOffset;
    }

    public void setLineOffset(int value)
    {
        this.lineOffset = value;
    }

    public int getTotalHeightContext()
    {
        return this.context.getTotalHeight();
    }

    public void setLeftOffset(int h)
    {
        // Writes only to the context; the leftOffset field read by getTotalWidth and
        // getLeftOffsetValue keeps its constructor value.
        this.context.setOffsetValue(h);
    }

    public int getBlockOffset()
    {
        return this.blockOffset;
    }

    public void setBlockOffset(int value)
    {
        this.blockOffset = value;
        // The field and the context are both updated, so each holds the same block offset
        // afterwards.
        this.context.setBlockOffsetValue(value);
    }

    public int getLeftOffsetValue()
    {
        return this.leftOffset;
    }

    public int getRightOffset()
    {
        return this.rightOffset;
    }

    public int getTotalWidth()
    {
        // For example, a blockOffset of 30 and a leftOffset of 12 give 42.
        return this.blockOffset + this.leftOffset;
    }

    public int getLineTotal()
    {
        return this.lineOffset + this.rightOffset;
    }

    public int getDepth()
    {
        return this.depth;
    }

    public void setDepth(int value)
    {
        this.depth = value;
    }

    public int getLevel()
    {
        return this.level;
    }

    // Walks up the ancestors until the nearest container box is found
    private ContainerBox findFloatContainer(LayoutNode node)
    {
        // The search starts at the parent, so the node itself is never returned even if it is a
        // ContainerBox; a node with no parent ends the walk with null.
        LayoutNode parent = node.getParent();
        if (parent == null)
        {
            return null;
        }
        // A non-null result ends the search; otherwise the recursion continues one level higher.
        ContainerBox container = TypeHelper.asType(parent, ContainerBox.class);
        if (container != null)
        {
            return container;
        }
        return findFloatContainer(parent);
    }
}
