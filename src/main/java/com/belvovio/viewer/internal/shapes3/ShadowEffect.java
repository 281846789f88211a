/*
 * Lays out a single marker for a chart series and keeps the row node it was made for. The marker
 * has symbol 0 and size 4. Its fill is solid, in the series' base colour darkened by 0.25, and its
 * border is in the base colour; both are forced to alpha 255.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;

class ShadowEffect extends LayoutNode2 {
    private RowNode source;
    private ShapeRenderer10 renderer;

    ShadowEffect(ChartSeries ndSourceSeries, RowNode source) {
        this.source = source;

        MarkerFormat markerFormat = new MarkerFormat(null, ndSourceSeries.getModel());
        markerFormat.setSymbol(0);
        markerFormat.size = 4;
        ArgbColor rgb = ShadeGenerator.darken(ndSourceSeries.getModel().getBaseColor().duplicate(), 0.25).duplicate();
        ArgbColor.withAlpha(255, rgb.duplicate()).copyTo(rgb);
        markerFormat.getLineFormat().getFill().getSolidFill().setFillType((byte) 1);
        ((ColorFormat) markerFormat.getLineFormat().getFill().getSolidFill().getColorTarget()).setColorValue(rgb.duplicate());

        ArgbColor.withAlpha(255, ndSourceSeries.getModel().getBaseColor().duplicate().duplicate()).copyTo(rgb);
        markerFormat.getLineFormat().getBorder().setFillType((byte) 1);
        ((ColorFormat) markerFormat.getLineFormat().getBorder().getColorTarget()).setColorValue(rgb.duplicate());

        renderer = new ShapeRenderer10(markerFormat, ndSourceSeries);
        this.addChild(renderer);
    }

    @Override
    protected void beforeUpdate(FloatSize sizeRemainsPlane) {
        // Reports zero size, so the node takes no layout space, and measures the renderer within a
        // fixed 100 by 100 area.
        this.setWidth(0);
        this.setHeight(0);
        renderer.update(new FloatSize(100, 100));
    }

    @Override
    protected void onUpdate(FloatSize sizeRemainsPlane) {
        // Shifting by minus half the renderer's size centres it on this node's origin; for
        // example, a 10 by 8 marker gets offsets -5 and -4.
        renderer.setOffsetX(-renderer.getWidth52() / 2);
        renderer.setOffsetY(-renderer.getHeight46() / 2);
        renderer.markPending();
    }

    final RowNode getSource() {
        return source;
    }
}
