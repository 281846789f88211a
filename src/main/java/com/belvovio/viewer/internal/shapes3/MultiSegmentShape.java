/*
 * Builds one PieLayout child per series and sizes them as rings. beforeUpdate turns the square
 * bounds into an inner radius and a fixed ring width, onUpdate centers every ring in the available
 * size and marks it pending, and prepareRender initializes all children. Every ring shares the
 * label style of the first series, and only the last ring receives the second percent.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Arranges series into concentric pie-like segments.
 */
class MultiSegmentShape extends LayoutNode2 {
    private int firstPercent;
    private int secondPercent;
    private final PieLayout[] segments;

    /**
     * Gets the percentage that sets the start radius of the first segment.
     *
     * @return The first percent.
     */
    public final int getFirstPercent() {
        return firstPercent;
    }

    /**
     * Initialize new instance of class.
     *
     * @param series Series to render.
     */
    public MultiSegmentShape(ChartSeries[] series) {
        if (series.length > 0) {
            ChartSeries4 first = series[0].getModel();
            // Only the low 16 bits of the label flags and the low 8 bits of the marker style are
            // used.
            int style = first.getLabelFlags() & 65535;
            this.firstPercent = first.getMarkerStyle() & 255;
            this.segments = new PieLayout[series.length];
            for (int i = 0; i < series.length; i++) {
                PieLayout shape;
                ChartSeries s = series[i];
                if (i == series.length - 1) {
                    this.secondPercent = s.getModel().getLabelPosition();
                    shape = new PieLayout(style, this.secondPercent, s.getPoints().toArray(new ShapeFormatter4[0]));
                } else {
                    // Segments other than the last get -1 instead of a percent.
                    shape = new PieLayout(style, -1, s.getPoints().toArray(new ShapeFormatter4[0]));
                }
                this.segments[i] = shape;
                addChild(shape);
            }
            return;
        }
        // With no series both percents stay 0 and the update loops do nothing.
        this.segments = new PieLayout[0];
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        // size must be a PointWithOffset, or the cast throws ClassCastException.
        PointWithOffset bounds = ((PointWithOffset) size).toSquare();
        float total = bounds.getWidth() / 2.0f;
        float firstWeight = ((float) this.firstPercent) / 100.0f;
        float secondWeight = 1.0f - firstWeight;
        // Example: width 200, firstPercent 50, secondPercent 25, two segments give total 100,
        // weightSum 0.8, start 40 and step 20. The rings then span radii 40 to 60 and 60 to 80, so
        // the second percent leaves the outer 20 unused.
        float weightSum = 1.0f / (1.0f + (((float) this.secondPercent) / 100.0f));
        float firstSegmentWeight = firstWeight * weightSum;
        float secondSegmentWeight = secondWeight * weightSum;
        float start = total * firstSegmentWeight;
        float step = (total * secondSegmentWeight) / ((float) this.segments.length);
        for (PieLayout segment : this.segments) {
            segment.update(createSegment(start, bounds, step));
            start += step;
        }
    }

    @Override
    protected void onUpdate(FloatSize size) {
        int length = this.segments.length;
        for (int i = 0; i < length; i++) {
            PieLayout segment = this.segments[i];
            float xOffset = (size.getWidth() - segment.getWidth52()) / 2.0f;
            float yOffset = (size.getHeight() - segment.getHeight46()) / 2.0f;
            segment.setOffsetX(xOffset);
            segment.setOffsetY(yOffset);
            segment.markPending();
        }
    }

    @Override
    protected void prepareRender() {
        for (LayoutNode2 child : getChildren()) {
            child.onInitialize();
        }
    }

    /**
     * The box has a side of twice the outer radius (radius + step) and is placed by
     * bounds.centeredAt, while the inner radius travels with it.
     */
    private static OffsetRectangle createSegment(float radius, PointWithOffset bounds, float step) {
        float offset = radius + step;
        PointWithOffset boundsWithRadius = bounds.centeredAt(offset * 2.0f, offset * 2.0f);
        return new OffsetRectangle(radius, boundsWithRadius.getWidth(), boundsWithRadius.getHeight(), boundsWithRadius.getOffsetX(), boundsWithRadius.getOffsetY());
    }
}
