/*
 * Layout node that draws the grid or edge lines of an owner node and positions them along the
 * owner's edges. Each update first clears the children and sizes itself as a one-unit-thick strip,
 * vertical for text shapes and horizontal otherwise. It then creates one LineShape per left edge
 * unless the column setting is 2, and one per right edge unless the row setting is 2. Each line's
 * offset along the strip comes from the edge list, and its offset across the strip comes from
 * computeOffset. That offset depends on the column or row setting together with the parent's fill
 * flag and series index.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class LineEndDecorator extends LayoutNode2
{
    /**
     * All settings, edge lists and drawing go through this owner's context.
     */
    protected BaseLayoutNode owner;

    LineEndDecorator(BaseLayoutNode owner)
    {
        this.owner = owner;
        // Visibility is decided once, at construction, from the owner's settings.
        if (!this.owner.getContext().getSettings().isVisible()) {
            setVisible(false);
        }
    }

    @Override
    public int getDepthPriority() {
        return 3;
    }

    @Override
    protected void beforeUpdate(FloatSize size)
    {
        // Removing the children means each update rebuilds the lines from the current edge lists
        // instead of adding more to the old ones.
        removeAllChildren();
        // Text shapes get a 1-wide, full-height strip, and other shapes get a full-width, 1-high
        // strip.
        setWidth(this.owner.isTextShape() ? 1.0F : size.getWidth());
        setHeight(this.owner.isTextShape() ? size.getHeight() : 1.0F);
    }

    @Override
    protected void onUpdate(FloatSize size)
    {
        // A column setting of 2 suppresses the left-edge lines entirely.
        if (getOwner().getContext().getSettings().getColumnCount() != 2)
        {
            ItemList edges = this.owner.getLeftEdges();

            for (int i = 0; i < edges.size(); i++)
            {
                LineShape line = new LineShape(getOwner(), true);
                line.update(size);

                // For text shapes the edge value positions the line vertically and computeOffset
                // positions it horizontally; for other shapes the roles are swapped.
                if (this.owner.isTextShape())
                {
                    line.setOffsetX(computeOffset(line));
                    line.setOffsetY(((Float)edges.get_Item(i)).floatValue());
                }
                else
                {
                    line.setOffsetX(((Float)edges.get_Item(i)).floatValue());
                    line.setOffsetY(computeOffset(line));
                }

                addChild(line);
            }
        }

        // Mirrors the block above for the right edges, gated by the row setting instead.
        if (getOwner().getContext().getSettings().getRowCount() != 2)
        {
            ItemList edges = this.owner.getRightEdges();

            for (int i = 0; i < edges.size(); i++)
            {
                LineShape line = new LineShape(getOwner(), false);
                line.update(size);

                if (this.owner.isTextShape())
                {
                    line.setOffsetX(computeOffset(line));
                    line.setOffsetY(((Float)edges.get_Item(i)).floatValue());
                }
                else
                {
                    line.setOffsetX(((Float)edges.get_Item(i)).floatValue());
                    line.setOffsetY(computeOffset(line));
                }

                addChild(line);
            }

        }

        // Each newly added line is marked pending so it is processed again after being placed.
        for (LayoutNode2 child : getChildren())
        {
            child.markPending();
        }
    }

    // Shifts the line so that it is centred on, or aligned to one side of, its position
    protected final float computeOffset(LineShape line) {
        // Lines for which isStartsAtEnd is true are governed by the column setting, and all others
        // by the row setting.
        int style = line.isStartsAtEnd() ? this.owner.getContext().getSettings().getColumnCount() : this.owner.getContext().getSettings().getRowCount();

        boolean leading = false;
        boolean trailing = false;
        boolean[] leadingRef = new boolean[1];

        boolean[] trailingRef = new boolean[1];

        setFlags(style, leadingRef, trailingRef);

        leading = leadingRef[0];
        trailing = trailingRef[0];

        // f is the line's thickness across the strip: its width for text shapes and its height
        // otherwise.
        float f = this.owner.isTextShape() ? line.getWidth52() : line.getHeight46();

        // Setting 0 centres the line on its position; for example, f = 4 gives an offset of -2.
        if (style == 0)
        {
            return -f / 2.0F; }
        // Trailing is tested before leading, and setFlags never sets both. Settings other than 0,
        // 1 and 3 leave both false and give an offset of 0.
        if (trailing)
        {
            return this.owner.isTextShape() ? -f : 0.0F; }
        if (leading)
        {
            return this.owner.isTextShape() ? 0.0F : -f;
        }

        return 0.0F;
    }

    // The parent's fill and series index swap the side the line is aligned to
    private void setFlags(int style, boolean[] leading, boolean[] trailing)
    {
        // Without a parent, filled is false and the series-index check is skipped.
        boolean filled = (getOwner().getParent9() != null) && (getOwner().getParent9().getContext().getSettings().isFilled());
        // After the swaps, setting 1 ends up leading when filled equals (series index == 1), and
        // trailing otherwise. For example, not filled with series 0 gives leading, and filled with
        // series 0 gives trailing. Setting 3 is the exact mirror: it is trailing when the two
        // conditions agree.
        switch (style)
        {
            case 1:
                leading[0] = true;

                if (filled)
                {
                    leading[0] = false;
                    trailing[0] = true;
                }
                if ((getOwner().getParent9() != null) && (getOwner().getParent9().getContext().getSettings().getSeriesIndex() == 1)) {
                    if (filled)
                    {
                        leading[0] = true;
                        trailing[0] = false;
                    }
                    else
                    {
                        leading[0] = false;
                        trailing[0] = true;
                    }
                }
                break;
            case 3:
                trailing[0] = true;

                if (filled)
                {
                    trailing[0] = false;
                    leading[0] = true;
                }
                if ((getOwner().getParent9() != null) && (getOwner().getParent9().getContext().getSettings().getSeriesIndex() == 1)) {
                    if (!filled)
                    {
                        leading[0] = true;
                        trailing[0] = false;
                    }
                    else
                    {
                        leading[0] = false;
                        trailing[0] = true;
                    }
                }
                break;
        }
    }

    @Override
    protected void applyTransform(FloatSize size)
    {
    }

    @Override
    protected void prepareRender()
    {
        // Text shapes draw a vertical line of the node's height from its absolute position, and
        // other shapes draw a horizontal line of its width.
        if (this.owner.isTextShape())
            this.owner.getContext().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX(), getAbsoluteY() + getHeight46());
        else
            this.owner.getContext().drawLine(getAbsoluteX(), getAbsoluteY(), getAbsoluteX() + getWidth52(), getAbsoluteY());
    }

    public final BaseLayoutNode getOwner()
    {
        return this.owner;
    }
}
