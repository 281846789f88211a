/*
 * Models one chart series on top of a context node: it holds lazily created views for primary
 * values, categories and extra data, plus per-point formats, parts, elements, a title and a
 * property map. getValues caches the result of resolveValues. That method takes the series' own
 * primary data or the context's primary row, and may search sibling ChannelPair nodes for data
 * whose range matches the categories. getSortedPoints caches a sorted array of points, and
 * indexOfPoint and getPointAt use it when primary data is indexed. copy shallow-clones the series
 * and then deep-copies the owned parts, pointing their back-references at the new series.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class Series implements ItemSource, Cloneable {
    private int markerSize = 6;
    private MathNode2 context;
    private int order = -1;
    private int group;
    /**
     * Backs getCount/setCount and also gives the default name: getName shows it one-based.
     */
    private int index;
    /**
     * Starts at -1, and getChartData needs a value of 0 or more before it looks up a chart data
     * row.
     */
    private int rowIndex = -1;
    private int columnIndex = -1;
    private PointCollection points;
    private DataPointFormat format;
    private Series parent;
    private FormatProperties errorBars;
    private ArrayList<SeriesElement> elements = new ArrayList<>();
    private String tag;
    private SeriesOverlay overlay;
    private SeriesPart primaryPart;
    private SeriesPart secondaryPart;
    private boolean reversed;
    private boolean visible;
    private PathGeometry2 primaryData;
    private PathGeometry2 categoryData;
    private PathGeometry2 extraData;
    private PathGeometry2 customLabels;
    private PathGeometry2 values;
    /**
     * Filled once by getSortedPoints and then returned as is on later calls.
     */
    private ComparableValue[] sortedPoints;
    private SeriesCache cache;
    private ParagraphInfo title;
    private Shading3<ContentNode> customProperties;
    private DoubleSequence labels;
    private Effects seriesStyle;
    private int chartType;
    private boolean stacked;
    private SeriesStatistics animation = new SeriesStatistics();
    private ObjectCollection markerStyle;
    private SeriesEffects effects;

    /**
     * Only the point collection is built here and bound to this series; data views, format,
     * overlay and error bars are created on first access.
     */
    Series(MathNode2 context) {
        this.points = new PointCollection(this);
        this.context = context;
    }

    /**
     * Reads the invert-if-negative flag of the series-wide format, which getFormat creates on
     * first use.
     */
    public boolean isFilled() {
        return this.getFormat().isInvertIfNegative();
    }

    public void setFilled(boolean value) {
        this.getFormat().setInvertIfNegative(value);
    }

    public Marker getBorder() {
        return this.getFormat().ensureTextFormat();
    }

    public PointCollection getPoints() {
        return points;
    }

    public String getName() {
        // Without a title the name is derived, e.g. index 2 gives "Series3".
        return title == null ? StringUtil.format("Series{0}", new Object[]{this.index + 1}) : this.title.getText();
    }

    public void setName(String value) {
        // A null or empty name drops the title and reports message code 1 through the context;
        // getName then falls back to the generated name.
        if (StringUtils.hasText(value)) {
            if (title == null) {
                this.title = new ParagraphInfo();
            }
            this.title.setRawText(value);
        } else {
            this.title = null;
            context.setSymbolText(1, "Series name cannot be empty, name as Series plus one based index will be generated.");
        }
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean value) {
        reversed = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public SeriesOverlay getOverlay() {
        if (overlay == null) {
            overlay = new SeriesOverlay(context, this);
        }
        return overlay;
    }

    final void setOverlay(SeriesOverlay value) {
        overlay = value;
    }

    /**
     * Part type 0 replaces the primary part and any other type replaces the secondary part; the
     * part is bound to this series first.
     */
    final void assignPart(SeriesPart value) {
        value.setSeries(this);
        switch (value.getPartType()) {
            case 0:
                primaryPart = value;
                break;
            default:
                secondaryPart = value;
                break;
        }
    }

    final void addElement(SeriesElement element) {
        element.setSeries(this);
        ListUtil.add(elements, element);
    }

    private ComparableValue[] getSortedPoints() {
        if (sortedPoints != null) {
            return sortedPoints;
        }
        ArrayList<ComparableValue> list = new ArrayList<>();
        // With no value data the points become positional cells, one for each index from 0 through
        // getMaxIndex inclusive; getMaxIndex -1 leaves the list empty.
        if (this.getValues().getData() == null) {
            // Without explicit values the points are numbered by position.
            for (int i = 0; i <= this.getMaxIndex(); i++) {
                ListUtil.add(list, new NumericCell(i, i + 1));
            }
        } else {
            // Null or NaN values are skipped, so the array can be shorter than getPointCount.
            for (int i = 0; i < this.getPointCount(); i++) {
                ComparableValue point;
                if (!ComparableValue.isNullOrNan(point = this.getValues().getPoint(i))) {
                    ListUtil.add(list, point);
                }
            }
        }
        Collections.sort(list, new PointOrderComparer());
        sortedPoints = list.toArray(new ComparableValue[0]);
        return sortedPoints;
    }

    /**
     * A null point gives -1. Indexed primary data gives the Arrays.binarySearch result over the
     * sorted points, which is negative when the point is not found. Otherwise the point's own
     * start index is returned.
     */
    final int indexOfPoint(ComparableValue point) {
        if (point == null) {
            return -1;
        }
        if (this.getPrimaryData().isIndexed()) {
            return Arrays.binarySearch(getSortedPoints(), point);
        }
        return point.getStartIndex();
    }

    /**
     * With indexed, non-direct data the argument is a position in the sorted array, and positions
     * past its end give null; otherwise it goes straight to the value data.
     */
    final ComparableValue getPointAt(int value) {
        if (this.getPrimaryData().isIndexed() && !this.isDirect()) {
            if (value < this.getSortedPoints().length) {
                return getSortedPoints()[value];
            }
            return null;
        }
        return this.getValues().getPoint(value);
    }

    final DataPointFormat getFormatAt(int index) {
        // Uses the per-point format only for a non-negative index that has its own format;
        // otherwise the series-wide format.
        DataPointFormat format = index >= 0 && this.getPoints().hasFormat(index) == true ? this.getPoints().getFormat(index) : this.getFormat();
        // Contexts that disallow negatives skip the inversion check and return the chosen format
        // unchanged.
        if (!this.context.isNegativeAllowed()) {
            return format;
        }
        ComparableValue value = this.getValues().getPoint(index);
        // Negative values get the inverted fill when invert-if-negative is on.
        if (this.getFormat().isInvertIfNegative() == true && !ComparableValue.isNullOrNan(value) && value.getValue() < 0) {
            // The inverted shading comes from the property map under a fixed key.
            ShapeAttributes shade = this.getItems().get("{6F2FDCE9-48DA-4B69-8628-5D25D57E5C99}").getShading();
            // Works on a copy so the shared series or per-point format keeps its own shape format.
            format = format.copy();
            format.setShapeFormat(shade);
        }
        return format;
    }

    final void resize() {
        // Embedded series skip this. Example: last primary index 4 sizes the primary data to 5.
        if (!isEmbedded() && !this.getPrimaryData().isEmpty()) {
            this.getPrimaryData().getData().resize(this.getMaxIndex() + 1);
        }
    }

    final int getCount() {
        return index;
    }

    final void setCount(int value) {
        index = value;
    }

    final int getGroup() {
        return group;
    }

    final void setGroup(int value) {
        group = value;
    }

    final int getMarkerSize() {
        return markerSize;
    }

    final void setMarkerSize(int value) {
        markerSize = value;
    }

    /**
     * resolveValues runs only on the first call; later calls return the same view.
     */
    final PathGeometry2 getValues() {
        if (values == null) {
            values = resolveValues();
        }
        return values;
    }

    final ComparableValue[] getOrderedPoints() {
        return this.getSortedPoints();
    }

    private PathGeometry2 resolveValues() {
        // Direct series use their primary data as values with no matching.
        if (isDirect()) {
            return this.getPrimaryData();
        }
        PathGeometry2 primary;
        // An empty own primary falls back to the context's primary row. That candidate is used
        // when it is non-empty and its count equals the category count, e.g. 5 values against 5
        // categories.
        if (!(primary = this.getPrimaryData().isEmpty() ? this.context.getPrimaryRow().getPrimaryData() : this.getPrimaryData()).isEmpty()
                && primary.getData().getCount() == this.getCategoryData().getData().getCount()) {
            return primary;
        }
        PathGeometry2 extra;
        if ((extra = this.findMatchingValues()) != null) {
            return extra;
        }
        // With no sibling match, the candidate is returned even if it is empty or its count
        // differs.
        return primary;
    }

    /**
     * Runs only when the context is a ChannelPair. It scans the nodes of the context's own context
     * for pairs with the same first id. It returns the first non-empty primary data whose range
     * start or size equals the category range's; otherwise null.
     */
    private PathGeometry2 findMatchingValues() {
        ChannelPair pair;
        if ((pair = ArchiveUtil.safeCast(this.context, ChannelPair.class)) == null) {
            return null;
        }
        for (MathNode2 z : context.getContext().getNodes()) {
            ChannelPair pair2;
            if ((pair2 = ArchiveUtil.safeCast(z, ChannelPair.class)) == null) {
                continue;
            }
            if (pair2.getFirst().getId() == pair.getFirst().getId()) {
                PathGeometry2 primary;
                if (!(primary = z.getPrimaryRow().getPrimaryData()).isEmpty()) {
                    if ((primary.getRange().getStart() == this.getCategoryData().getRange().getStart()) || (primary.getRange().getSize() == this.getCategoryData().getRange().getSize()) == true) {
                        return primary;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gives -1 for empty data or a count of 0, else the count; fraction nodes count only filtered
     * entries.
     */
    private int resolveIndex(PathGeometry2 point) {
        int max;
        if (point.isEmpty()) {
            return -1;
        }
        if ((max = context.isFractionNode() ? point.getData().getFilteredCount() : point.getData().getCount()) > 0) {
            return max;
        }
        return -1;
    }

    final ChartData getChartData() {
        // Only embedded series with a row index and a theme read chart data; all others get null
        // and use fresh holders.
        if (isEmbedded() && rowIndex >= 0 && context.getTheme() != null) {
            return context.getTheme().getChartDataTable().getChartData(rowIndex);
        }
        return null;
    }

    final PathGeometry2 getPrimaryData() {
        if (primaryData == null) {
            ValueHolder holder;
            if (getChartData() != null) {
                // needsRecalc picks holder slot 0, otherwise slot 4.
                holder = getChartData().getValueHolder(this.needsRecalc() ? 0 : 4);
            } else {
                holder = new ValueHolder();
            }
            primaryData = new PathGeometry2(holder);
        }
        return primaryData;
    }

    final PathGeometry2 getCategoryData() {
        if (categoryData == null) {
            ValueHolder holder;
            // needsRecalc forces an empty holder here, unlike getPrimaryData, which still reads
            // the chart data.
            if (getChartData() != null && !this.needsRecalc()) {
                int index = 0;
                // Chart type 4 reads slot 5, types 5 and 6 read slot 3, and all others read slot
                // 0.
                switch (chartType) {
                    case 4:
                        index = 5;
                        break;
                    case 5:
                    case 6:
                        index = 3;
                        break;
                    default:
                        index = 0;
                        break;
                }
                holder = getChartData().getValueHolder(index);
            } else {
                holder = new ValueHolder();
            }
            categoryData = new PathGeometry2(holder);
        }
        return categoryData;
    }

    final PathGeometry2 getExtraData() {
        if (extraData == null) {
            extraData = new PathGeometry2(new ValueHolder());
        }
        return extraData;
    }

    final int getPointCount() {
        // Clamps the -1 "no data" result to 0. Example: categories empty (-1) and 7 values give 7.
        return Math.max(this.mergeCount(this.resolveIndex(this.getCategoryData()), this.resolveIndex(this.getPrimaryData())), 0);
    }

    final int getMaxIndex() {
        // Same merge as getPointCount but over last indices; -1 when both views are empty.
        return this.mergeCount(this.getCategoryData().isEmpty() ? -1 : this.getCategoryData().getData().getLastIndex(), this.getPrimaryData().isEmpty() ? -1 : this.getPrimaryData().getData().getLastIndex());
    }

    final SeriesPart getPrimaryPart() {
        return primaryPart;
    }

    final SeriesPart getSecondaryPart() {
        return secondaryPart;
    }

    final ArrayList<SeriesElement> getElements() {
        return elements;
    }

    final ParagraphInfo getTitle() {
        return title;
    }

    final void setTitle(ParagraphInfo value) {
        title = value;
    }

    /**
     * The returned map is the same one getFormatAt and the custom-label methods read.
     */
    @Override
    @Deprecated
    public Shading3<ContentNode> getItems() {
        return customProperties;
    }

    @Override
    @Deprecated
    public void setItems(Shading3<ContentNode> value) {
        customProperties = value;
    }

    final MathNode2 getContext() {
        return context;
    }

    final boolean hasSecondary() {
        // Checks only a category view that already exists, so it never triggers lazy creation; it
        // needs data and a positive range size.
        if (categoryData != null && (!categoryData.isEmpty() && categoryData.getRange().getSize() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Once getCustomLabels has built the view, only its data decides. Before that the map is
     * inspected without creating anything.
     */
    final boolean hasCustomLabels() {
        if (customLabels != null) {
            return customLabels.getData() != null;
        }
        if (customProperties == null) {
            return false;
        }
        ContentNode node;
        if ((node = customProperties.get("{02D57815-91ED-43cb-92C2-25804820EDAC}")) == null) {
            return false;
        }
        if (node.getTextFormat().getLines() != null) {
            return true;
        }
        return false;
    }

    /**
     * Has side effects: creates the property map and the label node under the fixed key when they
     * are absent.
     */
    final PathGeometry2 getCustomLabels() {
        if (customLabels == null) {
            if (customProperties == null) {
                customProperties = new Shading3<ContentNode>();
            }
            ContentNode node = ContentNode.getOrCreate(customProperties, "{02D57815-91ED-43cb-92C2-25804820EDAC}");
            customLabels = new PathGeometry2(node.getTextFormat());
        }
        return customLabels;
    }

    final Effects getSeriesStyle() {
        return seriesStyle;
    }

    final void setSeriesStyle(Effects value) {
        seriesStyle = value;
    }

    final int getChartType() {
        return chartType;
    }

    final void setChartType(int value) {
        chartType = value;
    }

    final boolean isStacked() {
        return stacked;
    }

    final void setStacked(boolean value) {
        stacked = value;
    }

    final Series getParent() {
        return parent;
    }

    final void setParent(Series value) {
        parent = value;
    }

    final String getTag() {
        return tag;
    }

    final void setTag(String value) {
        tag = value;
    }

    final int getOrder() {
        return order;
    }

    final void setOrder(int value) {
        order = value;
    }

    final int getRowIndex() {
        return rowIndex;
    }

    final void setRowIndex(int value) {
        rowIndex = value;
    }

    final int getColumnIndex() {
        return columnIndex;
    }

    final void setColumnIndex(int value) {
        columnIndex = value;
    }

    final FormatProperties getErrorBars() {
        if (errorBars == null) {
            errorBars = new FormatProperties();
        }
        return errorBars;
    }

    final boolean isDirect() {
        // Node type 6 is always direct; other types defer to the accent-node check.
        switch (context.nodeType()) {
            case 6:
                return true;
            default:
                return this.context.isAccentNode();
        }
    }

    final SeriesStatistics getAnimation() {
        return animation;
    }

    private boolean isEmbedded() {
        if (context.nodeType() == 16) {
            return true;
        }
        return false;
    }

    /**
     * True only for embedded series of chart type 1 with visible error bars; calling getErrorBars
     * here creates them if absent.
     */
    private boolean needsRecalc() {
        if (isEmbedded() && (chartType == 1 && !this.getErrorBars().isHidden())) {
            return true;
        }
        return false;
    }

    /**
     * Direct series with both counts positive take the smaller, e.g. 5 and 7 give 5. Otherwise the
     * first non-negative argument wins, e.g. (-1, 7) gives 7.
     */
    private int mergeCount(int primary, int secondary) {
        if (this.isDirect() && primary > 0 && secondary > 0) {
            return Math.min(primary, secondary);
        }
        if (primary >= 0) {
            return primary;
        }
        return secondary;
    }

    final DataPointFormat getFormat() {
        if (format == null) {
            format = new DataPointFormat(context);
        }
        return format;
    }

    /**
     * Points the series-wide format, every per-point format and the overlay at the new context, so
     * formats resolve against it.
     */
    final void setContext(MathNode2 context) {
        this.context = context;
        if (format != null) {
            format.setOwner(context);
        }
        for (DataPointFormat dataPointFormat : points.getFormats()) {
            dataPointFormat.setOwner(context);
        }
        if (overlay != null) {
            overlay.attach(context, this);
        }
    }

    final Series copy() {
        // The clone shares all references at first; each owned part below is replaced so edits to
        // the copy do not reach this series.
        Series copy = (Series) this.memberwiseClone();
        if (format != null) {
            copy.format = format.copy();
        }
        // Embedded copies drop their data views so they rebuild from the chart data table on next
        // access; others get deep copies.
        if (isEmbedded()) {
            copy.primaryData = null;
            copy.categoryData = null;
            copy.extraData = null;
        } else {
            if (primaryData != null) {
                copy.primaryData = primaryData.deepCopy();
            }
            if (categoryData != null) {
                copy.categoryData = categoryData.deepCopy();
            }
            if (extraData != null) {
                copy.extraData = extraData.deepCopy();
            }
        }
        if (primaryPart !=null) {
            copy.primaryPart = primaryPart.deepCopy();
            // Deep copies still point at the source series, so each one is rebound to the copy.
            copy.primaryPart.setSeries(copy);
        }        
        if (secondaryPart != null) {
            copy.secondaryPart = secondaryPart.deepCopy();
            copy.secondaryPart.setSeries(copy);
        }
        if (title != null) {
            copy.title = title.deepCopy();
        }
        if (overlay != null) {
            copy.overlay = overlay.deepCopy();
            copy.overlay.attach(copy.context, copy);
        }
        if (copy.isVisible() != this.isVisible()) {
            copy.setVisible(this.isVisible());
        }
        // A fresh list is needed because the clone still shares the source's element list.
        copy.elements = new ArrayList<SeriesElement>();
        for (SeriesElement element : this.elements) {
            SeriesElement cloned = element.deepCopy();
            cloned.setSeries(copy);
            ListUtil.add(copy.elements, cloned);
        }
        copy.points = points.deepCopy();
        copy.points.setSeries(copy);
        if (this.errorBars != null) {
            copy.errorBars = errorBars.copy();
        }
        if (this.seriesStyle != null) {
            copy.seriesStyle = seriesStyle.copy();
        }
        if (this.customProperties != null) {
            copy.customProperties = PropertyHolder.copyMap(this.customProperties);
        }
        // Derived views and caches are cleared so the copy rebuilds them from its own data.
        copy.values = null;
        copy.customLabels = null;
        copy.markerStyle = null;
        copy.effects = null;
        copy.labels = null;
        copy.cache = null;
        return copy;
    }

    /**
     * Series implements Cloneable, so clone() succeeds; the checked exception is wrapped as
     * unchecked only to satisfy the signature.
     */
    protected Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
