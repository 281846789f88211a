/*
 * Arranges child elements in a vertical stack inside the block's inner rectangle and places each
 * one horizontally by an alignment code: 0 left, 1 center, 2 right, 3 justified. add puts a new
 * child directly below the existing ones and then aligns it. removeAt shifts later children up to
 * close the gap. Moving the block moves every child by the same offset. The reported size is the
 * fixed width and a height summed from the children plus margins, and toApsNodes puts the owner's
 * renderer nodes ahead of the children's nodes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Margin2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.painters.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public abstract class AlignedBlock extends ElementCollection {
    protected ShapeStyle layoutContext;
    /**
     * Fixed at construction; getSize reports it as the width whatever the children measure.
     */
    protected float width;
    /**
     * Supplies the renderer that toApsNodes asks for leading and trailing nodes.
     */
    protected LayoutBuilder owner;
    /**
     * Alignment code applied to each child as it is added; it starts at 0, which is left.
     */
    protected int alignment;

    protected AlignedBlock(float width, Margin2 margins, LayoutBuilder owner) {
        this.width = width;
        copyMarginTo(margins.copy());
        this.owner = owner;
        this.alignment = 0;
    }

    @Override
    public SizeF2 getSize() {
        return new SizeF2(this.width, this.getTotalHeight());
    }

    public float getTotalHeight() {
        return this.sumChildHeights() + this.getMargin().left + this.getMargin().bottom;
    }

    public float sumChildHeights() {
        float totalHeight = 0;
        for (BaseElement il : this) {
            totalHeight += il.getSize().getHeight();
        }
        return totalHeight;
    }

    /**
     * Adds up the widths of all children, as if they were laid side by side; an empty block gives
     * 0.
     */
    public float sumChildWidths() {
        float maxWidth = 0;
        for (BaseElement il : this) {
            maxWidth += il.getSize().getWidth();
        }
        return maxWidth;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        // Re-positions every existing child with the new code; children added later pick it up in
        // add.
        for (int i = 0; i < this.size(); i++) {
            this.alignChildAt(i, this.alignment);

        }
    }

    public void alignChildAt(int index, int alignment) {
        this.alignChild(this.itemAt(index), alignment);
    }

    public void alignChild(BaseElement child, int alignment) {
        // Horizontal positions are measured within the inner rectangle's container, and every case
        // keeps the child's current y.
        Rectangle2 innerRect = this.getInnerRect().getContainer();

        switch (alignment) {
            case 0: // left
                PointF2 pf = new PointF2(innerRect.getLeft(), child.getLocation().getY());
                child.copyLocationTo(pf);
                break;
            case 1: // center
                // Centers by halving the spare width: inner left 10, width 200 and child width 50
                // give x = 10 + 75 = 85. A child wider than the rectangle gets negative spare and
                // starts left of it.
                pf = new PointF2(innerRect.getLeft() + (innerRect.getWidth() - child.getSize().getWidth()) / 2.0f, child.getLocation().getY());
                child.copyLocationTo(pf);
                break;
            case 2: // right
                // The right edges line up: with the same numbers x = 10 + 150 = 160.
                pf = new PointF2(innerRect.getLeft() + (innerRect.getWidth() - child.getSize().getWidth()), child.getLocation().getY());
                child.copyLocationTo(pf);
                break;
            case 3: // justified
                pf = new PointF2(innerRect.getLeft(), child.getLocation().getY());
                child.copyLocationTo(pf);

                // Only text lines are stretched to the full inner width; other children are just
                // placed at the left edge.
                TextLine tl = TypeHelper.as(child,TextLine.class);
                if (tl != null) {
                    tl.fitToWidth(innerRect.getWidth());
                }

                break;
            // Any other code leaves the child where it is.
            default:
                break;
        }
    }

    @Override
    public BaseElement add(BaseElement child) {
        BaseElement added = null;

        // here we obtain coordinates of free space where we should place new child
        Rectangle2 innerRect = this.getInnerRect().getContainer();
        // Computed before super.add, so the sum covers only earlier children: with inner top 5 and
        // children of heights 10 and 20, the new child lands at y = 35.
        PointF2 location = new PointF2(innerRect.getLeft(), innerRect.getTop() + this.sumChildHeights());

        // add the child into the list
        added = super.add(child);
        added.copyLocationTo(location.copy());
        // Only x changes here; the stacked y set just above is kept.
        this.alignChild(added, this.alignment);
        return added;
    }

    @Override
    public BaseElement insert(int index, BaseElement item) {
        GenericList<BaseElement> backup = new GenericList<BaseElement>();
        for (BaseElement il : this) {
            backup.addItem(il);
        }
        this.clear();
        this.add(item);
        for (BaseElement il : backup) {
            this.add(il);
        }
        return item;
    }

    @Override
    public void removeAt(int index) {
        BaseElement child = this.itemAt(index);

        // Removing the last child needs no shift, since nothing lies below it.
        if (index < this.size() - 1) {
            // determine the pitch of vertical shift
            float dy = -this.getChildHeight(child);

            // move all following items behind the item which will be removed in order to keep the whole height consistent
            for (int i = index + 1; i < this.size(); i++) {
                // Each later child moves up by the removed child's height, so the stack keeps no
                // gap and the next add still lands right under the last child.
                this.itemAt(i).moveVertically(dy);
            }
        }

        // The shift runs before the removal because the loop reads the children by their current
        // indexes.
        super.removeAt(index);
    }


    protected float getChildHeight(BaseElement child) {
        return child.getSize().getHeight();
    }

    @Override
    public PointF2 getLocation() {
        return super.getLocation();
    }

    @Override
    public void copyLocationTo(PointF2 pt) {
        this.copyLocationInto(pt.copy());
    }

    @Override
    public void copyLocationInto(PointF2 pt) {
        // The offsets are taken before super updates the location, because afterwards they would
        // be zero. Moving from (10,20) to (15,50) gives dx 5 and dy 30, so a child at (12,40) goes
        // to (17,70).
        float dx = pt.getX() - this.getLocation().getX();
        float dy = pt.getY() - this.getLocation().getY();

        super.copyLocationInto(pt.copy());

        for (BaseElement il : this) {
            // get copy of child's location
            pt = il.getLocation().copy();
            // must be properly moved
            il.copyLocationInto(new PointF2(pt.getX() + dx, pt.getY() + dy));
        }
    }

    public AlignedBlock copy() {
        throw new NotSupportedException4();
    }

    @Override
    public ApsNode[] toApsNodes() {
        GenericList<ApsNode> apsNodes = new GenericList<ApsNode>();
        // Leading and trailing renderer nodes come first, then the nodes of the collection itself
        // from super.
        apsNodes.addRange(this.owner.getRenderer().leadingNodes(this));
        apsNodes.addRange(this.owner.getRenderer().trailingNodes(this));
        apsNodes.addRange(super.toApsNodes());
        ApsNode[] result = new ApsNode[apsNodes.size()];
        apsNodes.toArray(result);
        return result;
    }

    public ShapeStyle getLayoutContext() {
        return this.layoutContext;
    }

    /**
     * Only child blocks without a context of their own get the value; a child that already has one
     * keeps it, and its own children are not visited.
     */
    public void setLayoutContextRecursive(ShapeStyle value, boolean setToChildren) {
        this.layoutContext = value;

        if (setToChildren) {
            // pass the context down to child blocks that have none yet
            for (int i = 0; i < this.size(); i++) {
                AlignedBlock od = TypeHelper.as(this.itemAt(i), AlignedBlock.class);
                if (od != null && od.getLayoutContext() == null) {
                    od.setLayoutContextRecursive(value, setToChildren);
                }
            }
        }

    }

    /**
     * Sets only this block; children keep their contexts.
     */
    public void setLayoutContext(ShapeStyle value) {
        this.setLayoutContextRecursive(value, false);
    }

}
