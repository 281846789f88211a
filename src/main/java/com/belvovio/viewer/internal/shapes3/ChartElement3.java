package com.belvovio.viewer.internal.shapes3;

/**
 * Represents chart element - axis, legend, etc.
 */
public class ChartElement3 implements Copyable, FillNode {
    /**
     * Elements start visible until setVisible(false) is called.
     */
    private boolean visible = true;
    private final ShapeFormat2 eventHandler;
    private TextFrame textFrame;
    private SeriesSharedFormat elementFormat;
    private SeriesLabelState bounds;
    private Copyable parent;
    /**
     * Cache of the nearest Chart ancestor. It is filled by getSeriesData() and stays null while
     * none is found.
     */
    private Chart seriesData;

    /**
     * Creates new ChartElement
     */
    ChartElement3(Copyable parent) {
        // Must be assigned before the next line, because getSeriesData() walks up from parent.
        // Without a Chart ancestor the bounds are built with null.
        this.parent = parent;
        this.bounds = new SeriesLabelState(this.getSeriesData());
        this.eventHandler = new ShapeFormat2(this);
    }

    /**
     * Returns manual layout
     */
    final SeriesLabelState getBounds() {
        return this.bounds;
    }

    /**
     * Gets the left coordinate of the element.
     */
    @Override
    public final float getX() {
        // All coordinate and size accessors go through the bounds object created in the
        // constructor, which is never null.
        return this.getBounds().getX();
    }

    /**
     * Sets the left coordinate of the element.
     */
    @Override
    public final void setX(float value) {
        this.getBounds().setX(value);
    }

    /**
     * Gets the top coordinate of the element.
     */
    @Override
    public final float getY() {
        return this.getBounds().getY();
    }

    /**
     * Sets the top coordinate of the element.
     */
    @Override
    public final void setY(float value) {
        this.getBounds().setY(value);
    }

    /**
     * Gets the width of the element.
     */
    @Override
    public final float getWidth() {
        return this.getBounds().getWidth();
    }

    /**
     * Sets the width of the element.
     */
    @Override
    public final void setWidth(float value) {
        this.getBounds().setWidth(value);
    }

    /**
     * Gets the height of the element.
     */
    @Override
    public final float getHeight() {
        return this.getBounds().getHeight();
    }

    /**
     * Sets the height of the element.
     */
    @Override
    public final void setHeight(float value) {
        this.getBounds().setHeight(value);
    }

    /**
     * Element visibility
     */
    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * Element visibility
     */
    @Override
    public final void setVisible(boolean value) {
        this.visible = value;
    }

    /**
     * Gets the associated event handler.
     *
     * @return - The associated event handler.
     */
    @Override
    public final ElementStyle2 getEventHandler() {
        return this.eventHandler;
    }

    /**
     * Sets text of the element
     *
     * @param value - String representation of text
     */
    @Override
    public final StyleBorder setText(String value) {
        // The text frame is created on first setText only. Until then getTextFrame() returns null.
        if (this.textFrame == null) {
            this.textFrame = new TextFrame(this);
        }
        ((ParagraphCollection) this.textFrame.getParagraphs()).setText(value);
        return this.textFrame;
    }

    /**
     * Gets the text frame.
     */
    @Override
    public final StyleBorder getTextFrame() {
        return this.textFrame;
    }

    /**
     * Gets the format of the element.
     *
     * @return - Shape format
     */
    @Override
    public final SysColor getElementFormat() {
        // Created on first request and then reused, so later calls return the same format object.
        if (this.elementFormat == null) {
            this.elementFormat = new SeriesSharedFormat(this);
        }
        return this.elementFormat;
    }

    /**
     * Gets the parent element.
     *
     * @return - The parent element.
     */
    @Override
    public final Copyable copy() {
        return this.parent;
    }

    /**
     * Gets parent chart
     *
     * @return - Parent chart
     */
    @Override
    public final ShapeNode4 getSeriesData() {
        // Only a found chart is cached. If there is no Chart ancestor, every call repeats the
        // lookup.
        if (this.seriesData == null) {
            Chart[] output = new Chart[]{this.seriesData};
            AncestorLookup.findAncestorOfType(Chart.class, this.parent, output);
            this.seriesData = output[0];
        }
        return this.seriesData;
    }

    /**
     * Gets the data source of the parent chart.
     *
     * @return - Data source of the chart
     */
    @Override
    public final PenDocumentRef getDataSource() {
        // Returns null when the element has no parent chart.
        return this.getSeriesData() != null ? this.getSeriesData().getDataSource() : null;
    }

    /**
     * Returns aggregate legend element
     *
     * @return - PenContext
     */
    @Override
    public final PenContext getLegend() {
        return this.getSeriesData() != null ? this.getSeriesData().getLegend() : null;
    }
}
