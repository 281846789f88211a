/*
 * Adds a fresh page-sized solid layer to the page on every provide call and does not use the group
 * stack kept by the base class. Page start only asks the page to create a layer.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.pathgroups;

import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.layers.PsdLayer;

/**
 * Adds a new page-sized layer to the page for drawing of paths.
 */
public class RenderPathsGroupProvider extends PathsGroupProviderBase {
    @Override
    public PsdLayer provide(PsdImage page) {
        // Bounds run from (0,0) to the page's width and height.
        ShapeFill layer = ShapeFill.solid(0);
        layer.setTop(0);
        layer.setLeft(0);
        layer.setBottom(page.getHeight());
        layer.setRight(page.getWidth());
        // Each call adds its own layer, so a page gains one layer per frame drawn.
        page.addLayer(layer);
        return layer;
    }

    @Override
    public void onPageStart(PsdImage page) {
        page.createLayer();
    }
}
