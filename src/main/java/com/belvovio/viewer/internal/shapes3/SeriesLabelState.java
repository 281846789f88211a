package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;

/**
 * Holds the state of a single label of a series.
 */
class SeriesLabelState extends ShapeBoundsWrapper {
    /**
     * The shape format is null until set; neither accessor checks the value.
     */
    public final DrawingContainer getShapeFormat() {
        return shapeFormat;
    }

    public final void setShapeFormat(DrawingContainer value) {
        shapeFormat = value;
    }

    private DrawingContainer shapeFormat;
    /**
     * Gets the index of the current label.
     */
    private int labelIndex;

    public final int getLabelIndex() {
        return labelIndex;
    }

    /**
     * The index is stored as given and is never checked against the label count.
     */
    public final void setLabelIndex(int value) {
        labelIndex = value;
    }

    /**
     * Gets the total number of labels of the current series.
     */
    private int labelCount;

    public final int getLabelCount() {
        return labelCount;
    }

    /**
     * The count is stored as given; no setter keeps the index below it.
     */
    public final void setLabelCount(int value) {
        labelCount = value;
    }

    /**
     * Gets the series label formatting.
     */
    private ExtensionListElement labelFormat;

    public final ExtensionListElement getLabelFormat() {
        return labelFormat;
    }

    /**
     * The label format stays null until set, and the getter returns the same reference that was
     * passed in.
     */
    public final void setLabelFormat(ExtensionListElement value) {
        labelFormat = value;
    }

    /**
     * Gets the series label text properties.
     */
    private ChartTextElement textOptions;

    public final ChartTextElement getTextOptions() {
        return textOptions;
    }

    public final void setTextOptions(ChartTextElement value) {
        textOptions = value;
    }

    /**
     * Initializes a new instance of the SeriesLabelState class.
     */
    public SeriesLabelState(ShapeNode4 node) {
        // Only the node reaches the base class. The other fields keep their defaults: null
        // references and 0 for the index and count.
        super(node);
    }
}
