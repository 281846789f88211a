/*
 * Holds one chart series: its formula and label strings, display flags, sub-objects for data
 * points, labels, formats and error bars, and a numeric chart type kept consistent with the other
 * settings. The constructor takes the owning collection and gives the series an order one past the
 * highest existing order. For a series not flagged new, it also gives the data point set a
 * position one past the highest existing one. It then stores the type and derives either barIndex
 * or the marker symbol, invert flag, line fill type and label position from it. Changes to label
 * position, invert-if-negative, bar index or the line fill format run normalizeChartType, which
 * picks the type variant that matches the current settings and, when the type changes, refreshes
 * the legend and re-registers the series. Many getters read through the parent group, and
 * chart-level lookups go through a Chart ancestor that is found once and cached.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.components.office.slides.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.office.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.components.office.slides.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class ChartSeries4
        implements Copyable, TableRow {
    /**
     * Starts empty; getCategoryNamesText joins its entries with single spaces.
     */
    com.belvovio.viewer.internal.c.a.connector.collections.ItemList<String> categoryNames;
    /**
     * The owning collection: copy returns it, and it is the starting point for the Chart ancestor
     * lookup in getCellStyle.
     */
    private Copyable parentCollection;
    /**
     * Filled lazily by getCellStyle; stays null until a Chart ancestor is found.
     */
    private Chart workbookCache;
    /**
     * Only meaningful for primitive chart types, and getBarIndex reports -1 otherwise.
     * normalizeChartType uses 0 for the first value of each type group, 1 or 2 for the third, 3
     * for the second, and 4 or 5 for the fourth.
     */
    private int barIndex;
    private String labelText;
    private String categoryName;
    private String valueFormula;
    private String sheetName;
    private String categoryFormula;
    private String seriesFormula;
    /**
     * Its symbol decides between the paired type values in normalizeChartType and is overwritten
     * by initBarIndex for several non-primitive types.
     */
    private MarkerFormat seriesLabel;
    private boolean visibleInLegend;
    private CellCollection labelFormat;
    private boolean invertIfNegative;
    private Color4 errorBarsHolder;
    private boolean showCategoryName;
    private boolean showValues;
    private boolean showDataLabels;
    private boolean showSeriesName;
    private boolean showLeaderLines;
    private int smoothLevel;
    private int explosion;
    private ShapeFormat2 seriesFormat;
    private WorksheetOrStringValue axisGroup;
    private int order;
    /**
     * Defaults to 0 and is forced to 25 for types 29, 30 and 67. normalizeChartType picks 26, 27
     * or 66 only when this is 0.
     */
    private int labelPosition;
    private SeriesCollection3 trendlineFormat;
    private AggregatedPointCollection aggregatedPoints;
    private ShapeBase6 fillFormat;
    private boolean includeInLayout;
    /**
     * Numeric chart type. Type 73 is rejected by both the constructor and setType.
     */
    private int chartType;
    private ChartSeries5 parentGroup;
    private String formulaText;
    private int groupIndex;
    private final ChartSeries3 dataPointCollection;
    private final CellStyleInfo dataPointSet;
    private final AdjustValue positiveFormat;
    private final AdjustValue negativeFormat;

    /**
     * With isNew false, the data point set position is computed from the existing series; with
     * isNew true it is left at its default. Type 73 throws only after all sub-objects are built
     * and the line fill listener is registered.
     */
    ChartSeries4(SeriesCollection2 owner, int type, boolean isNew) {
        this.barIndex = 0;

        this.labelText = "";

        this.categoryName = "";

        this.valueFormula = "";

        this.sheetName = "";

        this.categoryFormula = "";

        this.seriesFormula = "";

        this.visibleInLegend = true;

        this.showValues = true;

        this.showDataLabels = true;

        this.showLeaderLines = true;

        this.smoothLevel = 0;

        this.categoryNames = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<String>();

        this.parentCollection = owner;
        this.seriesLabel = new MarkerFormat(this, this);
        this.trendlineFormat = new SeriesCollection3(this);

        this.axisGroup = new WorksheetOrStringValue(this, new ValueHolder2(), false);

        this.dataPointCollection = new ChartSeries3(this);
        this.labelFormat = new CellCollection(this);
        this.positiveFormat = new AdjustValue(this);
        this.negativeFormat = new AdjustValue(this);

        this.dataPointSet = new CellStyleInfo();
        // Both maxima start at -1, so an empty collection yields order 0 and position 0. For
        // example, existing orders 0, 1 and 4 give this series order 5 whatever isNew is.
        int order = -1, pos = -1;
        Iterator iterator = owner.getEnumerator();
        try {
            while (iterator.hasNext()) {
                // Every item in the owner must be a ChartSeries4, or this cast throws
                // ClassCastException.
                ChartSeries4 series = (ChartSeries4) iterator.next();
                if (series.getOrder() > order) {
                    order = series.getOrder();
                }
                if (!isNew && (int) series.getDataPointSet().getPosition() > pos) {
                    pos = (int) series.getDataPointSet().getPosition();
                }
            }
        } finally {
            // Runs in finally so the enumerator is disposed even if a getter throws during the
            // scan.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (!isNew) {
            // The position is handled as unsigned 32-bit. A maximum of -1 masks to 0xFFFFFFFF,
            // adding 1 gives 0x100000000, and the final mask wraps it to 0. A maximum of 2 gives
            // 3.
            this.dataPointSet.setPosition((pos & 0xffffffffL) + 1L & 0xffffffffL);
        }
        this.order = order + 1;
        this.seriesFormat = new ShapeFormat2(this);
        this.errorBarsHolder = new ColorFormat(this);

        ((LineFillFormat) this.seriesFormat.getLineFormat().getValue()).lineFillListeners.add(new AbstractRenderer2() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Charts.ChartSeries.ValidateSeriesType()";
            }

            @Override
            public void update() {
                ChartSeries4.this.normalizeChartType();
            }
        });
        if (type == 73) {
            throw new ImageFormatException("It's meaningless to create series of ChartType.SeriesOfMixedTypes type.");
        }
        // Label position must be nonzero before the type is stored, because normalizeChartType
        // picks the zero-position partner for these types. With 25, type 29 stays 29.
        if ((type == 29) || (type == 30) || (type == 67)) {
            this.labelPosition = 25;
        }
        this.chartType = type;
        // Must follow the assignment because it reads chartType. A primitive type outside its
        // lists throws ArgumentException2 here.
        initBarIndex();
    }

    final CellStyleInfo getDataPointSet() {
        return this.dataPointSet;
    }

    /**
     * Returns the owning collection itself, not a new object.
     */
    @Override
    public final Copyable copy() {
        return this.parentCollection;
    }

    /**
     * The one-element array is an out slot filled by the ancestor lookup. If the lookup leaves it
     * null, the search repeats on every call.
     */
    @Override
    public final ShapeNode4 getCellStyle() {
        if (this.workbookCache == null) {
            Chart[] temp = {this.workbookCache};
            AncestorLookup.findAncestorOfType(Chart.class, this.parentCollection, temp);
            this.workbookCache = temp[0];
        }
        return this.workbookCache;
    }

    @Override
    public final int getLabelPosition() {
        return this.labelPosition;
    }

    /**
     * Only a real change re-normalizes. For example, type 26 with the position set to 5 becomes
     * 29, and setting it back to 0 returns it to 26.
     */
    @Override
    public final void setLabelPosition(int labelPosition) {
        if (this.labelPosition != labelPosition) {
            this.labelPosition = labelPosition;

            normalizeChartType();
        }
    }

    @Override
    public final boolean isInvertIfNegative() {
        return this.invertIfNegative;
    }

    /**
     * Only a real change re-normalizes. Inside the 53 to 57 group, turning this on changes 56 to
     * 54 and 57 to 55.
     */
    @Override
    public final void setInvertIfNegative(boolean invertIfNegative) {
        if (this.invertIfNegative != invertIfNegative) {
            this.invertIfNegative = invertIfNegative;

            normalizeChartType();
        }
    }

    @Override
    public final AxisGroup getAxisGroup() {
        return axisGroup;
    }

    @Override
    public final RowList getDataPointCollection() {
        return this.dataPointCollection;
    }

    @Override
    public final int getType() {
        return this.chartType;
    }

    /**
     * Unlike the setters that go through normalizeChartType, a changed type always calls
     * refreshBindings. Setting the same value does nothing, not even the label position override.
     * For example, setting 7 gives barIndex 3.
     */
    public final void setType(int value) {
        if (value == 73) {
            throw new ImageFormatException("It's meaningless to assign ChartType.SeriesOfMixedTypes value to ChartSeries.Type.");
        }
        if (this.chartType != value) {
            if ((value == 29) || (value == 30) || (value == 67)) {
                this.labelPosition = 25;
            }
            this.chartType = value;
            initBarIndex();

            refreshBindings();
        }
    }

    /**
     * Needs a Chart ancestor: if getCellStyle returns null this throws NullPointerException.
     * Refreshes the legend and adds the series to the registry behind the chart's series source.
     */
    final void refreshBindings() {
        ((ChartLegend) this.getCellStyle().getLegend()).refresh();
        ((SeriesRegistry) this.getCellStyle().getSeriesSource().getBorder()).add(this);
    }

    /**
     * initBarIndex runs the inverse mapping, so a type it has just processed maps back to itself.
     * A type outside the listed cases is left as is on the non-primitive path but throws on the
     * primitive path.
     */
    final void normalizeChartType() {
        int oldChartType = this.chartType;
        if (ElementTypeUtils.isPrimitiveType(this.chartType)) {
            switch (this.chartType) {
                case 3:
                case 7:
                case 11:
                case 15:
                    // Here and in the other six groups, a barIndex outside 0 to 5 leaves the type
                    // unchanged, since there is no default case. For example, type 7 with barIndex
                    // 1 becomes 11.
                    switch (this.barIndex) {
                        case 0:
                            this.chartType = 3;
                            break;
                        case 1:
                        case 2:
                            this.chartType = 11;
                            break;
                        case 3:
                            this.chartType = 7;
                            break;
                        case 4:
                        case 5:
                            this.chartType = 15;
                    }

                    break;
                case 4:
                case 8:
                case 12:
                case 16:
                    switch (this.barIndex) {
                        case 0:
                            this.chartType = 4;
                            break;
                        case 1:
                        case 2:
                            this.chartType = 12;
                            break;
                        case 3:
                            this.chartType = 8;
                            break;
                        case 4:
                        case 5:
                            this.chartType = 16;
                    }

                    break;
                case 5:
                case 9:
                case 13:
                case 17:
                    switch (this.barIndex) {
                        case 0:
                            this.chartType = 5;
                            break;
                        case 1:
                        case 2:
                            this.chartType = 13;
                            break;
                        case 3:
                            this.chartType = 9;
                            break;
                        case 4:
                        case 5:
                            this.chartType = 17;
                    }

                    break;
                case 6:
                case 10:
                case 14:
                case 18:
                    switch (this.barIndex) {
                        case 0:
                            this.chartType = 6;
                            break;
                        case 1:
                        case 2:
                            this.chartType = 14;
                            break;
                        case 3:
                            this.chartType = 10;
                            break;
                        case 4:
                        case 5:
                            this.chartType = 18;
                    }

                    break;
                case 33:
                case 38:
                case 41:
                case 44:
                    switch (this.barIndex) {
                        case 0:
                            this.chartType = 33;
                            break;
                        case 1:
                        case 2:
                            this.chartType = 41;
                            break;
                        case 3:
                            this.chartType = 38;
                            break;
                        case 4:
                        case 5:
                            this.chartType = 44;
                    }

                    break;
                case 36:
                case 39:
                case 42:
                case 45:
                    switch (this.barIndex) {
                        case 0:
                            this.chartType = 36;
                            break;
                        case 1:
                        case 2:
                            this.chartType = 42;
                            break;
                        case 3:
                            this.chartType = 39;
                            break;
                        case 4:
                        case 5:
                            this.chartType = 45;
                    }

                    break;
                case 37:
                case 40:
                case 43:
                case 46:
                    switch (this.barIndex) {
                        case 0:
                            this.chartType = 37;
                            break;
                        case 1:
                        case 2:
                            this.chartType = 43;
                            break;
                        case 3:
                            this.chartType = 40;
                            break;
                        case 4:
                        case 5:
                            this.chartType = 46;
                    }

                    break;
                // A primitive type that is in none of the seven groups is treated as an
                // inconsistent state.
                default:
                    throw new InvalidStateException();
            }
        } else {
            // Unlisted non-primitive types fall through unchanged.
            switch (this.chartType) {
                case 19:
                case 22:
                    // Symbol 4 picks the lower value of the pair; any other symbol, including -1,
                    // picks the higher. The next two cases follow the same rule.
                    this.chartType = ((this.getSeriesLabel().getSymbol() != 4)) ? 22 : 19;
                    break;
                case 20:
                case 23:
                    this.chartType = ((this.getSeriesLabel().getSymbol() != 4)) ? 23 : 20;
                    break;
                case 21:
                case 24:
                    this.chartType = ((this.getSeriesLabel().getSymbol() != 4)) ? 24 : 21;
                    break;
                case 26:
                case 29:
                    // Label position 0 picks 26 and anything else picks 29. The 27/30 and 66/67
                    // pairs follow the same rule.
                    this.chartType = (this.getLabelPosition() == 0) ? 26 : 29;
                    break;
                case 27:
                case 30:
                    this.chartType = (this.getLabelPosition() == 0) ? 27 : 30;
                    break;
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    // A symbol other than 4 with fill type 0 gives 53. Such a symbol with another
                    // fill type gives 54 when inverted, else 56. Symbol 4 gives 55 when inverted,
                    // else 57, and the fill type is then ignored.
                    boolean hasMarker = this.getSeriesLabel().getSymbol() != 4;
                    boolean hasBorder = this.getSeriesFormat().getLineFormat().getValue().getFillType() == 0;
                    boolean isInverted = this.isInvertIfNegative();
                    if (hasMarker) {
                        if (hasBorder) {
                            this.chartType = 53;
                        } else if (isInverted) {
                            this.chartType = 54;
                        } else {
                            this.chartType = 56;
                        }
                    } else if (isInverted) {
                        this.chartType = 55;
                    } else {
                        this.chartType = 57;
                    }

                    break;
                case 66:
                case 67:
                    this.chartType = (this.getLabelPosition() == 0) ? 66 : 67;
                    break;
                case 70:
                case 71:
                    this.chartType = ((this.getSeriesLabel().getSymbol() != 4)) ? 71 : 70;
            }
        }
        // The legend refresh and registry add happen only when normalization actually changed the
        // type.
        if (oldChartType != this.chartType) {
            this.refreshBindings();
        }
    }

    /**
     * Maps the first, second, third and fourth value of each primitive group to barIndex 0, 3, 1
     * and 4. For example, 15 gives 4, which normalizeChartType maps back to 15. For other types it
     * writes the settings that normalizeChartType reads, so the stored type survives
     * normalization.
     */
    private void initBarIndex() {
        if (ElementTypeUtils.isPrimitiveType(this.chartType)) {
            switch (this.chartType) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 33:
                case 36:
                case 37:
                    this.barIndex = 0;
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 38:
                case 39:
                case 40:
                    this.barIndex = 3;
                    break;
                case 11:
                case 12:
                case 13:
                case 14:
                case 41:
                case 42:
                case 43:
                    this.barIndex = 1;
                    break;
                case 15:
                case 16:
                case 17:
                case 18:
                case 44:
                case 45:
                case 46:
                    this.barIndex = 4;
                    break;
                default:
                    throw new ArgumentException2();
            }
        } else {
            // The first list sets symbol 4 only while the symbol is still -1, so an explicitly set
            // symbol is kept. The second list always resets it to -1, which normalizeChartType
            // reads as the higher value of each pair.
            if (((this.chartType == 19) || (this.chartType == 20) || (this.chartType == 21) ||
                    (this.chartType == 55) || (this.chartType == 57) || (this.chartType == 70)) && (this.seriesLabel.getSymbol() == -1)) {
                this.seriesLabel.symbol = 4;
            } else if ((this.chartType == 54) || (this.chartType == 56) || (this.chartType == 53) ||
                    (this.chartType == 71) || (this.chartType == 22) || (this.chartType == 24) || (this.chartType == 23)) {
                this.seriesLabel.symbol = -1;
            }

            // Types 53 and the other non-primitive types leave the invert flag as it was.
            if ((this.chartType == 55) || (this.chartType == 54)) {
                this.invertIfNegative = true;
            } else if ((this.chartType == 57) || (this.chartType == 56)) {
                this.invertIfNegative = false;
            }

            // Only type 53 keeps fill type 0; any other type turns an existing 0 into -1, so
            // normalizeChartType cannot pick 53 for it.
            if (this.chartType == 53) {
                ((LineFillFormat) getSeriesFormat().getLineFormat().getValue()).setFillType((byte) 0);
            } else if (getSeriesFormat().getLineFormat().getValue().getFillType() == 0) {
                ((LineFillFormat) getSeriesFormat().getLineFormat().getValue()).setFillType((byte) -1);
            }

            // Types 29, 30 and 67 get position 25 before this method runs, so only their
            // zero-position partners need resetting here.
            if ((this.chartType == 26) || (this.chartType == 27) || (this.chartType == 66)) {
                this.labelPosition = 0;
            }
        }
    }

    /**
     * Types 77 and 76 override the stored flag, which setIncludeInLayout still records for them.
     */
    @Override
    public final boolean isIncludeInLayout() {
        if (this.getType() == 77) {
            return true;
        }
        if (this.getType() == 76) {
            return false;
        }

        return this.includeInLayout;
    }

    final void setIncludeInLayout(boolean value) {
        this.includeInLayout = value;
    }

    @Override
    public final TableCell2 getParentGroup() {
        return this.parentGroup;
    }

    final void setParentGroup(ChartSeries5 value) {
        this.parentGroup = value;
    }

    @Override
    public final ElementStyle2 getSeriesFormat() {
        return this.seriesFormat;
    }

    @Override
    public final int getOrder() {
        return this.order;
    }

    @Override
    public final void setOrder(int value) {
        this.order = value;
    }

    @Override
    public final LabelHolder getLabelFormat() {
        return this.labelFormat;
    }

    @Override
    public final ISeriesCollection getTrendlineFormat() {
        return ElementTypeUtils.hasTrendlineFormat(this.chartType) ? this.trendlineFormat : null;
    }

    public final TextRun2 getPositiveFormat() {
        return ElementTypeUtils.hasPositiveFormat(this.chartType) ? this.positiveFormat : null;
    }

    public final TextRun2 getNegativeFormat() {
        return ElementTypeUtils.hasNegativeFormat(this.chartType) ? this.negativeFormat : null;
    }

    @Override
    public final FillFormatBase getFillFormat() {
        if (this.fillFormat == null) {
            this.fillFormat = new ShapeBase6(this);
        }
        return this.fillFormat;
    }

    @Override
    public final String getLabelText() {
        return this.labelText;
    }

    @Override
    public final void setLabelText(String value) {
        this.labelText = value;
    }

    @Override
    public final String getCategoryName() {
        return this.categoryName;
    }

    @Override
    public final void setCategoryName(String value) {
        this.categoryName = value;
    }

    @Override
    public final String getValueFormula() {
        return this.valueFormula;
    }

    @Override
    public final void setValueFormula(String value) {
        this.valueFormula = value;
    }

    public final String getSheetName() {
        return this.sheetName;
    }

    @Override
    public final void setSheetName(String value) {
        this.sheetName = value;
    }

    final String getCategoryFormula() {
        return this.categoryFormula;
    }

    final void setCategoryFormula(String value) {
        this.categoryFormula = value;
    }

    final String getSeriesFormula() {
        return this.seriesFormula;
    }

    final void setSeriesFormula(String value) {
        this.seriesFormula = value;
    }

    @Override
    public final LineStyle getSeriesLabel() {
        return this.seriesLabel;
    }

    @Override
    public final int getBarIndex() {
        if (ElementTypeUtils.isPrimitiveType(getType())) {
            return this.barIndex;
        }

        return -1;
    }

    /**
     * For example, changing from 3 to 1 re-normalizes type 7 into 11, while changing from 1 to 2
     * keeps the type and skips normalization. A non-primitive type throws even when the value is
     * unchanged.
     */
    @Override
    public final void setBarIndex(int value) {
        if (ElementTypeUtils.isPrimitiveType(getType())) {
            if (this.barIndex != value) {
                int oldIndex = this.barIndex;
                this.barIndex = value;

                // switching within the pairs 1/2 and 4/5 keeps the same chart type
                if (((oldIndex != 1) || (value != 2)) && ((oldIndex != 2) || (value != 1)) &&
                        ((oldIndex != 4) || (value != 5)) && ((oldIndex != 5) || (value != 4))) {
                    normalizeChartType();
                }
            }
        } else {
            throw new ImageFormatException("Not applicable for non-Bar3dChart series type.");
        }
    }

    @Override
    public final boolean isVisibleInLegend() {
        return this.visibleInLegend;
    }

    /**
     * Each data point must be a CellStyleHolder; every one gets the same visibility as the series.
     */
    @Override
    public final void setVisibleInLegend(boolean value) {
        this.visibleInLegend = value;

        Iterator iterator = this.dataPointCollection.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((CellStyleHolder) iterator.next()).setVisible(value);
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final Color4 getErrorBarsHolder() {
        return this.errorBarsHolder;
    }

    /**
     * The palette size argument is the chart style plus one. The data point set position indexes
     * the palette, so a position past its end throws ArrayIndexOutOfBoundsException.
     */
    ArgbColor getPaletteColor() {
        int pos = (int) this.getDataPointSet().getPosition();

        return ShadeGenerator.buildPalette((Chart) this.getCellStyle(), this.getCellStyle().getStyle() + 1)[pos];
    }

    public final boolean isShowCategoryName() {
        return this.showCategoryName;
    }

    public final void setShowCategoryName(boolean showCategoryName) {
        this.showCategoryName = showCategoryName;
    }

    public final boolean isShowValues() {
        return this.showValues;
    }

    public final void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    public final boolean isShowDataLabels() {
        return this.showDataLabels;
    }

    public final void setShowDataLabels(boolean showDataLabels) {
        this.showDataLabels = showDataLabels;
    }

    public final boolean isShowSeriesName() {
        return this.showSeriesName;
    }

    public final void setShowSeriesName(boolean showSeriesName) {
        this.showSeriesName = showSeriesName;
    }

    public final int getSmoothLevel() {
        return this.smoothLevel;
    }

    public final void setSmoothLevel(int smoothLevel) {
        this.smoothLevel = smoothLevel;
    }

    public final boolean isShowLeaderLines() {
        return this.showLeaderLines;
    }

    public final void setShowLeaderLines(boolean showLeaderLines) {
        this.showLeaderLines = showLeaderLines;
    }

    @Override
    public final int getExplosion() {
        return this.explosion;
    }

    public final void setExplosion(int explosion) {
        this.explosion = explosion;
    }

    /**
     * Created on first use and refreshed on every call. Types for which isLastRange is false throw
     * with the type's name in the message.
     */
    final AggregatedPointCollection getAggregatedPoints() {
        if (!ElementTypeUtils.isLastRange(getType())) {
            throw new ImageFormatException(
                    StringUtil.concat("Aggregated data points are not supported by series type ", EnumConverter.formatValue(ChartTypeNames.class, getType())));
        }

        if (this.aggregatedPoints == null) {
            this.aggregatedPoints = new AggregatedPointCollection(this);
        }
        this.aggregatedPoints.refresh();
        return this.aggregatedPoints;
    }

    /**
     * Never creates or refreshes the collection: it returns null until getAggregatedPoints has run
     * once for a supported type.
     */
    final AggregatedPointCollection getAggregatedPointsOrNull() {
        if (!ElementTypeUtils.isLastRange(getType())) {
            return null;
        }
        return this.aggregatedPoints;
    }

    /**
     * For example, names "A" and "B" give "A B", and an empty list gives an empty string.
     */
    final String getCategoryNamesText() {
        return StringUtil.join(" ", this.categoryNames.toArray(new String[0]));
    }

    final String getFormulaText() {
        return this.formulaText;
    }

    final void setFormulaText(String value) {
        this.formulaText = value;
    }

    final int getGroupIndex() {
        return this.groupIndex;
    }

    /**
     * This and the following delegating getters read from the group given to setParentGroup;
     * before that call they throw NullPointerException.
     */
    public final boolean isFillVisible() {
        return this.parentGroup.getLabelFormat().isVisible();
    }

    final boolean isLineVisible() {
        return this.parentGroup.hasTrendLines();
    }

    final boolean isMarkerVisible() {
        return this.parentGroup.hasErrorBars();
    }

    @Override
    public final int getFlags() {
        // Keeps the low 16 bits of the group index: 0x12345 gives 0x2345 and -1 gives 65535.
        return this.parentGroup.getIndex() & 0xFFFF;
    }

    public final int getLabelFlags() {
        return this.parentGroup.getFirstSliceAngle();
    }

    @Override
    public final byte getMarkerStyle() {
        return this.parentGroup.getDoughnutHoleSize();
    }

    public final byte getMarkerSymbol() {
        return this.parentGroup.getOverlap();
    }

    public final int getMarkerSize() {
        return this.parentGroup.getSecondPieSize();
    }

    public final boolean isSmooth() {
        return this.parentGroup.hasDataLabels();
    }

    final boolean isExploded() {
        return this.parentGroup.isLayoutValid();
    }

    public final double getBubbleScale() {
        return this.parentGroup.getSizeRatio();
    }

    public final int getBubbleSizeRepresents() {
        return this.parentGroup.getSliceIndex();
    }

    @Override
    public final boolean isInverted() {
        return this.parentGroup.isExploded();
    }

    public final int getDisplayFlags() {
        return this.parentGroup.getBubbleSizeScale();
    }

    /**
     * Returns null rather than failing when no Chart ancestor is found; getTrendlines does the
     * same.
     */
    @Override
    public final SlideNode getDataLabels() {
        return getCellStyle() != null ? this.getCellStyle().getDataLabels() : null;
    }

    @Override
    public final Presentation getTrendlines() {
        return getCellStyle() != null ? this.getCellStyle().getTrendlines() : null;
    }
}
