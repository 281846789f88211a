/*
 * A group layout that places child nodes along a line, using options that applyAttributes loads
 * into layoutStore. Within a pass, beforeLayout lays out each child in the configured direction.
 * computeSizes then builds a new LineBreaker over all children, and needsRetry asks for another
 * pass when they do not fit the total length. applyStretch, afterArrange and computeOffset use
 * that same breaker. onMeasure sets the position from the extra options measured against the
 * available width.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.AttributeSet;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class ShapeTextLayout extends GroupLayout
{
    private LineBreaker breaker;
    private SmartArtOptions layoutStore;

    public ShapeTextLayout(DocumentContext4 ctx)
    {
        super(ctx);
        layoutStore = new SmartArtOptions();
    }

    @Override
    public final void resolveMarkers()
    {
        super.resolveMarkers();
        // After the base marker resolution, the item spacing is always set to 30.
        getItems().setSpacing(30);
    }

    @Override
    public final void applyAttributes(AttributeSet<String> attrs)
    {
        layoutStore.load(attrs);
    }

    @Override
    protected final void beforeLayout()
    {
        for (LayoutNode6 child : getChildren())
        {
            layoutStore.getLinDir().layout(child, getTotalLength(), getContext().getInlineHelper());
        }
    }

    @Override
    protected final void computeSizes()
    {
        // isFixedSize, needsRetry, applyStretch, afterArrange and computeOffset all read breaker,
        // so computeSizes must run before any of them; each run replaces the breaker.
        breaker = new LineBreaker(layoutStore, getContext().getInlineHelper());
        for (LayoutNode6 child : getChildren())
        {
            breaker.add(child);
        }
    }

    @Override
    protected final boolean isFixedSize()
    {
        return breaker.isFixed();
    }

    @Override
    protected final boolean needsRetry()
    {
        if (breaker.fits(getTotalLength()) == false)
        {
            return true;
        }
        return false;
    }

    @Override
    protected final void applyStretch()
    {
        getContext().getTracker().apply(this, breaker.getExtent(), getTotalLength());
        breaker.arrange(getTotalLength());
        breaker.finish();
    }

    @Override
    protected final void afterArrange()
    {
        breaker.finishLayout();
    }

    @Override
    protected final long computeOffset()
    {
        return breaker.getExtent();
    }

    @Override
    public final void onMeasure(long availableWidth)
    {
        // The size is measured against a bound from 0 to availableWidth, and the result is stored
        // as the position.
        setPosition(layoutStore.getExtraOptions().measure(getSize(), new BoundsRect(0L, availableWidth)).value());
    }
}
