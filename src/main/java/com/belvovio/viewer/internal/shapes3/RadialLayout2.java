/*
 * Wraps one sunburst node laid out over the full 0 to 360 degree range. Before each update it
 * squares the free size and passes it to the sector. After the update it centers the sector in the
 * render area by splitting the leftover width and height equally.
 */
package com.belvovio.viewer.internal.shapes3;

class RadialLayout2 extends LayoutNode2 {
    private SunburstNode sector;

    public RadialLayout2(ChartSeries series) {
        this.sector = new SunburstNode(series);
        this.addChild(this.sector);
        this.sector.layout(0.0D, 360.0D);
    }

    @Override
    protected void beforeUpdate(FloatSize freeSize) {
        // The cast requires the free size to be a PointWithOffset; any other FloatSize fails here
        // with a ClassCastException.
        PointWithOffset point = ((PointWithOffset)freeSize).toSquare();
        this.sector.update(point);
    }

    @Override
    protected void onUpdate(FloatSize renderSize) {
        // center the sector inside the render area
        float total = renderSize.getWidth() - this.sector.getActualWidth();
        float totalY = renderSize.getHeight() - this.sector.getActualHeight();
        // For example, a 400-wide area with a 300-wide sector gives an X offset of 50.
        this.sector.setOffsetX(total / 2.0F);
        this.sector.setOffsetY(totalY / 2.0F);
        this.sector.markPending();
    }
}
