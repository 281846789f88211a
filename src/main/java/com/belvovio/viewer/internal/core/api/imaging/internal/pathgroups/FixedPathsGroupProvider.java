/*
 * Gives each frame its own page-sized layer, made with ShapeFill.solid(0) and appended to the
 * provider's current group. onPageStart opens a new group and onPageEnd pops it. If no group is
 * active, provide opens one itself.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.pathgroups;

import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.layers.PsdLayer;

/**
 * Creates a page-sized layer inside the current paths group for drawing of paths.
 */
class FixedPathsGroupProvider extends PathsGroupProviderBase {
    @Override
    public PsdLayer provide(PsdImage page) {
        // Bounds run from (0,0) to the page's width and height, so the layer spans the whole page.
        ShapeFill layer = ShapeFill.solid(0);
        layer.setTop(0);
        layer.setLeft(0);
        layer.setBottom(page.getHeight());
        layer.setRight(page.getWidth());

        // Handles a call made before onPageStart, or after every group has been removed.
        if (this.currentGroup() == null) {
            this.newGroup(page);
        }

        this.currentGroup().appendLayer(layer);
        return layer;
    }

    @Override
    public void onPageStart(PsdImage page) {
        this.newGroup(page);
    }

    @Override
    public void onPageEnd(PsdImage page) {
        this.removeGroup();
    }
}
