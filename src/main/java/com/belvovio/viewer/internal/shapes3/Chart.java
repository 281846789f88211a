/*
 * Holds the settings of one chart and owns its axes, legend, plot area, formats and renderer, all
 * built in the constructor with the chart as their owner. The chart type is kept consistent with
 * the series: setType pushes one type into every series, while getType recomputes it from the
 * series on each read and reports 73 when they differ. Other helpers decide whether the chart and
 * its series use supported types and resolve a data point label's font and text color from its
 * label cache, the installed fonts and the slide's color scheme. Chart data and data labels are
 * created lazily on first access.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.slides.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a chart object.
 */
public class Chart extends ContainerBase implements IChart {
    private SlideElement primaryAxis;
    private SlideElement secondaryAxis;
    private SlideElement tertiaryAxis;
    private int style = 1;
    private boolean legendVisible = false;
    private final ChartElement3 plotArea;
    private boolean varyColors = false;
    private DataLabelOptions textFormat;
    private int dimension = 2;
    private Format3D dataTable;
    private boolean gridVisible = true;
    private Shape4 fillFormat2;
    private boolean autoScale = true;
    private SheetRange seriesSource;
    private ChartElementLayout errorBars;
    int type;
    private SeriesSharedFormat chartData;
    private final AxisSet legend;
    private final SeriesAxisWrapper context;
    private GroupShape2 dataLabels;
    private final LayoutContext scaling;
    private boolean secondaryAxisVisible = true;
    private ColorMap palette;
    private boolean invertNegatives;

    /**
     * Order matters: seriesSource and legend must exist before setType runs, because setType
     * iterates the series source and then calls legend.updateAxes(); the renderer is set last, and
     * getChartRoot relies on it being a ChartRenderer.
     */
    Chart(ShapeCollection6 slideFrame, int type) {
        super(slideFrame, new ShapeFormat3());
        lineFormat = new LineFormat4(this);
        seriesSource = new SheetRange(this);
        legend = new AxisSet(this);
        setType(type);
        context = new SeriesAxisWrapper(this);
        plotArea = new ChartElement3(this);
        primaryAxis = new SlideElement(this);
        secondaryAxis = new SlideElement(this);
        tertiaryAxis = new SlideElement(this);
        fillFormat2 = new Shape4(this);
        textFormat = new DataLabelOptions(this);
        dataTable = new Format3D(this);
        errorBars = new ChartElementLayout(this);
        palette = new ColorMap();
        scaling = new LayoutContext(this);
        setRenderer(new ChartRenderer(this));
    }

    /**
     * The cast holds only while the renderer is the ChartRenderer installed by the constructor.
     */
    final ChartRenderer getChartRoot() {
        return (ChartRenderer) super.getRenderer();
    }

    /**
     * Casts the root passed to the superclass constructor, a ShapeFormat3; getBaseRoot and
     * getShapeIdHolder both return it.
     */
    final ShapeFormat3 getRootNode() {
        return (ShapeFormat3) super.getBaseRoot();
    }

    @Override
    ContentState getBaseRoot() {
        return getRootNode();
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return getRootNode();
    }

    private static final Object[] EMPTY_ARRAY = new Object[0];

    private int pointIndex;

    /**
     * Returns a copy of the default text color, replaced by the solid label fill color of the data point when it is set.
     */
    final ArgbColor applyFormatting(PathSource dataPoint, ArgbColor defaultTextColor) {
        // The condition requires fill type 1 and a solid color other than ArgbColor.empty; the
        // casts assume the data point's format data is SeriesDataLabels and its fill is
        // FillFormatEffectiveData.
        ArgbColor result = defaultTextColor.duplicate();
        ChartPortionEffectiveData format = ((SeriesDataLabels) dataPoint.getFormatData()).getLabelCache();
        if (format.getFill().getFillType() == 1 && ArgbColor.isNotEqual(((FillFormatEffectiveData) format.getFill()).getSolidFillColor(), ArgbColor.empty)) {
            ((FillFormatEffectiveData) format.getFill()).getSolidFillColor().copyTo(result);
        }

        return result;
    }

    /**
     * Gets the font instance that matches the data point text format.
     */
    final FontValue resolveFont(PathSource dataPoint) {
        ChartPortionEffectiveData format = ((SeriesDataLabels) dataPoint.getFormatData()).getLabelCache();
        // Style bits combine as bold 1 and italic 2, so a bold italic label asks for style 3.
        int style = 0;
        if (format.isBold()) {
            style |= 1;
        }

        if (format.isItalic()) {
            style |= 2;
        }

        FontValue fontValue = ((Presentation2) getPresentation()).getPresentationData().getFont(format.getBaseAsciiFont().getFontName(), format.getFontSize(), style);
        // Fallback runs only when the requested font name is not installed and the font returned
        // by the presentation data has a different name; if the names match, that font is used as
        // is.
        if (((Presentation2) getPresentation()).getPresentationData().getInstalledFonts().findFont(format.getBaseAsciiFont().getFontName()) == null && !StringUtil.areEqual(fontValue.getName(), format.getBaseAsciiFont().getFontName())) {
            // the specified font is not installed, fallback to the matching font
            FontSpec3 old = (FontSpec3) format.getBaseAsciiFont();
            // Candidates come from PanoseFontMapper, based on the font's pitch, the low byte of
            // its family, its panose value and the language code; the first whose family name
            // equals the candidate name wins, otherwise the original fontValue is returned.
            for (String fontName : PanoseFontMapper.getFallbackFonts(old.getPitch(), old.getFamily() & 0xff, old.getPanose(), format.getLanguageCode())) {
                FontValue altFont = ((Presentation2) getPresentation()).getPresentationData().getFont(fontName, format.getFontSize(), style);
                if (StringUtil.areEqual(altFont.getFamily().getName(), fontName)) {
                    return altFont;
                }
            }
        }

        return fontValue;
    }

    final boolean isSupportedChartType() {
        return isSupportedType(getType());
    }

    final boolean hasOnlySupportedSeries() {
        // Returns true for a chart with no series; the loop stops at the first series whose type
        // is unsupported.
        Iterator iterator2 = getSeriesSource().getFooter().iterator();
        try {
            while (iterator2.hasNext()) {
                TableRow series = (TableRow) iterator2.next();
                if (!isSupportedType(series.getType())) {
                    return false;
                }
            }

            return true;
        } finally {
            // Runs on both early return and normal completion, disposing the iterator only when it
            // implements Disposable.
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    final boolean isSupportedType(int type) {
        switch (type) {
            // 73, the mixed-types value that setType rejects, counts as supported only when every
            // series has a supported type of its own.
            case 73:
                return this.hasOnlySupportedSeries();
            case 0:
            case 1:
            case 2:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 26:
            case 28:
            case 29:
            case 31:
            case 32:
            case 34:
            case 35:
            case 47:
            case 48:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 74:
            case 75:
            case 76:
            case 77:
            case 58:
            case 59:
            case 60:
            case 61:
            case 78:
            case 79:
            case 80:
                return true;
            default:
                return false;
        }
    }

    /**
     * The palette builder receives the style shifted up by one, so the default style 1 is passed
     * as 2.
     */
    final ArgbColor[] createStyles() {
        return ShadeGenerator.buildPalette(this, getStyle() + 1);
    }

    /**
     * Returns the color for the given scheme color of the chart's slide.
     */
    final ArgbColor resolveFontForIndex(byte schemeClr) {
        // Scheme indexes 13 and 15 are folded onto 1 and 3 before any lookup.
        int index = ColorMap.indexMap.get(schemeClr).intValue();
        if (index == 13) {
            index = 1;
        }

        if (index == 15) {
            index = 3;
        }

        // When the palette is tracking and the context is grouped, the index is remapped through
        // the palette and the color comes from the group's scheme mapping; a null mapping falls
        // through to the slide lookup.
        if (getPalette().isTracking()) {
            byte mappedSchemeClr = getPalette().getEntry(index);
            if (getContext2().isGrouped()) {
                DoubleRect dict = getContext2().getGroupEditor().getSchemeColorMapping();
                if (dict != null) {
                    return ((ColorFormat) dict.get(mappedSchemeClr)).getColorValue();
                }
            }
        }

        // A MasterSlide supplies the color directly and a Slide2 through its master slide;
        // otherwise the slide is treated as a Slide3 and yields ArgbColor.empty when it has no
        // master.
        if (TypeUtil.isInstance(getSlide(), MasterSlide.class)) {
            return TypeUtil.as(getSlide(), MasterSlide.class).getGlyphAt(index).getColorValue();
        }

        if (TypeUtil.isInstance(getSlide(), Slide2.class)) {
            return TypeUtil.as(TypeUtil.as(getSlide(), Slide2.class).getMasterSlide(), MasterSlide.class).getGlyphAt(index).getColorValue();
        }

        return TypeUtil.as(getSlide(), Slide3.class).getMasterSlide() != null ? TypeUtil.as(TypeUtil.as(getSlide(), Slide3.class).getMasterSlide(), MasterSlide.class).getGlyphAt(index).getColorValue() : ArgbColor.empty;
    }

    final int getPointIndex() {
        return this.pointIndex;
    }

    final void setPointIndex(int value) {
        this.pointIndex = value;
    }

    /**
     * Gets a value indicating whether the axes sizes should be automatically calculated.
     */
    @Override
    public final boolean isAutoScale() {
        return this.autoScale;
    }

    @Override
    public final void setAutoScale(boolean value) {
        this.autoScale = value;
    }

    /**
     * Returns the dimension of the chart plot area.
     */
    @Override
    public final int getDimension() {
        return this.dimension;
    }

    @Override
    public final void setDimension(int value) {
        this.dimension = value;
    }

    /**
     * Returns a data source for the chart plot area.
     */
    @Override
    public final RowState getSeriesSource() {
        return this.seriesSource;
    }

    /**
     * Returns a boolean which specifies the visibility of the chart legend.
     */
    @Override
    public final boolean isLegendVisible() {
        return this.legendVisible;
    }

    @Override
    public final void setLegendVisible(boolean value) {
        this.legendVisible = value;
    }

    /**
     * Returns a plot area of the chart.
     */
    @Override
    public final FillNode getPlotArea() {
        return this.plotArea;
    }

    /**
     * Gets a value indicating whether data point markers or data points in the same data series have different colors.
     */
    @Override
    public final boolean isVaryColors() {
        return this.varyColors;
    }

    @Override
    public final void setVaryColors(boolean value) {
        this.varyColors = value;
    }

    /**
     * Returns a boolean which specifies the visibility of the axis gridlines in the plot area.
     */
    @Override
    public final boolean isGridVisible() {
        return this.gridVisible;
    }

    @Override
    public final void setGridVisible(boolean value) {
        this.gridVisible = value;
    }

    /**
     * Returns a format (fill, line and effects) used to display an area outside the plot area.
     */
    @Override
    public final ChartSettings getFillFormat3() {
        return this.fillFormat2;
    }

    /**
     * Returns a text format of the <c>Chart</c> object
     */
    @Override
    public final BulletFormat getTextFormat() {
        return this.textFormat;
    }

    /**
     * Gets the predefined style of the chart.
     */
    @Override
    public final int getStyle() {
        return this.style;
    }

    @Override
    public final void setStyle(int value) {
        this.style = value;
    }

    /**
     * Determines the type of chart to display.
     */
    @Override
    public final int getType() {
        // The stored type is refreshed from the series on every read, so it can differ from the
        // last value passed to setType once series types change.
        refreshType();
        return this.type;
    }

    public final void setType(int value) {
        // The mixed-types value can only come from refreshType and cannot be set here; any other
        // value is copied into every series before the legend's axes are updated.
        if (value == 73) {
            throw new ImageFormatException("It's meaningless to assign ChartType.SeriesOfMixedTypes value to Chart.Type.");
        } else {
            this.type = value;
            Iterator tableRowIterator = getSeriesSource().getFooter().iterator();

            try {
                while (tableRowIterator.hasNext()) {
                    ChartSeries4 chartSerie = (ChartSeries4) tableRowIterator.next();
                    // Each series receives the new type as is, so setting the chart type overrides
                    // any per-series types.
                    chartSerie.setType(this.type);
                }
            } finally {
                if (TypeUtil.isAssignable(tableRowIterator, Disposable.class)) {
                    ((Disposable) tableRowIterator).dispose();
                }
            }

            this.legend.updateAxes();
        }
    }

    final void refreshType() {
        // Collects the distinct series types: exactly one sets that type, more than one sets 73
        // (series of types 0, 0 and 2 give 73), and no series leaves the stored type as it was.
        TableRowList series = this.getSeriesSource().getFooter();
        ItemList types = new ItemList();
        Iterator tableRowIterator = series.iterator();

        try {
            while (tableRowIterator.hasNext()) {
                ChartSeries4 ser = (ChartSeries4) tableRowIterator.next();
                if (!types.containsItem(ser.getType())) {
                    types.addItem(ser.getType());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(tableRowIterator, Disposable.class)) {
                ((Disposable) tableRowIterator).dispose();
            }
        }

        if (types.size() == 1) {
            this.type = (Integer) types.get_Item(0);
        } else if (types.size() > 1) {
            this.type = 73;
        }
    }

    /**
     * Returns the error bars for a chart data series.
     */
    @Override
    public final ShapeRow getErrorBars() {
        return this.errorBars;
    }

    /**
     * Returns the data table for the chart plot area.
     */
    @Override
    public final ShapeFlags2 getDataTable() {
        return this.dataTable;
    }

    /**
     * Returns the primary axis for the chart.
     */
    @Override
    public final BorderNode getPrimaryAxis() {
        return this.primaryAxis;
    }

    /**
     * Returns the secondary axis for the chart.
     */
    @Override
    public final BorderNode getSecondaryAxis() {
        return this.secondaryAxis;
    }

    /**
     * Returns the tertiary axis of bubble chart plot area.
     */
    @Override
    public final BorderNode getTertiaryAxis() {
        return this.tertiaryAxis;
    }

    /**
     * Returns the data used to plot the chart.
     */
    @Override
    public final PathSource getChartData() {
        // No chart data exists for types that ElementTypeUtils reports as trailing; otherwise one
        // SeriesSharedFormat is created on the first call and reused afterwards.
        if (ElementTypeUtils.isTrailingType(this.getType())) {
            return null;
        } else {
            if (this.chartData == null) {
                this.chartData = new SeriesSharedFormat(this);
            }

            return this.chartData;
        }
    }

    @Override
    public final FormatProvider getTextFormatProvider() {
        return this.getContext2().getTextFormatProvider();
    }

    /**
     * Returns the context in which the chart is rendered.
     */
    @Override
    public final ShapeGroupOwner getContext2() {
        return this.context;
    }

    final ColorMap getPalette() {
        return this.palette;
    }

    /**
     * Returns a text format for the entire data series.
     */
    @Override
    public final Portion getDataLabels() {
        // Created once, but every call also refreshes the renderer layout; peekDataLabels reads
        // the field without either step and may return null.
        if (this.dataLabels == null) {
            this.dataLabels = new GroupShape2(this);
        }

        this.getChartRoot().refreshLayout();
        return this.dataLabels;
    }

    final GroupShape2 peekDataLabels() {
        return this.dataLabels;
    }

    /**
     * Returns chart legend settings.
     */
    @Override
    public final IAxisSet getLegend() {
        return this.legend;
    }

    final LayoutContext getScaling() {
        return this.scaling;
    }

    /**
     * Returns or sets whether the secondary axis is visible.
     */
    @Override
    public final boolean isSecondaryAxisVisible() {
        return this.secondaryAxisVisible;
    }

    @Override
    public final void setSecondaryAxisVisible(boolean value) {
        this.secondaryAxisVisible = value;
    }

    /**
     * Returns or sets whether the <c>Chart</c> inverts negative bubbles.
     */
    @Override
    public final boolean isInvertNegatives() {
        return this.invertNegatives;
    }

    @Override
    public final void setInvertNegatives(boolean value) {
        this.invertNegatives = value;
    }

    /**
     * Instance property accessor.
     */
    @Override
    public final IChart getChart() {
        return this;
    }
}
