/*
 * Places each non-floating child by subtracting an anchor offset from its stated position, and
 * grows the box's total width and height so they cover the children. performLayout recomputes
 * every child's placement on each call. It lays out child boxes first, lets an element that is an
 * EventListener change the offset, then adds insets and lets the element's own positive width or
 * height replace the totals. layoutChildren does the same placement only on its first call,
 * guarded by laidOut. On every call it also hands a pending layout to RendererHolder children,
 * splitting it when it does not fit, and leaves any remainder in the caller's one-element array.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;

class AlignmentLayout
		extends LayoutBox
{
    /**
     * Set after the first layoutChildren call, so later calls skip placement and only distribute
     * pending content; performLayout never reads it.
     */
    private boolean laidOut;

    public AlignmentLayout(ContentProvider provider)
    {
        super(provider);
        laidOut = false;
    }

    /**
     * Adds both side insets to each total; with no insets the totals stay as they are.
     */
    @Override
    protected void addInsets()
    {
        if (insets != null)
        {
            totalWidth += insets.getLeftInset() + insets.getRightInset();
            totalHeight += insets.getTopInset() + insets.getBottomInset();
        }
    }

    /**
     * pending[0] is both input and output. On return it holds whatever part of the pending layout
     * no RendererHolder child took, or null once a holder took the rest. pageArea is only passed
     * on to splitAt.
     */
    void layoutChildren(LayoutBox[] pending, PageAreaElement pageArea)
    {
        for (ShapeLayout child : children)
        {
            if (child.isFloating())
                continue;
            if (!laidOut)
            {
                // Child boxes are laid out first so their sizes are final before the anchor offset
                // uses them.
                if (TypeHelper.isInstance(child, LayoutBox.class))
                    ((LayoutBox) child).performLayout();
                float x, y;
                // Shift the position by the anchor point of the child
                switch (child.getAnchorType().getValue())
                {
                    // Example: a 40 by 20 child at (100, 50) keeps (100, 50) as its top-left
                    // corner in case 0, moves to (60, 30) in case 3, and to (80, 40) in case 4,
                    // which centres it on the given point.
                    case 0:
                        x = child.getPosition().getX();
                        y = child.getPosition().getY();
                        break;
                    case 1:
                        x = child.getPosition().getX() - child.getSize().getWidth() / 2f;
                        y = child.getPosition().getY() - child.getSize().getHeight();
                        break;
                    case 2:
                        x = child.getPosition().getX();
                        y = child.getPosition().getY() - child.getSize().getHeight();
                        break;
                    case 3:
                        x = child.getPosition().getX() - child.getSize().getWidth();
                        y = child.getPosition().getY() - child.getSize().getHeight();
                        break;
                    case 4:
                        x = child.getPosition().getX() - child.getSize().getWidth() / 2f;
                        y = child.getPosition().getY() - child.getSize().getHeight() / 2f;
                        break;
                    case 5:
                        x = child.getPosition().getX();
                        y = child.getPosition().getY() - child.getSize().getHeight() / 2f;
                        break;
                    case 6:
                        x = child.getPosition().getX() - child.getSize().getWidth();
                        y = child.getPosition().getY() - child.getSize().getHeight() / 2f;
                        break;
                    case 7:
                        x = child.getPosition().getX() - child.getSize().getWidth() / 2f;
                        y = child.getPosition().getY();
                        break;
                    case 8:
                        x = child.getPosition().getX() - child.getSize().getWidth();
                        y = child.getPosition().getY();
                        break;
                    default:
                        // Any anchor value outside 0 to 8 aborts the whole layout with an
                        // exception.
                        throw new ArgumentException3();
                }
                // The stored position includes the left and top insets, but the extent checks
                // below use the position without them. Negative coordinates are raised to zero for
                // those checks, so a child at x = -10 with width 40 needs a total width of 40.
                child.setPosition(new PointF2(insets.getLeftInset() + x, insets.getTopInset() + y));
                if (x < 0)
                    x = 0f;
                if (y < 0)
                    y = 0f;
                // Totals only grow here, to the child's far edge, and each new value is capped by
                // the available-size getter used in the min.
                if (totalWidth < x + child.getSize().getWidth())
                    totalWidth = MathHelper.min(getAvailableHeight(), x + child.getSize().getWidth());
                if (totalHeight < y + child.getSize().getHeight())
                    totalHeight = MathHelper.min(getAvailableWidth(), y + child.getSize().getHeight());
            }
            // Runs on every call, also after the first. RendererHolder children receive the
            // pending content in child order until it is used up.
            if (TypeHelper.isInstance(child, RendererHolder.class) && pending[0] != null)
            {
                // A pending layout that fits the area is assigned as a whole,
                // otherwise it is split at the height of the area
                if (pending[0].getSize().getHeight() > child.getSize().getHeight() ||
                    pending[0].hasOverlap())
                {
                    // Example: a pending layout 500 high and a holder 300 high give splitAt(300,
                    // pageArea). The first part goes to the holder and the second stays pending
                    // for the next holder or for the caller. Content that has overlap is split
                    // even when it fits.
                    ShapeLayout[] parts = pending[0].splitAt(child.getSize().getHeight(),
                            pageArea);
                    // A null result from splitAt means there is no split, so the whole pending
                    // layout goes to this holder and nothing remains.
                    if (parts != null)
                    {
                        ((RendererHolder) child).setRenderer(TypeHelper.cast(parts[0], LayoutBox.class));
                        pending[0] = TypeHelper.cast(parts[1], LayoutBox.class);
                    } else
                    {
                        ((RendererHolder) child).setRenderer(pending[0]);
                        pending[0] = null;
                    }
                } else
                {
                    ((RendererHolder) child).setRenderer(pending[0]);
                    pending[0] = null;
                }
            }
        }
        if (!laidOut)
        {
            laidOut = true;
        }
    }

    /**
     * Unlike layoutChildren, this places the children on every call. The anchor offset is held as
     * a size so that a listener can change it before it is applied.
     */
    @Override
    void performLayout()
    {
        for (ShapeLayout child : children)
        {
            if (child.isFloating())
                continue;
            if (TypeHelper.isInstance(child, LayoutBox.class))
                ((LayoutBox) child).performLayout();
            // Offset of the anchor point from the top-left corner of the child
            float w = 0;
            float h = 0;
            switch (child.getAnchorType().getValue())
            {
                case 0:
                    break;
                case 1:
                    w = child.getSize().getWidth() / 2f;
                    h = child.getSize().getHeight();
                    break;
                case 2:
                    h = child.getSize().getHeight();
                    break;
                case 3:
                    w = child.getSize().getWidth();
                    h = child.getSize().getHeight();
                    break;
                case 4:
                    w = child.getSize().getWidth() / 2f;
                    h = child.getSize().getHeight() / 2f;
                    break;
                case 5:
                    h = child.getSize().getHeight() / 2f;
                    break;
                case 6:
                    w = child.getSize().getWidth();
                    h = child.getSize().getHeight() / 2f;
                    break;
                case 7:
                    w = child.getSize().getWidth() / 2f;
                    break;
                case 8:
                    w = child.getSize().getWidth();
                    break;
                default:
                    throw new ArgumentException3();
            }
            PointF2 offset = new PointF2();
            SizeF2 offsetSize = new SizeF2(w, h);
            // When the child's element is an EventListener, adjust receives the point and the
            // offset size in one-element arrays and may replace them. The results are copied back,
            // so the subtraction below uses the adjusted offset.
            EventListener listener = TypeHelper.cast(child.getElement(), EventListener.class);
            if (listener != null)
            {
                PointF2[] ref1 = new PointF2[]{offset};
                SizeF2[] ref2 = new SizeF2[]{offsetSize};
                listener.adjust(ref1, ref2);
                ref1[0].copyTo(offset);
                ref2[0].copyTo(offsetSize);
            }
            float x = child.getPosition().getX() - offsetSize.getWidth();
            float y = child.getPosition().getY() - offsetSize.getHeight();
            child.setPosition(new PointF2(insets.getLeftInset() + x, insets.getTopInset() + y));
            if (x < 0)
                x = 0f;
            if (y < 0)
                y = 0f;
            if (totalWidth < x + child.getSize().getWidth())
                totalWidth = MathHelper.min(getAvailableHeight(), x + child.getSize().getWidth());
            if (totalHeight < y + child.getSize().getHeight())
                totalHeight = MathHelper.min(getAvailableWidth(), y + child.getSize().getHeight());
        }
        // Insets are added once, after all children. A positive explicit height or width on the
        // element then replaces the computed total outright, so the insets just added no longer
        // count for that dimension.
        addInsets();
        if (getElement().getHeight() > 0)
        {
            totalHeight = getElement().getHeight();
        }
        if (getElement().getWidth() > 0)
        {
            totalWidth = getElement().getWidth();
        }
    }
}
