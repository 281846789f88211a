/*
 * Paints one shape format's fill, line and text onto a chart. applyFill takes an empty back color
 * and a fore color derived from the chart's style number and the target's type, then picks the
 * bounds from the chart element's visibility and renders. The constructor only stores the format,
 * layout and target and creates empty rectangles, so the bounds used are whatever primaryColor or
 * fillColor hold when applyFill runs. A combined render is tried first, and the border and fill
 * are drawn separately only when it reports failure.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Coordinates fill, outline and text rendering onto a chart target surface.
 */
class ShapeFillUpdater {
    private final ChartLayout3 document;
    private Object target;
    /**
     * Integer bounds used when the chart element is not visible; converted to float rectangle form
     * at each use.
     */
    com.belvovio.viewer.internal.drawing8.IntRect fillColor;
    com.belvovio.viewer.internal.drawing8.RectangleF2 primaryColor;
    com.belvovio.viewer.internal.drawing8.RectangleF2 secondaryColor;
    com.belvovio.viewer.internal.drawing8.RectangleF2 tertiaryColor;
    private ShapeFormat2 fillSource;

    private ShapeFormat2 getFillSource() {
        return fillSource;
    }

    private void setFillSource(ShapeFormat2 value) {
        fillSource = value;
    }

    /**
     * Creates a new updater for the given fill source, chart document and target.
     *
     * @param fillSource the shape containing fill/line/text formatting
     * @param doc        the chart layout document
     * @param target     the target element (layout or row) to paint into
     */
    ShapeFillUpdater(ShapeFormat2 fillSource, ChartLayout3 doc, Object target) {
        fillColor = new com.belvovio.viewer.internal.drawing8.IntRect();
        primaryColor = new com.belvovio.viewer.internal.drawing8.RectangleF2();
        secondaryColor = new com.belvovio.viewer.internal.drawing8.RectangleF2();
        tertiaryColor = new com.belvovio.viewer.internal.drawing8.RectangleF2();

        setFillSource(fillSource);
        document = doc;
        this.target = target;
    }

    final void applyFill() {
        com.belvovio.viewer.internal.drawing8.ArgbColor backColor = baseColor().duplicate();
        com.belvovio.viewer.internal.drawing8.ArgbColor foreColor = computeFillColor().duplicate();

        // Visibility decides whether primaryColor or fillColor bounds the shape; the plot bounds
        // are passed in both branches.
        if (document.getChartElement().isVisible()) {
            // When tryRender returns false, the border is drawn first and then the fill, with the
            // same colors and bounds.
            if (!ShapeRenderer5.tryRender(primaryColor.copy(), document.getPlotBounds().copy(), document, getFillSource().getTextFormat(), getFillSource().getFillFormat(), getFillSource().getLineFormat(), foreColor.duplicate(), backColor.duplicate())) {
                ShapeRenderer5.renderBorderFromUnit(backColor.duplicate(), foreColor.duplicate(), document, primaryColor.copy(), getFillSource());
                ShapeRenderer5.renderFromUnit(backColor.duplicate(), foreColor.duplicate(), document, primaryColor.copy(), getFillSource());
            }
        } else {
            if (!ShapeRenderer5.tryRender(com.belvovio.viewer.internal.drawing8.RectangleF2.fromRect(fillColor).copy(), document.getPlotBounds().copy(), document, getFillSource().getTextFormat(), getFillSource().getFillFormat(), getFillSource().getLineFormat(), foreColor.duplicate(), backColor.duplicate())) {
                ShapeRenderer5.renderBorderFromUnit(backColor.duplicate(), foreColor.duplicate(), document, com.belvovio.viewer.internal.drawing8.RectangleF2.fromRect(fillColor).copy(), getFillSource());
                ShapeRenderer5.renderFromUnit(backColor.duplicate(), foreColor.duplicate(), document, com.belvovio.viewer.internal.drawing8.RectangleF2.fromRect(fillColor).copy(), getFillSource());
            }
        }
    }

    private com.belvovio.viewer.internal.drawing8.ArgbColor computeFillColor() {
        // The style is shifted by one before the range tests, so for example a stored style of 36
        // becomes 37 and falls in the 35 to 40 band.
        int style = document.getChartElement().getStyle() + 1;

        // Targets that are neither a ChartElementLayout nor a ShapeRow get an empty fore color
        // whatever the style.
        if (!com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(target, ChartElementLayout.class) && !com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(target, ShapeRow.class)) {
            return com.belvovio.viewer.internal.drawing8.ArgbColor.empty.duplicate();
        } else {
            // Styles up to 32 also give an empty color; each higher band takes a palette color,
            // changes its luminance and sets alpha to 255.
            if (style <= 32) {
                return com.belvovio.viewer.internal.drawing8.ArgbColor.empty.duplicate();
            } else if (style <= 34) {
                com.belvovio.viewer.internal.drawing8.ArgbColor clr = document.getChartElement().getColorAt((byte) 0).duplicate();
                ShapeRenderer5.adjustLuminance(clr.duplicate(), 0.5).copyTo(clr);
                return com.belvovio.viewer.internal.drawing8.ArgbColor.withAlpha(255, clr.duplicate());
            } else if (style <= 40) {
                // The palette index is style minus 34, so styles 35 to 40 map to indexes 1 to 6;
                // style 37 uses index 3 with factor 0.2.
                com.belvovio.viewer.internal.drawing8.ArgbColor clr = document.getChartElement().getColorAt((byte) (style - 34)).duplicate();
                ShapeRenderer5.adjustLuminance(clr.duplicate(), 0.2).copyTo(clr);
                return com.belvovio.viewer.internal.drawing8.ArgbColor.withAlpha(255, clr.duplicate());
            } else {
                // Styles above 40 reuse palette index 0 with factor 0.95, as styles 33 and 34 do
                // with 0.5.
                com.belvovio.viewer.internal.drawing8.ArgbColor clr = document.getChartElement().getColorAt((byte) 0).duplicate();
                ShapeRenderer5.adjustLuminance(clr.duplicate(), 0.95).copyTo(clr);
                return com.belvovio.viewer.internal.drawing8.ArgbColor.withAlpha(255, clr.duplicate());
            }
        }
    }

    private com.belvovio.viewer.internal.drawing8.ArgbColor baseColor() {
        return com.belvovio.viewer.internal.drawing8.ArgbColor.empty.duplicate();
    }
}
