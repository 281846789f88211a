package com.belvovio.viewer.internal.shapes3;

/// <summary>
/// Represents the shared options of a data label for an entire series.
/// </summary>
public class DataLabelOptions extends ChildObject<Chart> implements LabelOptions
{
    private final LayoutHolder2 lineFormat = new LayoutHolder2();
    /**
     * These fields are package-private, so code in the same package can change them without going
     * through the setters. Unlike DataLabelFormat, the setters here only store the flag and never
     * update any cells.
     */
    ShapeFormat2 textFormat;
    boolean visibleFlag;
    boolean showLeaderFlag;
    boolean showBubbleFlag;
    boolean showSeriesNameFlag;
    private SeriesSharedFormat borderFormat;

    DataLabelOptions(Chart parent)
    {
        super(parent);

        // The text format is created eagerly; the border format is created lazily in
        // getBorderFormat.
        textFormat = new ShapeFormat2(this);
    }

    final LayoutHolder2 getLineFormat()
    {
        return lineFormat;
    }

    /// <summary>
    /// Gets the text format of the data label.
    /// </summary>
    @Override
    public final ElementStyle2 getTextFormat()
    {
        return textFormat;
    }

    /// <summary>
    /// Gets and sets a value that specifies whether to display the data label.
    /// </summary>
    @Override
    public final boolean isVisible()
    {
        return visibleFlag;
    }

    @Override
    public final void setVisible(boolean value)
    {
        visibleFlag = value;
    }

    /// <summary>
    /// Gets and sets a value that indicates whether to show the leader lines associated with the data label.
    /// </summary>
    @Override
    public final boolean isShowLeaderLines()
    {
        return showLeaderFlag;
    }

    @Override
    public final void setShowLeaderLines(boolean value)
    {
        showLeaderFlag = value;
    }

    /// <summary>
    /// Gets and sets a value that indicates whether to show bubble size.
    /// </summary>
    @Override
    public final boolean isShowBubbleSize()
    {
        return showBubbleFlag;
    }

    @Override
    public final void setShowBubbleSize(boolean value)
    {
        showBubbleFlag = value;
    }

    /// <summary>
    /// Gets and sets a value that indicates whether to show series name.
    /// </summary>
    @Override
    public final boolean isShowSeriesName()
    {
        return showSeriesNameFlag;
    }

    @Override
    public final void setShowSeriesName(boolean value)
    {
        showSeriesNameFlag = value;
    }

    /// <summary>
    /// Gets the parent series.
    /// </summary>
    @Override
    public final ShapeNode4 getParentSeries()
    {
        // Returns the parentValue field inherited from ChildObject as is.
        return parentValue;
    }

    /// <summary>
    /// Gets the border format, creating it on first use.
    /// </summary>
    @Override
    public final PathSource getBorderFormat()
    {
        // Created on first request and reused afterwards.
        if (borderFormat == null)
        {
            borderFormat = new SeriesSharedFormat(this);
        }

        return borderFormat;
    }

    /// <summary>
    /// Gets the parent slide.
    /// </summary>
    @Override
    public final SlideNode getParentSlide() {
        // Returns null when there is no parent series. getParentSeries is called twice, so both
        // calls must return the same object.
        return (getParentSeries() != null) ? getParentSeries().getParentSlide() : null;
    }

    /// <summary>
    /// Gets the parent presentation.
    /// </summary>
    @Override
    public final Presentation getPresentation() {
        // Same null rule as getParentSlide.
        return (getParentSeries() != null) ? getParentSeries().getPresentation() : null;
    }
}
