/*
 * Lays out a group of child layout nodes in measured passes and paints the group followed by its
 * children. doLayout reads the span between the start and end markers, gives up with size 0 when
 * either packed extent is not positive or no layout is needed, and otherwise runs measure, size,
 * optional retry and arrange steps whose sizing rules come from subclasses. Every measure and
 * arrange pass saves the shared inline helper state and restores it afterwards, and brackets the
 * work with tracker begin and end calls. Each path out of doLayout ends by calling the tracker's
 * finishLayout for this node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;

import java.util.ArrayList;

abstract class GroupLayout extends LayoutNode6
{
    /**
     * Span between the start and end markers from the last doLayout; it packs two float extents,
     * which are checked separately.
     */
    private long totalLength = 0;
    /**
     * Children are laid out, arranged, checked for fit and painted in list order.
     */
    private ArrayList<LayoutNode6> children;

    protected GroupLayout(DocumentContext4 context)
    {
        super(context);
        children = new ArrayList<LayoutNode6>();
    }

    @Override
    public final void paint(ItemCollection items)
    {
        // The group paints itself before any child, so children paint over it.
        super.paint(items);
        for (LayoutNode6 part : children)
        {
            part.paint(items);
        }
    }

    @Override
    protected final void doLayout() throws Exception
    {
        getItems().clearState();
        // The span is recorded with the tracker before the empty check, so even an empty group
        // leaves its length recorded.
        totalLength = FloatBits.spanBetween(getStartMarker().getPosition(), getEndMarker().getPosition());
        getContext().getTracker().recordLength(this, totalLength);
        setClipped(false);
        // both float extents packed into totalLength must be positive
        if (Float.intBitsToFloat((int)totalLength) <= 0.0F || FloatBits.highFloat(totalLength) <= 0.0F || !isLayoutNeeded())
        {
            // Also reached when a subclass says no layout is needed; the group gets size 0 and the
            // tracker is still closed.
            finishEmpty();
            return;
        }

        beforeLayout();
        // Saved before the first measure so that a retry can rewind the inline helper to where
        // this layout began.
        int savedState = getContext().getInlineHelper().saveState();
        recalcAndUpdate();
        computeSizes();
        // A fixed-size result skips arranging and ends like an empty group with size 0.
        if (isFixedSize())
        {
            finishEmpty();
            return;
        }

        if (needsRetry())
        {
            // The retry undoes the inline changes of the first pass, marks the group clipped and
            // stretches before measuring again.
            getContext().getInlineHelper().restoreState(savedState);
            setClipped(true);
            applyStretch();
            recalcAndUpdate();
            computeSizes();
        }

        afterArrange();
        arrangeChildren();
        // If arranging left pending flags, sizes are recomputed and children arranged once more; a
        // second round of pending flags is not followed up.
        if (applyPendingFlags())
        {
            computeSizes();
            afterArrange();
            arrangeChildren();
        }

        setSize(computeOffset());
        // The group counts as fitted only when every child is fitted.
        setFitted(allChildrenReady());
        onEnd();
        getContext().getTracker().finishLayout(this);
    }

    /**
     * Returns true when no child reports itself unfitted, which includes an empty child list.
     */
    private boolean allChildrenReady()
    {
        for (LayoutNode6 part : children)
        {
            if (!part.isFitted())
            {
                return false;
            }
        }

        return true;
    }

    private void finishEmpty()
    {
        setSize(0);
        getContext().getTracker().finishLayout(this);
    }

    private void recalcAndUpdate() throws Exception
    {
        measureChildren();
        applyPendingFlags();
    }

    /**
     * Handles the false kind of pending flag and then the true kind, clearing each before
     * remeasuring; returns true if either caused a remeasure.
     */
    private boolean applyPendingFlags() throws Exception
    {
        boolean updated = false;
        if (getItems().hasPending(false))
        {
            getItems().clearPending(false);
            measureChildren();
            updated = true;
        }

        if (getItems().hasPending(true))
        {
            getItems().clearPending(true);
            measureChildren();
            updated = true;
        }

        return updated;
    }

    /**
     * Saving and restoring the inline state around the child loop keeps each measure pass from
     * carrying inline changes into the next step.
     */
    private void measureChildren() throws Exception
    {
        getContext().getTracker().beginLayout(this);
        int savedState = getContext().getInlineHelper().saveState();
        getItems().clearState();
        getItems().commit();
        for (LayoutNode6 part : children)
        {
            part.layout();
        }

        getContext().getInlineHelper().restoreState(savedState);
        getContext().getTracker().endLayout();
    }

    /**
     * Same bracket as measureChildren, but it runs each child's afterLayout instead of layout.
     */
    private void arrangeChildren() throws Exception
    {
        getContext().getTracker().beginArrange(this);
        int savedState = getContext().getInlineHelper().saveState();
        getItems().clearState();
        getItems().commit();
        for (LayoutNode6 part : children)
        {
            part.afterLayout();
        }

        getContext().getInlineHelper().restoreState(savedState);
        getContext().getTracker().endArrange();
    }

    protected boolean isLayoutNeeded()
    {
        return true;
    }

    protected void beforeLayout()
    {
    }

    protected void afterArrange()
    {
    }

    protected void onEnd()
    {
    }

    /**
     * Called after every measure pass to size the group from its measured children.
     */
    protected abstract void computeSizes();

    protected abstract void applyStretch();

    /**
     * When true right after the first sizing, doLayout stops and sets size 0.
     */
    protected abstract boolean isFixedSize();

    /**
     * When true, doLayout rewinds, calls applyStretch and measures again.
     */
    protected abstract boolean needsRetry();

    /**
     * Its result becomes the group size at the end of a full layout.
     */
    protected abstract long computeOffset();

    public final long getTotalLength()
    {
        return totalLength;
    }

    /**
     * Returns the live list, so changes made through it change what is laid out and painted.
     */
    public final ArrayList<LayoutNode6> getChildren()
    {
        return children;
    }
}
