/*
 * Wraps a DecoyBlock as an ElementGroup whose bounds and offset are read live from that block, and
 * draws a violet outline around those bounds after the group's normal rendering. A separate
 * highlightBounds rectangle starts as a copy of the block's bounds, is returned by updateCentroid
 * and can be overwritten by applyHighlightBounds; getBounds does not use it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.rotatedshapes.DecoyBlock;

public class HighlightedTextLine extends ElementGroup {
    private Rectangle2 highlightBounds = new Rectangle2();
    private final DecoyBlock inner;

    public HighlightedTextLine(DecoyBlock inner) {
        this.inner = inner;
        this.inner.attach(this);
        // Copied once, so later changes to the block's bounds do not reach highlightBounds.
        this.inner.getBounds().copyTo(this.highlightBounds);
    }

    @Override
    public void render(Page2 page) {
        // The outline node is added after the parent renders, so it follows the group's own nodes
        // on the page.
        super.render(page);
        PathNode outline = PathNode.fromRect(this.getBounds().getRect());
        outline.setPen(new Pen(DrColor.VIOLET));
        page.addNode((ApsNode) outline);
    }

    public DecoyBlock recompute() {
        return this.inner;
    }

    @Override
    public Rectangle2 getBounds() {
        return this.inner.getBounds();
    }

    @Override
    public PointF2 getOffset() {
        return this.inner.getBounds().getLocation();
    }

    /**
     * Ignored; the offset always comes from the location of the block's bounds.
     */
    @Override
    public void setOffset(PointF2 offset) {
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    public Rectangle2 updateCentroid() {
        return this.highlightBounds;
    }

    public void applyHighlightBounds(Rectangle2 bounds) {
        bounds.copyTo(this.highlightBounds);
    }

    @Override
    public HighlightedTextLine getOwner() {
        return this;
    }
}
