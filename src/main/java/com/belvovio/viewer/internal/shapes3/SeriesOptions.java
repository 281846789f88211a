/*
 * Series-level formatting settings owned by a SeriesCollection3. The bounds and step start as NaN,
 * order and tickDigits start at 2, and index starts at 1. The line format and marker text frame
 * are created in the constructor, while the trend line and label options are created on first
 * request. The enclosing Chart is looked up once and cached. Fill and line style are then read
 * from it, and are null when no Chart ancestor exists.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

/**
 * The serie formatting settings.
 */
public class SeriesOptions extends ChildObject<SeriesCollection3> implements ISeries {
    /**
     * Created once in the constructor and exposed only to package code through getAttributes.
     */
    private final ShapeFormatting attributes;
    /**
     * The style properties for the trend line.
     */
    private ShapeBase6 trendLine;
    /**
     * The line rendering style configuration.
     */
    private ShapeFormat2 lineFormat;
    /**
     * The text marker options.
     */
    private TextFrame markerOptions;
    /**
     * The minimum axis boundary.
     */
    private double lowerBound;
    /**
     * The step size between ticks.
     */
    private double stepSize;
    /**
     * Whether auto-scaling is enabled.
     */
    private boolean autoScale;
    /**
     * Stays null until setName is called.
     */
    private String name;
    /**
     * The maximum axis boundary.
     */
    private double upperBound;
    /**
     * The data point label formatting.
     */
    private SeriesSharedFormat labelOptions;
    /**
     * The order; must be between 2 and 6.
     */
    private byte order;
    /**
     * Must be at least 2.
     */
    private byte tickDigits;
    /**
     * Whether the axis values are inverted.
     */
    private boolean inverted;
    /**
     * Starts at 1, and SeriesCollection3.addSeries overwrites it with the caller's index.
     */
    private int index;
    /**
     * The ancestor chart, looked up on first use.
     */
    private Chart styleOptions;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void setName(String value) {
        this.name = value;
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int value) {
        this.index = value;
    }

    SeriesOptions(SeriesCollection3 collection) {
        super(collection);
        this.attributes = new ShapeFormatting();
        // The bounds and step start as NaN, so any arithmetic on them gives NaN until a setter
        // stores a number.
        this.lowerBound = Double.NaN;
        this.upperBound = Double.NaN;
        this.stepSize = Double.NaN;
        this.order = 2;
        this.tickDigits = 2;
        this.index = 1;
        this.lineFormat = new ShapeFormat2(this);
        this.markerOptions = new TextFrame(this);
    }

    final ShapeFormatting getAttributes() {
        return this.attributes;
    }

    @Override
    public final ElementStyle2 getLineFormat() {
        return this.lineFormat;
    }

    @Override
    public final double getLowerBound() {
        return this.lowerBound;
    }

    @Override
    public final void setLowerBound(double value) {
        this.lowerBound = value;
    }

    @Override
    public final double getUpperBound() {
        return this.upperBound;
    }

    @Override
    public final void setUpperBound(double value) {
        this.upperBound = value;
    }

    @Override
    public final double getStepSize() {
        return this.stepSize;
    }

    @Override
    public final void setStepSize(double value) {
        this.stepSize = value;
    }

    @Override
    public final boolean isAutoScale() {
        return this.autoScale;
    }

    @Override
    public final void setAutoScale(boolean value) {
        this.autoScale = value;
    }

    @Override
    public final byte getOrder() {
        return this.order;
    }

    @Override
    public final void setOrder(byte value) {
        // Masking with 0xFF reads the byte as 0..255, so a negative byte counts as a large value
        // and is rejected. For example, 4 is stored and 7 throws.
        if ((value & 0xFF) >= 2 && (value & 0xFF) <= 6) {
            this.order = value;
        } else {
            throw new ArgumentOutOfRangeException2("Value must be between 2 and 6");
        }
    }

    @Override
    public final byte getTickDigits() {
        return this.tickDigits;
    }

    @Override
    public final void setTickDigits(byte value) {
        // Because of the mask, any byte from 2 up to 127, or any negative byte, passes. A byte of
        // -1 counts as 255 and is stored as -1.
        if ((value & 0xFF) >= 2) {
            this.tickDigits = value;
        } else {
            throw new ArgumentOutOfRangeException2("Value must be between 2 and 255");
        }
    }

    @Override
    public final boolean isInverted() {
        return this.inverted;
    }

    @Override
    public final void setInverted(boolean value) {
        this.inverted = value;
    }

    @Override
    public final TrendLineStyle getTrendLine() {
        // Created on first access and reused afterwards.
        if (this.trendLine == null) {
            this.trendLine = new ShapeBase6(this);
        }

        return this.trendLine;
    }

    @Override
    public final StyleBorder setMarkerText(String text) {
        // The content of the frame is cast to TextContent before the text is written. The same
        // frame is then returned.
        if (this.markerOptions == null) {
            this.markerOptions = new TextFrame(this);
        }

        ((TextContent) this.markerOptions.getContent()).setText(text);
        return this.markerOptions;
    }

    @Override
    public final StyleBorder getMarkerOptions() {
        return this.markerOptions;
    }

    @Override
    public final PathSource getLabelOptions() {
        if (this.labelOptions == null) {
            this.labelOptions = new SeriesSharedFormat(this);
        }

        return this.labelOptions;
    }

    @Override
    public final ShapeNode4 getStyleOptions() {
        if (this.styleOptions == null) {
            // A one-element array serves as the output of findAncestorOfType, which searches from
            // parentValue. If no Chart is found the field stays null and the search repeats on the
            // next call.
            Chart[] charts = new Chart[]{this.styleOptions};
            AncestorLookup.findAncestorOfType(Chart.class, this.parentValue, charts);
            this.styleOptions = charts[0];
        }

        return this.styleOptions;
    }

    @Override
    public final SlideNode getFillFormat() {
        // The second call to getStyleOptions returns the cached Chart, so the search runs at most
        // once here.
        return this.getStyleOptions() != null ? this.getStyleOptions().getFillFormat() : null;
    }

    @Override
    public final Presentation getLineStyle() {
        return this.getStyleOptions() != null ? this.getStyleOptions().getLineStyle() : null;
    }
}
