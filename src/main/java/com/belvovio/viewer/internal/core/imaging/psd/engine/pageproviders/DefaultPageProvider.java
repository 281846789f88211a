/*
 * Supplies a page layer that spans the image: createPage builds a fill layer at offset zero, sizes
 * it from the image, adds it to the image and returns it.
 */
package com.belvovio.viewer.internal.core.imaging.psd.engine.pageproviders;

import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.FillBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;

public class DefaultPageProvider extends AbstractPageProvider {
    @Override
    public PsdLayer createPage(PsdImage context) {
        FillBuilder layer = FillBuilder.fromType(0);
        layer.setOffsetX(0);
        layer.setOffsetY(0);
        layer.setRight(context.getMax());
        layer.setBottom(context.getMin());
        context.addLayer(layer);
        return layer;
    }

    @Override
    public void onPageStart(PsdImage context) {
        // Each page start also asks the image to create a layer, separate from the fill layers
        // that createPage adds for each path.
        context.createLayer();
    }
}
