/*
 * Swaps a clipped renderer in place of a caller's renderer for a scoped drawing operation, then
 * restores it. attach and detach work on a one-element array slot, while reattach and
 * detachFromOwner work on the owner's chart style. When the current renderer is a PageRenderer3, a
 * clone is used and its drawing layer is later appended back to the original, which is reinstated.
 * Otherwise the previous surface rectangle is saved in pendingBounds and restored as the clip.
 * Each detach call must follow its matching attach call on the same instance.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class ShapeGroupBinder {
    private RectangleF2 pendingBounds = new RectangleF2();
    private ChartLayout3 owner;
    private PageRenderer3 groupLayout;

    ShapeGroupBinder(ChartLayout3 targetNode) {
        owner = targetNode;
    }

    /**
     * This constructor leaves owner null, so only attach and detach can be used with it.
     */
    ShapeGroupBinder() {
    }

    /**
     * provider acts as an in/out slot, and its first element may be replaced by a cloned renderer.
     */
    final void attach(BaseTextRenderer[] provider, RectangleF2 bounds) {
        if (TypeUtil.isInstance(provider[0], PageRenderer3.class)) {
            groupLayout = (PageRenderer3) provider[0];
            provider[0] = groupLayout.cloneRenderer();
        }
        // The saved surface becomes the clip again in detach when no clone was substituted.
        provider[0].getSurface().copyTo(pendingBounds);

        provider[0].setClip(bounds.copy());
    }

    final void reattach(RectangleF2 bounds) {
        RectangleF2 shp = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

        if (TypeUtil.isInstance(owner.getChartStyle(), PageRenderer3.class)) {
            groupLayout = (PageRenderer3) owner.getChartStyle();
            owner.setChartStyle(groupLayout.cloneRenderer());
            // Only in the clone case is the clip rectangle mapped through the clone's transform
            // before it is applied.
            owner.getChartStyle().getTransform().transform(shp.copy()).copyTo(shp);
        }
        owner.getChartStyle().getSurface().copyTo(pendingBounds);

        owner.getChartStyle().setClip(shp.copy());
    }

    final void detach(BaseTextRenderer[] provider) {
        // A non-null groupLayout means a clone was substituted. Its layer is merged into the
        // original renderer, and the slot gets the original back.
        if (groupLayout != null) {
            Shape3 tempLayer = TypeUtil.cast(provider[0], PageRenderer3.class).getDrawingLayer();
            groupLayout.getDrawingLayer().append(tempLayer);
            provider[0] = groupLayout;
        } else {
            provider[0].setClip(pendingBounds.copy());
        }
    }

    final void detachFromOwner() {
        if (groupLayout != null) {
            Shape3 tempLayer = TypeUtil.cast(owner.getChartStyle(), PageRenderer3.class).getDrawingLayer();
            groupLayout.getDrawingLayer().append(tempLayer);
            owner.setChartStyle(groupLayout);
        } else {
            owner.getChartStyle().setClip(pendingBounds.copy());
        }
    }
}
