/*
 * Frame layout that splits the items from getOutput by height. Items taller than the threshold or
 * the page's usable height go to a SpacedRowLayout constructed with this layout's sections, and
 * the rest are placed in this frame.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.geometry9.RectangleF2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.LayoutGroup;
import com.belvovio.viewer.internal.records2.ShapeTransform3;

abstract class ClippingLayoutBase extends FrameLayout
{
    private final float threshold;
    private final SpacedRowLayout overflowCollector;

    protected ClippingLayoutBase(
        SizeF2 pageSize,
        RectangleF2 pageMargins,
        float marginEps,
        float threshold)
    {
        super(pageSize.copy(), pageMargins.copy(), marginEps);
        this.threshold = threshold;
        this.overflowCollector = new SpacedRowLayout(getSections(), pageSize.copy(), pageMargins.copy());
    }

    @Override
    public Iterable<LayoutGroup> getSectionItems()
    {
        // maxWidth holds the usable height: the frame height minus the top and bottom margins.
        float maxWidth = getFrameSize().getHeight() - getMargins().top - getMargins().bottom;
        for (ShapeTransform3 child : getOutput().getSectionItems())
        {
            // A child overflows when its height is above the fixed threshold or above that usable
            // height; a child exactly equal to either limit stays in the frame.
            if (this.threshold < child.getSize().getHeight() || child.getSize().getHeight() > maxWidth)
            {
                this.overflowCollector.addElement(child);
            }
            else
            {
                placeElement(child);
            }
        }

        return getSections();
    }
}
