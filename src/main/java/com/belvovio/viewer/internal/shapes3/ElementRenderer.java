/*
 * Draws one fixed element name as a text box. Before each update the name is measured against the
 * canvas width and height, and the measured text is applied. Font, color and scale are read from
 * the style source's chart model on every call. The update, shape-binding and layout hooks do
 * nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;

/**
 * Renders an element's name as text, styled by its series layout.
 */
class ElementRenderer extends TextBoxRenderer {

    private String elementName;
    /**
     * Must be non-null before any style getter runs, because each getter dereferences it without a
     * check.
     */
    protected SeriesLayoutBase styleSource;

    ElementRenderer(SeriesLayoutBase styleSource, String elementName) {
        this.styleSource = styleSource;
        this.elementName = elementName;
    }

    @Override
    protected void beforeUpdate(FloatSize canvasSize) {
        // The text applied is whatever measureText returns for the name at the current canvas
        // size, so it can change when the canvas is resized.
        applyText(measureText(getElementName(), canvasSize.getWidth(), canvasSize.getHeight()).getText());
    }

    @Override
    protected void onUpdate(FloatSize canvasSize) {
    }

    final String getElementName() {
        return this.elementName;
    }

    @Override
    protected FontValue getFillStyle() {
        // Read through the chart model on every call, so changes to the model show up on the next
        // draw without rebuilding this renderer.
        return styleSource.getChartModel().getFont();
    }

    @Override
    protected ArgbColor getLineStyle() {
        return styleSource.getChartModel().getColor();
    }

    @Override
    protected float getScaleFactor() {
        return styleSource.getChartModel().getScale();
    }

    @Override
    protected void bindShape(AutoShape el) {

    }

    @Override
    protected void updateLayout(FloatSize canvasSize) {

    }

}
