/*
 * Draws all paths into the page's last layer, adding a page-sized solid layer first when the page
 * has none.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.pathgroups;

import com.belvovio.viewer.internal.fills.ShapeFill;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.layers.PsdLayer;

/**
 * Returns last layer from page for drawing of paths.
 */
class LastPathsGroupProvider extends PathsGroupProviderBase {
    @Override
    public PsdLayer provide(PsdImage page) {
        // Reuses onPageStart to add a layer, so the index below is valid. For a page with 3 layers
        // it returns index 2.
        if (page.getLayers().length == 0) {
            this.onPageStart(page);
        }

        return page.getLayers()[(page.getLayers().length - 1)];
    }

    /**
     * Each page start adds a full-page layer, the same one provide falls back to when the page is
     * empty.
     */
    @Override
    public void onPageStart(PsdImage page) {
        ShapeFill layer = ShapeFill.solid(0);
        layer.setTop(0);
        layer.setLeft(0);
        layer.setBottom(page.getHeight());
        layer.setRight(page.getWidth());

        page.addLayer(layer);
    }
}
