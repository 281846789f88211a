/*
 * Stores the settings of one chart axis: scale bounds and units with their automatic flags, tick
 * marks, the crossing point, gridlines, labels and text bindings. Child objects such as the title,
 * axis line, gridlines and label layout are created lazily by their get methods, while the peek
 * methods return the current field, possibly null, without creating anything. Public setters
 * validate input and clear the matching auto flag; the Raw setters store values directly and leave
 * the flags alone. copyFrom copies another axis into this one, building new child objects that are
 * tied to this axis and its chart.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.common.system.collections.ListUtils;

public class ChartAxis {
    private int axisType;
    String title;
    String format;
    private int precision;
    private AxisTitle axisTitle;
    /**
     * Holds a Double once setMinValue has converted an integer or float input, or the input object
     * itself for codes 14 and 16; autoMin says whether it is in effect.
     */
    private Object minValue;
    private boolean autoMin;
    private boolean autoMax;
    private Object maxValue;
    private boolean autoMajorUnit;
    private double majorUnit;
    private boolean autoMinorUnit;
    private double minorUnit;
    private AxisFormat2 axisLine;
    private int majorTickType;
    private int minorTickType;
    private int tickLabelPosition;
    private double crossingValue;
    /**
     * Cleared by both crossing-value setters, including when setCrossingValue rejects the value.
     */
    boolean needsRecalc;
    private int crossingMode;
    /**
     * Set by the tick setters and by the first creation of numberFormat, and carried over by
     * copyFrom.
     */
    private boolean modified;
    private double labelDistance;
    private boolean reversed;
    private boolean logScale;
    private boolean labelsShown;
    private boolean hasLayout;
    TickLabels numberFormat;
    private int tickLabelSpacing;
    private boolean autoTickLabelSpacing;
    private int tickMarkSpacing;
    private int gridlineType;
    private int gridlineStepSize;
    private LabelNode gridlines;
    private boolean gridlinesAllowed;
    private TextElement5 labelLayout;
    boolean changed;
    private int labelAngle;
    private int labelOffset;
    private boolean autoLabelOffset;
    private boolean reverseOrder;
    private int majorTickLength;
    private int minorTickLength;
    private boolean visible;
    boolean enabled;
    private Chart chart;

    private AxisFormat2 majorGridlines;
    private AxisFormat2 minorGridlines;
    private boolean labelsVisible;
    Binding primaryText;
    Binding secondaryText;
    private Binding tertiaryText;
    private ArrayList extraLabels;
    ArrayList customLabels;
    ArrayList customTicks;
    byte[] payload;

    /**
     * step goes straight to setVisible. Only a type-0 axis starts with a crossing value of 1.0;
     * the others keep 0.0.
     */
    ChartAxis(int axisType, boolean step, Chart host) {
        this.title = "";
        this.format = "";
        this.precision = 3;
        this.autoMin = true;
        this.autoMax = true;
        this.autoMajorUnit = true;
        this.autoMinorUnit = true;
        this.majorTickType = 3;
        this.minorTickType = 2;
        this.tickLabelPosition = 2;
        this.needsRecalc = false;
        this.crossingMode = 0;
        this.labelDistance = 10.0;
        this.labelsShown = true;
        this.hasLayout = true;
        this.tickLabelSpacing = 1;
        this.autoTickLabelSpacing = true;
        this.tickMarkSpacing = 1;
        this.gridlineType = 0;
        this.gridlineStepSize = 0;
        this.gridlinesAllowed = true;
        this.labelAngle = 0;
        this.labelOffset = 0;
        this.autoLabelOffset = true;
        this.reverseOrder = false;
        this.enabled = true;
        this.labelsVisible = true;
        this.chart = host;
        this.axisType = axisType;
        if (axisType == 0) {
            this.crossingValue = 1.0;
        }

        this.setVisible(step);
    }

    Chart getChart() {
        return this.chart;
    }

    int getAxisType() {
        return this.axisType;
    }

    void setAxisType(int cat) {
        this.axisType = cat;
    }

    int getPrecision() {
        return this.precision;
    }

    void setPrecision(int v) {
        this.precision = v;
    }

    public AxisTitle getTitle() {
        if (this.axisTitle == null) {
            this.axisTitle = new AxisTitle(this.chart, this);
        }

        return this.axisTitle;
    }

    /**
     * Returns null until getTitle has run, so callers can test for a title without creating one.
     */
    AxisTitle peekTitle() {
        return this.axisTitle;
    }

    boolean isAutoMin() {
        return this.autoMin;
    }

    public boolean isAutoMinimum() {
        return this.autoMin;
    }

    public Object getMinValue() {
        return this.minValue;
    }

    /**
     * Null only switches autoMin back on and leaves the old minValue in place, so getMinValue can
     * still return it. Each accepted code widens the input to a Double; codes 6, 8 and 10 mask it
     * to its unsigned range first, so a byte of -1 becomes 255.0 under code 6 but -1.0 under code
     * 5. Any other code throws before the value or the flag change.
     */
    public void setMinValue(Object v) {
        if (v == null) {
            this.autoMin = true;
        } else {
            switch(TypeCodes2.typeCodeOf(v.getClass())) {
            case 5:
                this.minValue = (double)(Byte)v ;
                this.autoMin = false;
                break;
            case 6:
                this.minValue = (double)(((Byte)v ).byteValue() & 255);
                this.autoMin = false;
                break;
            case 7:
                this.minValue = (double)(Short)v ;
                this.autoMin = false;
                break;
            case 8:
                this.minValue = (double)(((Integer)v ).intValue() & '\uffff');
                this.autoMin = false;
                break;
            case 9:
                this.minValue = (double)(Integer)v ;
                this.autoMin = false;
                break;
            case 10:
                this.minValue = (double)((long)(Long)v  & 4294967295L);
                this.autoMin = false;
                break;
            case 11:
                this.minValue = (double)(Long)v ;
                this.autoMin = false;
                break;
            case 12:
                this.minValue = (double)(Long)v ;
                this.autoMin = false;
                break;
            case 13:
                this.minValue = (double)(Float)v ;
                this.autoMin = false;
                break;
            case 14:
            case 16:
                this.minValue = v;
                this.autoMin = false;
                break;
            default:
                throw new FormatException2(1, "MinValue should be numeric or Date values.");
            }
        }
    }

    /**
     * Stores the value without conversion and without touching autoMin or autoMax.
     */
    void setMinValueRaw(Object v) {
        this.minValue = v;
    }

    void setMaxValueRaw(Object v) {
        this.maxValue = v;
    }

    public boolean isAutoMaximum() {
        return this.autoMax;
    }

    boolean isMaxAutoSet() {
        return this.autoMax;
    }

    public Object getMaxValue() {
        return this.maxValue;
    }

    /**
     * Same conversion rules as setMinValue, applied to maxValue and autoMax.
     */
    public void setMaxValue(Object v) {
        if (v == null) {
            this.autoMax = true;
        } else {
            switch(TypeCodes2.typeCodeOf(v.getClass())) {
            case 5:
                this.maxValue = (double)(Byte)v ;
                this.autoMax = false;
                break;
            case 6:
                this.maxValue = (double)(((Byte)v ).byteValue() & 255);
                this.autoMax = false;
                break;
            case 7:
                this.maxValue = (double)(Short)v ;
                this.autoMax = false;
                break;
            case 8:
                this.maxValue = (double)(((Integer)v ).intValue() & '\uffff');
                this.autoMax = false;
                break;
            case 9:
                this.maxValue = (double)(Integer)v ;
                this.autoMax = false;
                break;
            case 10:
                this.maxValue = (double)((long)(Long)v  & 4294967295L);
                this.autoMax = false;
                break;
            case 11:
                this.maxValue = (double)(Long)v ;
                this.autoMax = false;
                break;
            case 12:
                this.maxValue = (double)(Long)v ;
                this.autoMax = false;
                break;
            case 13:
                this.maxValue = (double)(Float)v ;
                this.autoMax = false;
                break;
            case 14:
            case 16:
                this.maxValue = v;
                this.autoMax = false;
                break;
            default:
                throw new FormatException2(1, "MaxValue should be numeric or Date values.");
            }
        }
    }

    public boolean isAutoMajorUnit() {
        return this.autoMajorUnit;
    }

    public void setAutoMajorUnit(boolean v) {
        this.autoMajorUnit = v;
    }

    boolean isMajorUnitAutoSet() {
        return this.autoMajorUnit;
    }

    public double getMajorUnit() {
        return this.majorUnit;
    }

    /**
     * Zero or negative values throw before anything changes. An accepted value also turns
     * automatic major units off, while setAutoMajorUnit(true) keeps the stored unit.
     */
    public void setMajorUnit(double v) {
        if (v <= 0.0) {
            throw new IllegalArgumentException("Invalid major unit: it must be greated than zero.");
        } else {
            this.majorUnit = v;
            this.autoMajorUnit = false;
        }
    }

    /**
     * Leaves autoMajorUnit untouched, unlike setMajorUnit.
     */
    void setMajorUnitRaw(double v) {
        this.majorUnit = v;
    }

    public boolean isAutoMinorUnit() {
        return this.autoMinorUnit;
    }

    public void setAutoMinorUnit(boolean v) {
        this.autoMinorUnit = v;
    }

    boolean isMinorUnitAutoSet() {
        return this.autoMinorUnit;
    }

    public double getMinorUnit() {
        return this.minorUnit;
    }

    /**
     * Same rule as setMajorUnit: values of zero or below are rejected, and an accepted one clears
     * autoMinorUnit.
     */
    public void setMinorUnit(double v) {
        if (v <= 0.0) {
            throw new IllegalArgumentException("Invalid minor unit: it must be greated than zero.");
        } else {
            this.minorUnit = v;
            this.autoMinorUnit = false;
        }
    }

    void setMinorUnitRaw(double v) {
        this.minorUnit = v;
    }

    public AxisFormat2 getAxisLine() {
        if (this.axisLine == null) {
            this.axisLine = new AxisFormat2(this.chart, this);
        }

        return this.axisLine;
    }

    AxisFormat2 peekAxisLine() {
        return this.axisLine;
    }

    public int getMajorTickType() {
        return this.majorTickType;
    }

    /**
     * Each tick setter also marks the axis as modified.
     */
    public void setMajorTickType(int v) {
        this.majorTickType = v;
        this.modified = true;
    }

    public int getMinorTickType() {
        return this.minorTickType;
    }

    public void setMinorTickType(int v) {
        this.minorTickType = v;
        this.modified = true;
    }

    public int getTickLabelPosition() {
        return this.tickLabelPosition;
    }

    public void setTickLabelPosition(int v) {
        this.tickLabelPosition = v;
        this.modified = true;
    }

    public double getCrossingValue() {
        return this.crossingValue;
    }

    /**
     * For a type-0 axis on a non-scatter chart the value is truncated to an int and kept only
     * within 1 to 31999: 2.7 is stored as 2.0, while 0.5 becomes 0 and is ignored. Scatter charts
     * and type-1 axes store the value unchanged. Any accepted value sets crossingMode to 3; other
     * axis types only clear needsRecalc. A type-0 axis needs a non-null chart for the type lookup.
     */
    public void setCrossingValue(double v) {
        this.needsRecalc = false;
        int index;
        switch(this.axisType) {
        case 0:
            if (ChartTypes.isScatterType(this.chart.getType())) {
                this.crossingValue = v;
                this.crossingMode = 3;
            } else {
                index = (int)v;
                if (index >= 1 && index <= 31999) {
                    this.crossingValue = (double)index;
                    this.crossingMode = 3;
                }
            }
            break;
        case 1:
            this.crossingValue = v;
            this.crossingMode = 3;
        }

    }

    /**
     * Skips the chart-type and range checks but sets the same mode and flag as an accepted
     * setCrossingValue.
     */
    void setCrossingValueRaw(double v) {
        this.crossingValue = v;
        this.crossingMode = 3;
        this.needsRecalc = false;
    }

    public int getCrossingMode() {
        return this.crossingMode;
    }

    /**
     * Stores any value, but the next accepted crossing value resets the mode to 3.
     */
    public void setCrossingMode(int v) {
        this.crossingMode = v;
    }

    boolean isModified() {
        return this.modified;
    }

    public double getLabelDistance() {
        return this.labelDistance;
    }

    public void setLabelDistance(double v) {
        this.labelDistance = v;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public void setReversed(boolean v) {
        this.reversed = v;
    }

    public boolean isLogScale() {
        return this.logScale;
    }

    public void setLogScale(boolean v) {
        this.logScale = v;
    }

    public boolean isLabelsShown() {
        return this.labelsShown;
    }

    /**
     * Marks hasLayout whether labels are turned on or off.
     */
    public void setLabelsShown(boolean v) {
        this.labelsShown = v;
        this.hasLayout = true;
    }

    /**
     * Only the call that creates the object sets modified; later calls return it unchanged.
     */
    public TickLabels getNumberFormat() {
        if (this.numberFormat == null) {
            this.numberFormat = new TickLabels(this);
            this.modified = true;
        }

        return this.numberFormat;
    }

    TickLabels peekNumberFormat() {
        return this.numberFormat;
    }

    public int getTickLabelSpacing() {
        return this.tickLabelSpacing;
    }

    /**
     * On a chart of type 75 the call is ignored without any check. Otherwise values outside 1 to
     * 31999 throw, so 0 fails, and an accepted value turns automatic spacing off.
     */
    public void setTickLabelSpacing(int v) {
        if (this.chart.getType() != 75) {
            if (v >= 1 && v <= 31999) {
                this.tickLabelSpacing = v;
                this.autoTickLabelSpacing = false;
            } else {
                throw new IllegalArgumentException("Invalid tick label spacing : it must be between 1 and 31999.");
            }
        }
    }

    void setTickLabelSpacingRaw(int v) {
        this.tickLabelSpacing = v;
    }

    public boolean isAutoTickLabelSpacing() {
        return this.autoTickLabelSpacing;
    }

    public void setAutoTickLabelSpacing(boolean v) {
        this.autoTickLabelSpacing = v;
    }

    public int getTickMarkSpacing() {
        return this.tickMarkSpacing;
    }

    /**
     * Out-of-range values are ignored silently, unlike tick label spacing.
     */
    public void setTickMarkSpacing(int v) {
        if (v >= 1 && v <= 31999) {
            this.tickMarkSpacing = v;
        }

    }

    public int getGridlineType() {
        return this.gridlineType;
    }

    /**
     * Setting the current type does nothing, and setting 0 drops the gridlines object. Going from
     * 0 to a non-zero type creates a fresh object only when gridlines are allowed, so 0 to 12
     * creates one. Going from one non-zero type to another, such as 12 to 5, keeps the existing
     * object.
     */
    public void setGridlineType(int v) {
        if (this.gridlineType == v) {
            return;
        }

        if (v == 0) {
            this.gridlines = null;
            this.gridlineType = v;
            return;
        }

        if (this.gridlineType == 0 && this.gridlinesAllowed) {
            this.gridlines = new LabelNode(this);
        }

        this.gridlineType = v;
    }

    public int getGridlineStepSize() {
        return this.gridlineStepSize;
    }

    public void setGridlineStepSize(int v) {
        // Forcing type 12 first makes sure a gridlines object exists when switching from 0 while
        // gridlines are allowed.
        this.setGridlineType(12);
        this.gridlineStepSize = v;
    }

    /**
     * Creates the object even when gridlinesAllowed is false.
     */
    public LabelNode getGridlines() {
        if (this.gridlines == null) {
            this.gridlines = new LabelNode(this);
        }

        return this.gridlines;
    }

    LabelNode peekGridlines() {
        return this.gridlines;
    }

    public boolean isGridlinesAllowed() {
        return this.gridlinesAllowed;
    }

    /**
     * Enabling creates a missing gridlines object; disabling only changes the flag and keeps any
     * existing object.
     */
    public void setGridlinesAllowed(boolean v) {
        if (v && this.gridlines == null) {
            this.gridlines = new LabelNode(this);
        }

        this.gridlinesAllowed = v;
    }

    void setGridlinesAllowedRaw(boolean v) {
        this.gridlinesAllowed = v;
    }

    TextElement5 peekLabelLayout() {
        return this.labelLayout;
    }

    /**
     * Orientation is set only when the layout is first created: a type-1 axis on a non-horizontal
     * chart is rotated 90, and any other axis type on a horizontal chart has its format hidden.
     * Every new layout then gets formatting 1 and starts disabled. Later calls return the existing
     * layout unchanged.
     */
    public TextElement5 getLabelLayout() {
        if (this.labelLayout == null) {
            this.labelLayout = new TextElement5(this);
            boolean horizontal = ChartTypes.isHorizontalType(this.getChart().getType());
            if (this.axisType == 1) {
                if (!horizontal) {
                    this.labelLayout.setRotation(90);
                }
            } else if (horizontal) {
                this.labelLayout.getFormat().setVisible(false);
            }

            this.labelLayout.getTextFormat().setFormatting(1);
            this.labelLayout.setEnabled(false);
        }

        return this.labelLayout;
    }

    public int getLabelAngle() {
        return this.labelAngle;
    }

    /**
     * Also marks the axis as changed; the angle has no public setter.
     */
    void setLabelAngleRaw(int value) {
        this.labelAngle = value;
        this.changed = true;
    }

    public int getLabelOffset() {
        return this.labelOffset;
    }

    /**
     * An explicit offset turns automatic offset off; the Raw variant keeps the flag.
     */
    public void setLabelOffset(int v) {
        this.labelOffset = v;
        this.autoLabelOffset = false;
    }

    void setLabelOffsetRaw(int v) {
        this.labelOffset = v;
    }

    public boolean isAutoLabelOffset() {
        return this.autoLabelOffset;
    }

    public void setAutoLabelOffset(boolean v) {
        this.autoLabelOffset = v;
    }

    boolean isReverseOrder() {
        return this.reverseOrder;
    }

    void setReverseOrder(boolean v) {
        this.reverseOrder = v;
    }

    public int getMajorTickLength() {
        return this.majorTickLength;
    }

    void setMajorTickLength(int v) {
        this.majorTickLength = v;
    }

    public int getMinorTickLength() {
        return this.minorTickLength;
    }

    void setMinorTickLength(int v) {
        this.minorTickLength = v;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * The source's chart is not copied, so new children are bound to this axis and its own chart.
     * The axis line, gridlines and minor gridlines go through their getters, which reuse an
     * existing child. The number format, label layout and major gridlines are always rebuilt. A
     * child missing in the source becomes null here, except the three text bindings and the custom
     * lists, which keep this axis's old values. precision, format, labelDistance, hasLayout,
     * enabled, needsRecalc and extraLabels are not copied, and payload is assigned, so both axes
     * refer to the same array.
     */
    void copyFrom(ChartAxis src, CopyContext ctx) {
        this.axisType = src.axisType;
        this.title = src.title;
        if (src.axisLine != null) {
            this.getAxisLine().copyFrom(src.axisLine, ctx);
        } else {
            this.axisLine = null;
        }

        this.labelsVisible = src.labelsVisible;
        this.visible = src.visible;
        this.maxValue = src.maxValue;
        this.minValue = src.minValue;
        this.majorUnit = src.majorUnit;
        this.minorUnit = src.minorUnit;
        this.autoMajorUnit = src.autoMajorUnit;
        this.autoMinorUnit = src.autoMinorUnit;
        this.autoMin = src.autoMin;
        this.autoMax = src.autoMax;
        this.majorTickType = src.majorTickType;
        this.minorTickType = src.minorTickType;
        this.modified = src.modified;
        this.tickLabelPosition = src.tickLabelPosition;
        this.crossingValue = src.crossingValue;
        this.crossingMode = src.crossingMode;
        this.reversed = src.reversed;
        this.logScale = src.logScale;
        this.labelsShown = src.labelsShown;
        if (src.numberFormat != null) {
            this.numberFormat = new TickLabels(this);
            this.numberFormat.copyFrom(src.numberFormat);
        } else {
            this.numberFormat = null;
        }

        this.autoTickLabelSpacing = src.autoTickLabelSpacing;
        this.tickLabelSpacing = src.tickLabelSpacing;
        this.tickMarkSpacing = src.tickMarkSpacing;
        this.gridlineType = src.gridlineType;
        this.gridlineStepSize = src.gridlineStepSize;
        this.gridlinesAllowed = src.gridlinesAllowed;
        if (src.gridlines != null) {
            this.getGridlines().copyFrom(src.gridlines, ctx);
        } else {
            this.gridlines = null;
        }

        if (src.labelLayout != null) {
            this.labelLayout = new TextElement5(this);
            this.labelLayout.copyFrom(src.labelLayout, ctx);
        } else {
            this.labelLayout = null;
        }

        this.changed = src.changed;
        this.labelAngle = src.labelAngle;
        this.labelOffset = src.labelOffset;
        this.autoLabelOffset = src.autoLabelOffset;
        this.majorTickLength = src.majorTickLength;
        this.reverseOrder = src.reverseOrder;
        this.minorTickLength = src.minorTickLength;
        if (src.majorGridlines != null) {
            this.majorGridlines = new AxisFormat2(this.chart, this);
            this.majorGridlines.copyFrom(src.majorGridlines, ctx);
        } else {
            this.majorGridlines = null;
        }

        if (src.minorGridlines != null) {
            this.getMinorGridlines().copyFrom(src.minorGridlines, ctx);
        } else {
            this.minorGridlines = null;
        }

        if (src.primaryText != null) {
            this.primaryText = new Binding(this.chart, this, 0);
            this.primaryText.copyFrom(src.primaryText, ctx);
        }

        if (src.secondaryText != null) {
            this.secondaryText = new Binding(this.chart, this, 1);
            this.secondaryText.copyFrom(src.secondaryText, ctx);
        }

        if (src.tertiaryText != null) {
            this.tertiaryText = new Binding(this.chart, this, 2);
            this.tertiaryText.copyFrom(src.tertiaryText, ctx);
        }

        // Only a non-empty source list replaces this one, and each element goes through
        // ListUtils.addCopy.
        if (src.customLabels != null && src.customLabels.size() > 0) {
            this.customLabels = new ArrayList();

            for(int i = 0; i < src.customLabels.size(); ++i) {
                ListUtils.addCopy(this.customLabels, src.customLabels.get(i));
            }
        }

        if (src.customTicks != null && src.customTicks.size() > 0) {
            this.customTicks = new ArrayList();

            for(int i = 0; i < src.customTicks.size(); ++i) {
                ListUtils.addCopy(this.customTicks, src.customTicks.get(i));
            }
        }

        this.payload = src.payload;
    }

    AxisFormat2 peekMajorGridlines() {
        return this.majorGridlines;
    }

    void setMajorGridlines(AxisFormat2 value) {
        this.majorGridlines = value;
    }

    /**
     * A newly created gridline format starts hidden; the minor gridlines follow the same rule.
     */
    public AxisFormat2 getMajorGridlines() {
        if (this.majorGridlines == null) {
            this.majorGridlines = new AxisFormat2(this.chart, this);
            this.majorGridlines.setVisible(false);
        }

        return this.majorGridlines;
    }

    AxisFormat2 peekMinorGridlines() {
        return this.minorGridlines;
    }

    void setMinorGridlines(AxisFormat2 value) {
        this.minorGridlines = value;
    }

    public AxisFormat2 getMinorGridlines() {
        if (this.minorGridlines == null) {
            this.minorGridlines = new AxisFormat2(this.chart, this);
            this.minorGridlines.setVisible(false);
        }

        return this.minorGridlines;
    }

    /**
     * A type-0 or type-1 axis is primary only if it is the same object the chart returns for that
     * role; any other type counts as primary.
     */
    boolean isPrimaryAxis() {
        switch(this.axisType) {
        case 0:
            return this.chart.getCategoryAxis() == this;
        case 1:
            return this.chart.getValueAxis() == this;
        default:
            return true;
        }
    }

    public boolean isLabelsVisible() {
        return this.labelsVisible;
    }

    public void setLabelsVisible(boolean value) {
        this.labelsVisible = value;
    }

    /**
     * The numbers 0, 1 and 2 passed to Binding tell apart the primary, secondary and tertiary text
     * slots, and copyFrom uses the same numbers.
     */
    Binding getPrimaryText() {
        if (this.primaryText == null) {
            this.primaryText = new Binding(this.chart, this, 0);
        }

        return this.primaryText;
    }

    Binding getSecondaryText() {
        if (this.secondaryText == null) {
            this.secondaryText = new Binding(this.chart, this, 1);
        }

        return this.secondaryText;
    }

    Binding peekSecondaryText() {
        return this.secondaryText;
    }

    Binding getTertiaryText() {
        if (this.tertiaryText == null) {
            this.tertiaryText = new Binding(this.chart, this, 2);
        }

        return this.tertiaryText;
    }

    Binding peekTertiaryText() {
        return this.tertiaryText;
    }

    /**
     * A null or empty argument leaves the current extraLabels as they were; otherwise a new list
     * is filled from the argument.
     */
    void setExtraLabels(ArrayList value) {
        if (value != null && value.size() > 0) {
            this.extraLabels = new ArrayList();
            ListUtils.copyAll(this.extraLabels, value);
        }

    }

    /**
     * Replaces the number format's entries with one TickLabel per label spec, creating the number
     * format (and so setting modified) if needed. A null or empty array leaves everything
     * unchanged.
     */
    void applySpec(ChartSpec e) {
        if (e.labelSpecs != null) {
            int len = e.labelSpecs.length;
            if (len > 0) {
                this.getNumberFormat().entries = new TickLabel[len];

                for(int i = 0; i < len; ++i) {
                    this.getNumberFormat().entries[i] = new TickLabel(e.labelSpecs[i]);
                }
            }
        }

    }
}
