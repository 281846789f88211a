/*
 * Models one chart series: a DataRangeList of points, a type, optional ColorHolder formats for
 * line, fill, shadow, marker, label, error, trend and data, a line weight and a parsed data-range
 * formula. Most boolean options and the marker kind are packed into the int flags, so each setter
 * clears or sets only its own bits. The data range is parsed and rendered through the owning
 * chart's workbook formula parser and formatter, and the copy methods rebuild formats and points
 * into a series created by the collection.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.shapes.common.util.MathUtil;
import com.belvovio.viewer.internal.cells.engine.shapes.common.util.StringUtils;

public class Series2 {
    SeriesCollection2 owner;
    /**
     * Bit layout as used below: 1 auto-sized, 2 and 4 marker kind, 8 label, 0x10 legend, 0x20
     * line, 0x40 shadow, 0x80 marker, 0x100 fill, 0x200 smoothed, 0x400 inverted, 0x800 category
     * axis, 0x1000 secondary axis, 0x2000 show values, 0x4000 show categories, 0x8000 hidden.
     */
    int flags = 0;
    private DataRangeList points;
    private int type;

    private ColorHolder lineFormat;
    private ColorHolder fillFormat;
    private ColorHolder shadowFormat;
    private ColorHolder markerFormat;
    private ColorHolder labelFormat;
    private ColorHolder errorFormat;
    private ColorHolder trendFormat;

    private double lineWeight = 0.75;
    private ColorHolder dataFormat;
    /**
     * Parsed formula bytes for the data range, or null when none is set; copyFrom shares this
     * array between series rather than cloning it.
     */
    byte[] dataRange;
    double left;
    double top;

    /**
     * initDefaults runs before the point list is built; its two bits make getTypeOfAxis and
     * getLabelPosition report 0 for a new series.
     */
    Series2(SeriesCollection2 owner) {
        this.owner = owner;
        this.initDefaults();
        this.points = new DataRangeList(this);
    }

    private void initDefaults() {
        this.flags |= 0x0800;
        this.flags |= 0x1000;
    }

    /**
     * Cleared at the start of setDataRangeText and set again only after a non-empty range is
     * parsed and resolved.
     */
    void setAutoSized(boolean value) {
        if (value)
            this.flags |= 1;
        else
            this.flags &= ~1;
    }

    public DataRangeList getPoints() {
        return this.points;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }

    // bits 1 and 2 of the flags hold the marker kind
    public int getMarkerKind() {
        // Pattern 6, with both bits set, has no case and reads as 0, the same as no bits.
        switch (this.flags & 6) {
            case 0:
                return 0;
            case 4:
                return 2;
            case 2:
                return 1;
        }
        return 0;
    }

    public void setMarkerKind(int value) {
        // Values other than 1 and 2 leave r at 0. Example: setMarkerKind(2) clears bits 2 and 4,
        // then sets 4, and getMarkerKind returns 2.
        int r = 0;
        switch (value) {
            case 1:
                r = 2;
                break;
            case 2:
                r = 4;
                break;
            case 0:
                r = 0;
                break;
        }
        this.flags &= ~6;
        this.flags |= r;
    }

    public boolean isInverted() {
        return (this.flags & 0x400) != 0;
    }

    public void setInverted(boolean value) {
        if (value) {
            this.flags |= 0x0400;
        } else {
            this.flags &= ~0x0400;
        }
    }

    boolean isCategoryAxis() {
        return (this.flags & 0x0800) != 0;
    }

    void setCategoryAxis(boolean value) {
        if (value) {
            this.flags |= 0x0800;
        } else {
            this.flags &= ~0x0800;
        }
    }

    boolean isSecondaryAxis() {
        return (this.flags & 0x1000) != 0;
    }

    void setSecondaryAxis(boolean value) {
        if (value) {
            this.flags |= 0x1000;
        } else {
            this.flags &= ~0x1000;
        }
    }

    boolean isShowValues() {
        return (this.flags & 0x2000) != 0;
    }

    void setShowValues(boolean value) {
        if (value) {
            this.flags |= 0x2000;
        } else {
            this.flags &= ~0x2000;
        }
    }

    boolean isShowCategories() {
        return (this.flags & 0x4000) != 0;
    }

    void setShowCategories(boolean value) {
        if (value) {
            this.flags |= 0x4000;
        } else {
            this.flags &= ~0x4000;
        }
    }

    public boolean isShowLegend() {
        return (this.flags & 0x10) != 0;
    }

    public void setShowLegend(boolean value) {
        if (value)
            this.flags |= 0x10;
        else
            this.flags &= ~0x10;
    }

    public ColorHolder getLineFormat() {
        return this.lineFormat;
    }

    public void setLineFormat(ColorHolder value) {
        // Null is ignored rather than clearing the format; the same holds for the fill, shadow,
        // marker, label, error and trend setters, while setDataFormat accepts null.
        if (value == null)
            return;
        this.lineFormat = value;
    }

    public boolean isShowLine() {
        return (this.flags & 0x20) != 0;
    }

    public void setShowLine(boolean value) {
        if (value)
            this.flags |= 0x20;
        else
            this.flags &= ~0x20;
    }

    public ColorHolder getFillFormat() {
        return this.fillFormat;
    }

    public void setFillFormat(ColorHolder value) {
        if (value == null)
            return;
        this.fillFormat = value;
    }

    public boolean isShowFill() {
        return (this.flags & 0x100) != 0;
    }

    public void setShowFill(boolean value) {
        if (value)
            this.flags |= 0x100;
        else
            this.flags &= ~0x100;
    }

    public ColorHolder getShadowFormat() {
        return this.shadowFormat;
    }

    public void setShadowFormat(ColorHolder value) {
        if (value == null)
            return;
        this.shadowFormat = value;
    }

    public boolean isShowShadow() {
        return (this.flags & 0x40) != 0;
    }

    public void setShowShadow(boolean value) {
        if (value)
            this.flags |= 0x40;
        else
            this.flags &= ~0x40;
    }

    public ColorHolder getMarkerFormat() {
        return this.markerFormat;
    }

    public void setMarkerFormat(ColorHolder value) {
        if (value == null)
            return;
        this.markerFormat = value;
    }

    public boolean isShowMarker() {
        return (this.flags & 0x80) != 0;
    }

    public void setShowMarker(boolean value) {
        if (value)
            this.flags |= 0x80;
        else
            this.flags &= ~0x80;
    }

    public ColorHolder getLabelFormat() {
        return this.labelFormat;
    }

    public void setLabelFormat(ColorHolder value) {
        if (value == null)
            return;
        this.labelFormat = value;
    }

    public boolean isShowLabel() {
        return (this.flags & 8) != 0;
    }

    public void setShowLabel(boolean value) {
        if (value)
            this.flags |= 8;
        else
            this.flags &= ~8;
    }

    public ColorHolder getErrorFormat() {
        return this.errorFormat;
    }

    public void setErrorFormat(ColorHolder value) {
        if (value == null)
            return;
        this.errorFormat = value;
    }

    public ColorHolder getTrendFormat() {
        return this.trendFormat;
    }

    public void setTrendFormat(ColorHolder value) {
        if (value == null)
            return;
        this.trendFormat = value;
    }

    public boolean isHidden() {
        return (this.flags & 0x8000) != 0;
    }

    public void setHidden(boolean value) {
        if (value)
            this.flags |= 0x8000;
        else
            this.flags &= ~0x8000;
    }

    public double getLineWeight() {
        // Rounds to two decimal places through MathUtil.round on each read; the stored value keeps
        // full precision.
        return MathUtil.round(this.lineWeight, 2);
    }

    public void setLineWeight(double value) {
        // Only negative weights are rejected, so zero is accepted.
        if (value < 0.0)
            throw new FormatException2(6, "Line weight must greater than zero.");
        this.lineWeight = value;
    }

    public ColorHolder getDataFormat() {
        return this.dataFormat;
    }

    public void setDataFormat(ColorHolder value) {
        this.dataFormat = value;
    }

    public boolean isSmoothed() {
        return (this.flags & 0x0200) != 0;
    }

    public void setSmoothed(boolean value) {
        if (value)
            this.flags |= 0x0200;
        else
            this.flags &= ~0x0200;
    }

    public String getDataRangeText() {
        // Renders the stored formula bytes back to text through the chart workbook's formula
        // formatter, then NumberParser.toText.
        if (this.dataRange == null)
            return null;
        ChartContext4 chart = this.owner.getChart();
        return NumberParser.toText(chart.workbook.getFormulaFormatter().format(-1, -1, this.dataRange, 0, 0, false, false, -1));
    }

    public void setDataRangeText(String value) {
        // The auto-size flag is cleared first, so a null or empty value leaves it clear along with
        // the range.
        this.setAutoSized(false);
        if (value == null) {
            this.dataRange = null;
            return;
        }
        if (StringUtils.isNullOrEmpty(value)) {
            this.dataRange = null;
            return;
        }
        ChartContext4 chart = this.points.getWorkbook().owner.getChart();
        this.dataRange = chart.workbook.getFormulaParser().parse(chart.getIndex(), value, 0, 0, 0, 32, false, true, true);
        CellRange2 ca = this.getDataRangeCells();
        this.setAutoSized(true);
        // The range and the auto-size flag are already stored when this check throws. Example: 1
        // row by 5 columns passes, while 3 rows by 2 columns throws.
        if (ca.getRowCount() != 1 && ca.getColumnCount() != 1)
            throw new FormatException2(14, "Data range cells must in same column or row");
    }

    CellRange2 getDataRangeCells() {
        if (this.dataRange == null)
            return null;
        ChartContext4 chart = this.points.getWorkbook().owner.getChart();
        // Resolves the stored formula against the chart's workbook and sheet index; returns null
        // when no range is set.
        return RangeResolver.resolve(5, this, true, this.dataRange, 0, -1, 0, 0, chart.workbook, chart.getIndex());
    }

    public int getTypeOfAxis() {
        // The category flag is checked before show-values, so both set still reports 0.
        if (isCategoryAxis())
            return 0;
        if (isShowValues())
            return 1;
        return 2;
    }

    public void setTypeOfAxis(int value) {
        // Any value other than 1 or 2 falls to the default branch and is treated as 0.
        switch (value) {
            default:
                setCategoryAxis(true);
                setShowValues(false);
                break;
            case 1:
                setCategoryAxis(false);
                setShowValues(true);
                break;
            case 2:
                setCategoryAxis(false);
                setShowValues(false);
                break;
        }
    }

    public int getLabelPosition() {
        // The secondary-axis flag is checked first, then show-categories; neither set gives 2.
        if (isSecondaryAxis())
            return 0;
        if (isShowCategories())
            return 1;
        return 2;
    }

    public void setLabelPosition(int value) {
        // Any value other than 1 or 2 behaves as 0 and sets the secondary-axis flag.
        switch (value) {
            default:
                setSecondaryAxis(true);
                setShowCategories(false);
                break;
            case 1:
                setSecondaryAxis(false);
                setShowCategories(true);
                break;
            case 2:
                setSecondaryAxis(false);
                setShowCategories(false);
                break;
        }
    }

    void copyMoved(Series2 series, CellRange2 srcRng, CellRange2 dstRng, CopyContext cc) {
        // Copies settings first, then recreates only the points lying inside the source area, with
        // row and column bounds inclusive.
        this.copyFrom(series, cc);
        for (int i = 0; i < series.points.getCount(); i++) {
            DataRange p1 = series.points.getRange(i);
            CellArea ca = srcRng.getArea();
            if (ca.startRow <= p1.getRow() && ca.endRow >= p1.getRow() && ca.startColumn <= p1.getColumn() && ca.endColumn >= p1.getColumn()) {
                // Each new point is added to this list before copyMoved fills it.
                DataRange p2 = new DataRange(this.points);
                this.points.addRange(p2);
                p2.copyMoved(p1, srcRng, dstRng, cc);
            }
        }
    }

    void copyShifted(Series2 series, boolean isRow, int srcCellStart, int shift, int length, CopyContext ctx) {
        this.copyFrom(series, ctx);
        for (int i = 0; i < series.points.getCount(); i++) {
            DataRange p1 = series.points.getRange(i);
            int pos = isRow ? p1.getRow() : p1.getColumn();
            // Keeps points in the inclusive span srcCellStart to srcCellStart+length-1, checking
            // rows when isRow and columns otherwise; e.g. start 5, length 3 keeps positions 5, 6
            // and 7.
            if (pos >= srcCellStart && pos <= srcCellStart + length - 1) {
                DataRange p2 = new DataRange(this.points);
                this.points.addRange(p2);
                p2.copyShifted(p1, isRow, srcCellStart, shift, length, ctx);
            }
        }
    }

    void copyFrom(Series2 series, CopyContext cc) {
        // Copies settings but no points; copyWithPoints adds those. Formats become new holders
        // made by this series' chart, so owner must already be set.
        this.flags = series.flags;
        this.markerFormat = this.copyFormat(series.markerFormat, cc);
        this.lineFormat = this.copyFormat(series.lineFormat, cc);
        this.dataFormat = this.copyFormat(series.dataFormat, cc);
        this.dataRange = series.dataRange;
        this.labelFormat = this.copyFormat(series.labelFormat, cc);
        this.lineWeight = series.lineWeight;
        this.fillFormat = this.copyFormat(series.fillFormat, cc);
        this.errorFormat = this.copyFormat(series.errorFormat, cc);
        this.shadowFormat = this.copyFormat(series.shadowFormat, cc);
        this.trendFormat = this.copyFormat(series.trendFormat, cc);
        this.type = series.type;
        this.left = series.left;
        this.top = series.top;
    }

    /**
     * Copies settings through copyFrom, then every point, each appended before its data is copied
     * in.
     */
    void copyWithPoints(Series2 series, CopyContext cc) {
        this.copyFrom(series, cc);
        for (int i = 0; i < series.points.getCount(); i++) {
            DataRange r1 = series.points.getRange(i);
            DataRange r2 = new DataRange(this.points);
            this.points.addRange(r2);
            r2.copyFrom(r1, cc);
        }
    }

    /**
     * Null formats stay null; otherwise a fresh holder from the owner chart's format factory
     * receives a copy of the source.
     */
    private ColorHolder copyFormat(ColorHolder fmt1, CopyContext cc) {
        if (fmt1 == null)
            return null;
        ChartContext4 chart = this.owner.getChart();
        ColorHolder fmt2 = chart.getFormatFactory().createColorHolder();
        fmt2.copyFrom(fmt1, cc);
        return fmt2;
    }
}
