/*
 * Holds a chart series' label settings: a placement code, four edge indexes, a hidden flag, a
 * lazily created LabelCollection and a marker list. setPosition ties the placement code to the
 * show flags and to the chart's modified state. copyFrom duplicates all of this from another
 * series and resets label display when copying between different chart types. setUserDefined also
 * marks formatChanged, so later code can tell the format was touched.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

public class ChartSeries extends TextElement3 {
    int kind = 1;
    private int leftIndex;
    private int topIndex;
    private int rightIndex;
    private int bottomIndex;
    private boolean hidden2;
    private int position = 3;
    private LabelCollection labels;
    private ArrayList markers = new ArrayList();
    private boolean userDefined;
    boolean formatChanged;

    ChartSeries(Chart parent) {
        super(parent);

        this.leftIndex = 0;
        this.topIndex = 0;
        this.rightIndex = 0;
        this.bottomIndex = 0;

        this.hidden2 = false;

        this.userDefined = false;
        this.formatChanged = false;
        // The value-visible flag starts from the chart's default label when the chart has one.
        if (parent.getDefaultLabel() != null) {
            this.valueVisible = parent.getDefaultLabel().isShowValue();
        }
        setLayoutMode(2);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Code 7 hides label display: if the previous code was 1, 3 or 4 the series is marked
        // hidden2, and the chart settings are flagged modified. Any other code turns value,
        // category and series name display back on.
        if (position == 7) {
            if ((this.position == 4) || (this.position == 3) || (this.position == 1)) {
                this.hidden2 = true;
            }
            getChart().getSettings().setModified(true);
        } else {
            setValueShown(true);
            setCategoryShown(true);
            setSeriesNameShown(true);
        }
        // The new code is stored only after the checks above, which need the old one.
        this.position = position;
    }

    /**
     * Stores the code without touching the show flags, the hidden state or the chart's modified
     * flag.
     */
    void setPositionRaw(int position) {
        this.position = position;
    }

    /**
     * Creates the collection on first use and returns the same instance afterwards; getLabelsRaw
     * returns null instead while none exists.
     */
    public LabelCollection getOrCreateLabels() {
        if (this.labels == null) {
            this.labels = new LabelCollection(getChart());
        }
        return this.labels;
    }

    public ArrayList getMarkers() {
        return this.markers;
    }

    int getLeftIndex() {
        return leftIndex;
    }

    void setLeftIndex(int leftIndex) {
        this.leftIndex = leftIndex;
    }

    int getTopIndex() {
        return topIndex;
    }

    void setTopIndex(int value) {
        this.topIndex = value;
    }

    int getRightIndex() {
        return rightIndex;
    }

    void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    int getBottomIndex() {
        return bottomIndex;
    }

    void setBottomIndex(int value) {
        this.bottomIndex = value;
    }

    LabelCollection getLabelsRaw() {
        return this.labels;
    }

    boolean isHidden3() {
        return this.hidden2;
    }

    void setHidden2(boolean value) {
        this.hidden2 = value;
    }

    void resetLabels() {
        this.labels = null;
    }

    void copyFrom(ChartSeries source, CopyContext copyContext) {
        super.copyFrom(source, copyContext);
        this.position = source.position;
        // When copying between different chart types from source type 1, a series whose labels
        // were not user-defined gets code 7 and all three show flags off, instead of the source's
        // settings.
        if ((copyContext.getSourceType() != copyContext.getTargetType()) && (!source.userDefined) && (copyContext.getSourceType() == 1)) {
            this.position = 7;
            this.valueShown = false;
            this.categoryShown = false;
            this.seriesNameShown = false;
        }
        this.hidden2 = source.hidden2;
        // Labels are deep-copied only if the source has at least one; otherwise this series keeps
        // whatever labels it already had.
        if ((source.labels != null) && (source.labels.getCount() != 0)) {
            this.labels = new LabelCollection(getChart());
            this.labels.copyFrom(source.labels);
        }
        this.userDefined = source.userDefined;
        this.formatChanged = source.formatChanged;

        this.leftIndex = source.leftIndex;
        this.topIndex = source.topIndex;
        this.rightIndex = source.rightIndex;
        this.bottomIndex = source.bottomIndex;
    }

    public boolean isUserDefined() {
        return this.userDefined;
    }

    /**
     * Setting the flag, even to false, also marks formatChanged.
     */
    public void setUserDefined(boolean value) {
        this.userDefined = value;
        this.formatChanged = true;
    }
}
