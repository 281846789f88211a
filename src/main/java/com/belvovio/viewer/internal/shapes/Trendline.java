package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.core.StringUtils;

/**
 * Represents a trend line in a series.
 * 
 */
public class Trendline extends AxisFormat2
{
    private boolean enabled;

    /**
     * Gets or sets a flag indicating whether the specified trend line is
     * enabled.
     * 
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    boolean isInterceptSet()
    {
        return interceptSet;
    }

    private int type;

    /**
     * Gets the type of the specified trend line.
     * 
     */
    public int getType()
    {
        return type;
    }

    void setType(int value)
    {
        type = value;
    }

    private String name;

    /**
     * Gets or sets the name of a legend entry for a trend line. Setting a
     * non-empty name clears the enabled flag.
     * 
     */
    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
        // A null or empty name leaves the enabled flag unchanged.
        if (!StringUtils.isNullOrEmpty(name))
            enabled = false;
    }

    private int order = 2;

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int value)
    {
        // The public setter accepts only 2 to 6. setOrderRaw stores any value without this check.
        if (value < 2 || value > 6)
            throw new IllegalArgumentException("Invalid the trendline order");
        
        order = value;
    }

    void setOrderRaw(int value)
    {
        order = value;
    }

    private int precision = 2;

    /**
     * Gets or sets the precision.
     * 
     */
    public int getPrecision()
    {
        return precision;
    }

    void setPrecision(int value)
    {
        precision = value;
    }

    private double forward;

    /**
     * Gets or sets by how much the trend line is extended forward.
     * The value cannot be negative.
     * 
     */
    public double getForward()
    {
        return forward;
    }

    public void setForward(double value)
    {
        // Zero is allowed and negatives throw. The backward setter has no such check.
        if (value < 0)
            throw new IllegalArgumentException("The forward value must be greater or and equal to zero");
        
        forward = value;
    }

    private double backward;

    /**
     * Gets or sets by how much the trend line is extended backward.
     * 
     */
    public double getBackward()
    {
        return backward;
    }

    void setBackward(double value)
    {
        backward = value;
    }

    private Chart2 series;
    
    Chart2 getSeries()
    {
        return series;
    }

    private boolean displayEquation;

    /**
     * Gets or sets a value indicating the trend line equation is displayed on
     * the chart.
     * 
     */
    public boolean isDisplayEquation()
    {
        return displayEquation;
    }

    public void setDisplayEquation(boolean value)
    {
        displayEquation = value;
        // The label is created on the first enable and kept when display is turned off. series
        // must already be assigned, which the constructors do last.
        if (displayEquation && equationLabel == null)
            equationLabel = new ShapeOptions3(this, series.getSeriesCollection().getChart());
    }

    private boolean displayRSquared;

    /**
     * Gets or sets a value indicating whether the r-squared value for the trend
     * line is displayed on the chart.
     * 
     */
    public boolean isDisplayRSquared()
    {
        return displayRSquared;
    }

    public void setDisplayRSquared(boolean value)
    {
        displayRSquared = value;
        if (displayRSquared && equationLabel == null)
            equationLabel = new ShapeOptions3(this, series.getSeriesCollection().getChart());
    }

    private ShapeOptions3 equationLabel;

    /**
     * Gets equation label properties, creating them on first use.
     * 
     */
    public ShapeOptions3 getEquationLabel()
    {
        // This always creates the label. peekEquationLabel returns null when it was never created.
        if (equationLabel == null)
            equationLabel = new ShapeOptions3(this, series.getSeriesCollection().getChart());

        return equationLabel;
    }

    ShapeOptions3 peekEquationLabel()
    {
        return equationLabel; 
    }

    private double intercept;

    /**
     * Gets or sets the trend line's intercept value.
     * 
     */
    public double getIntercept()
    {
        return intercept;
    }

    public void setIntercept(double value)
    {
        intercept = value;
        // interceptSet tells an explicit intercept of 0 apart from the unset default.
        interceptSet = true;
    }

    private boolean interceptSet;
    
    private int index;

    Trendline(Chart2 series, int type)
    {
        super(series.getSeriesCollection().getChart(), series);
        this.type = type;
        this.enabled = true;

        // applyDefaults uses the parameter because the series field is still null here and is
        // assigned last.
        applyDefaults(series);

        this.series = series;
    }

    Trendline(Chart2 series)
    {
        super(series.getSeriesCollection().getChart(), series);
        this.enabled = true;

        applyDefaults(series);

        this.series = series;
    }

    Trendline(Chart2 series, int type, String name)
    {
        super(series.getSeriesCollection().getChart(), series);
        this.type = type;
        // Unlike the other constructors, this one leaves enabled false.
        this.name = name;

        applyDefaults(series);

        this.series = series;
    }

    private void applyDefaults(Chart2 series)
    {
        // Chart type 2 gets line format 1. All other types get a 0.75 line weight.
        if (series.getSeriesCollection().getChart().getChartType() == 2)
            setLineFormat(1);
        else
            setLineWeight(0.75);
    }

    int getIndex()
    {
        return index;
    }

    void setIndex(int value)
    {
        index = value;
    }

    /**
     * Copies the data and properties from the specified trend line to the current
     * one.
     * @param source The source trend line to copy from.
     * @param ctx The copy context.
     */
    void copyFrom(Trendline source, CopyContext ctx)
    {
        super.copyFrom(source, ctx);

        // A new label format bound to this trendline is built and then filled from the source,
        // rather than shared.
        if (source.labelFormat != null)
        {
            this.labelFormat = new Binding(series.getOwnerContext().getFormatHost().getChart(), this, 6);
            labelFormat.copyFromWithContext(source.labelFormat, ctx);
        }

        // The equation label is created on the target only when the source has one.
        if (source.equationLabel != null)
            getEquationLabel().copyFrom(source.equationLabel, ctx);

        backward = source.backward;
        displayEquation = source.displayEquation;
        displayRSquared = source.displayRSquared;
        index = source.index;
        forward = source.forward;
        intercept = source.intercept;
        interceptSet = source.interceptSet;
        this.enabled = source.enabled;
        this.name = source.name;
        order = source.order;
        precision = source.precision;
        type = source.type;
        // The equation format is shared by reference with the source.
        equationFormat = source.equationFormat;
    }
    
    private ShapeProperties3 equationFormat;

    /**
     * Gets equation display properties.
     * 
     */
    ShapeProperties3 getEquationFormat()
    {
        // The equation format is created on first use. peekEquationFormat returns null until then.
        if(equationFormat == null)
            equationFormat = new ShapeProperties3(getSeries());

        return equationFormat;
    }
    
    ShapeProperties3 peekEquationFormat()
    {
        return equationFormat; 
    }

    private Binding labelFormat;

    Binding getLabelFormat()
    {
        if (labelFormat == null)
        {
            labelFormat = new Binding(series.getOwnerContext().getFormatHost().getChart(), this, 6);
        }

        return labelFormat;
    }
}
