/*
 * Provides the shared steps of chart renderers: renderTo sets up a page writer and keeps column 15
 * pushed while a subclass's draw runs, renderChart adds one axis entry per point or per series,
 * and flushAll applies the collected data label layouts. Lines between data points are drawn from
 * min and max bound series, and the node type decides which passes run and which table column
 * receives the lines. initBounds fills both bound series together on first access, starting from
 * the first row and then reading every row.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

abstract class ShapeRenderer {
    /**
     * Filled through addLayout, which drops nulls, and read by flushAll.
     */
    protected ArrayList<DataLabelLayout> children = new ArrayList<>();
    private Series minBounds;
    private Series maxBounds;
    private MathNode2 context;
    private PageContext2 writer;
    private BorderDrawer helper;

    protected ShapeRenderer(MathNode2 context) {
        this.context = context;
    }

    /**
     * A new writer is made on each call, so getWriter returns null before the first renderTo.
     */
    final void renderTo(RenderTarget target, TableContext table) throws Exception {
        writer = new PageContext2(table, context, target.getClipState());
        table.pushColumn(table.getColumnAt(15));
        draw(target, table);
        table.popColumn();
    }

    protected abstract void draw(RenderTarget target, TableContext table) throws Exception;

    final void renderChart(ChartInfo ch, TableContext table) throws Exception {
        if (ch.usesNames()) {
            this.renderNamedSeries(ch, table);
        } else {
            this.renderSeries(ch, table);
        }
    }

    final void writeLabels(ChartInfo ch, TableContext table) throws Exception {
        TrendlineRenderer.writeTrendlineLabels(context, ch, table);
    }

    /**
     * updateIfNeeded runs on every layout before applyLayout runs on any of them.
     */
    final void flushAll() throws Exception {
        for (DataLabelLayout layout : this.children) {
            layout.updateIfNeeded();
        }

        for (DataLabelLayout layout : this.children) {
            layout.applyLayout();
        }
    }

    /**
     * Uses only the first row: a series with three points adds three entries, each with the series
     * count, that point's format and its label, which is empty for a missing value.
     */
    protected void renderNamedSeries(ChartInfo ch, TableContext table) throws Exception {
        Series series = context.getRows().get(0);
        String[] strings = getPointLabels(series);
        for (int i = 0; i < strings.length; i++) {
            this.addEntry(ch, table, series.getCount(), series.getFormatAt(i), strings[i]);
        }
    }

    protected void renderSeries(ChartInfo ch, TableContext table) throws Exception {
        // Planar types walk rows from last to first and pass no node, while other types walk
        // forward and pass this renderer's context; rows without secondary data are skipped in
        // both cases.
        if (this.isPlanarType(ch.getChartType())) {
            for (int i = this.context.getRows().size() - 1; i >= 0; i--) {
                Series series = context.getRows().get(i);
                if (series.hasSecondary()) {
                    this.addEntry(ch, table, series.getCount(), series.getFormat(), series.getName());
                }
            }

        } else {
            for (Series series : context.getRows()) {
                if (series.hasSecondary()) {
                    this.addEntryTo(ch, table, series.getCount(), series.getFormat(), series.getName(), this.context);
                }
            }
        }
    }

    /**
     * The format argument is passed on as the count r, and the entry gets a null node.
     */
    protected final void addEntry(ChartInfo ch, TableContext table, int format, DataPointFormat dataPointFormat, String label) throws Exception {
        addEntryTo(ch, table, format, dataPointFormat, label, null);
    }

    private void addEntryTo(ChartInfo ch, TableContext table, int r, DataPointFormat dataPointFormat, String label, MathNode2 node) throws Exception {
        ch.addAxis(this.createScaler(r, dataPointFormat, ch, table), label, node);
    }

    protected AxisScaler createScaler(int r, DataPointFormat dataPointFormat, ChartInfo ch, TableContext table) throws Exception {
        return NodeHelper.createScaler(r, dataPointFormat, ch.getLayoutSource(), ch.getLabelSource(), table);
    }

    protected final void drawValues(long[] values, long cursor, TableContext table, DrawingShape target) throws Exception {
        // Only node types 1 and 3 draw here, using the attributes at key 4; for a value (12, 30)
        // and cursor Y 80 the line runs from (12, 30) to (12, 80).
        if (this.context.nodeType() == 1 || this.context.nodeType() == 3) {
            ShapeAttributes attributes = this.context.getProperties().get(4);

            for (long value : values) {
                // Keep the value's X coordinate and take Y from the cursor.
                long point = GeometryMath.pack(Float.intBitsToFloat((int) value), GeometryMath.getY(cursor));
                drawLine(value, point, attributes, table, target);
            }

        }
    }

    /**
     * Node types 0, 2 and 4 draw primary lines, and types 2 and 4 also draw secondary lines
     * through drawSecondary.
     */
    protected final void drawPrimary(RenderTarget target, TableContext table) throws Exception {
        if (this.context.nodeType() == 0 || this.context.nodeType() == 2 || this.context.nodeType() == 4) {
            this.drawPoints(target, table, true);
        }
    }

    protected final void drawSecondary(RenderTarget target, TableContext table) throws Exception {
        if (this.context.nodeType() == 2 || this.context.nodeType() == 4) {
            this.drawPoints(target, table, false);
        }
    }

    /**
     * For each cell index below getMaxCells, lines are drawn only when the minimum primary value
     * and both category bounds are present and not NaN. The two points come from target.getPointX,
     * using the same primary value with the minimum and maximum category values.
     */
    private void drawPoints(RenderTarget target, TableContext table, boolean drawPrimary) throws Exception {
        long cursor = target.getPosition();
        ShapeAttributes attributes = drawPrimary ? this.context.getProperties().<ShapeAttributes>get(4) : this.context.getProperties().<ShapeAttributes>get(6);
        for (int i = 0; i < this.context.getMaxCells(); i++) {
            ComparableValue minPrimaryValue = this.getMinBounds().getPrimaryData().get(i);
            ComparableValue minCategoryValue = this.getMinBounds().getCategoryData().get(i);
            ComparableValue maxCategoryValue = this.getMaxBounds().getCategoryData().get(i);
            if (!ComparableValue.isNullOrNan(minPrimaryValue) && !ComparableValue.isNullOrNan(minCategoryValue) && !ComparableValue.isNullOrNan(maxCategoryValue)) {
                long y0 = target.getPointX(minPrimaryValue.getValue(), minCategoryValue.getValue());
                long y1 = target.getPointX(minPrimaryValue.getValue(), maxCategoryValue.getValue());
                // The primary pass draws lines from both points to the cursor's Y at the first
                // point's X, into column 17 with attributes 4. The secondary pass draws one line
                // between the two points, into column 18 with attributes 6.
                if (drawPrimary) {
                    DrawingShape shape = table.getColumnAt(17);
                    long point = GeometryMath.pack(Float.intBitsToFloat((int) y0), GeometryMath.getY(cursor));
                    drawLine(y0, point, attributes, table, shape);
                    drawLine(y1, point, attributes, table, shape);
                } else {
                    long start = y0;
                    long end = y1;
                    drawLine(start, end, attributes, table, table.getColumnAt(18));
                }
            }
        }
    }

    private static void drawLine(long start, long end, ShapeAttributes attributes, TableContext table, DrawingShape shape) throws Exception {
        DecorationRenderer line = DecorationRenderer.create(start, end);
        // Each line is styled from the given attributes and the table cursor's styled renderer
        // before it is added to the shape.
        line.setStyle(LayoutUtils.layoutFirstRun(attributes, table.getCursor().getStyledRenderer(), 0));
        shape.add(line);
    }

    static String[] getPointLabels(Series series) {
        // The array length equals the point count, and a null value gives an empty string.
        String[] strings = new String[series.getPointCount()];

        for (int i = 0; i < series.getPointCount(); i++) {
            ComparableValue value = series.getPrimaryData().get(i);
            strings[i] = value != null ? value.getStringValue() : "";
        }

        return strings;
    }

    final void addLayout(DataLabelLayout layout) {
        if (layout != null) {
            ListUtil.add(this.children, layout);
        }

    }

    final void addLayouts(DataLabelLayout[] layouts) {
        for (DataLabelLayout layout : layouts) {
            this.addLayout(layout);
        }

    }

    protected final BorderDrawer getHelper() {
        // Created once on first use and reused afterwards.
        if (this.helper == null) {
            this.helper = new BorderDrawer(this.context);
        }

        return this.helper;
    }

    private void initBounds() {
        Series series = this.context.getRows().get(0);
        // Both series start from the first row's primary and category items. Every row then adds
        // its present primary values and passes each present category value to updateBounds.
        this.minBounds = new Series(this.context);
        (this.minBounds.getPrimaryData()).setItems(new SectionList((series.getPrimaryData()).copyItems()));
        (this.minBounds.getCategoryData()).setItems(new SectionList((series.getCategoryData()).copyItems()));
        this.maxBounds = new Series(this.context);
        (this.maxBounds.getPrimaryData()).setItems(new SectionList((series.getPrimaryData()).copyItems()));
        (this.maxBounds.getCategoryData()).setItems(new SectionList((series.getCategoryData()).copyItems()));

        for (Series row : this.context.getRows()) {
            for (int i = 0; i < this.context.getMaxCells(); i++) {
                this.addToBounds(row.getPrimaryData().get(i));
                ComparableValue value = row.getCategoryData().get(i);
                if (!ComparableValue.isNullOrNan(value)) {
                    this.updateBounds(value, i);
                }
            }
        }

    }

    private void addToBounds(ComparableValue value) {
        if (!ComparableValue.isNullOrNan(value)) {
            this.minBounds.getPrimaryData().getList().add(value);
            this.maxBounds.getPrimaryData().getList().add(value);
        }
    }

    /**
     * A value goes to the max series when the stored entry at i is missing or larger, and to the
     * min series when it is missing or smaller; with a stored 5 and a value 3, only the max series
     * receives 3.
     */
    private void updateBounds(ComparableValue value, int i) {
        ComparableValue maxCurrent = this.maxBounds.getCategoryData().get(i);
        if (ComparableValue.isNullOrNan(maxCurrent) || maxCurrent.getValue() > value.getValue()) {
            this.maxBounds.getCategoryData().getList().add(value);
        }

        ComparableValue minCurrent = this.minBounds.getCategoryData().get(i);
        if (ComparableValue.isNullOrNan(minCurrent) || minCurrent.getValue() < value.getValue()) {
            this.minBounds.getCategoryData().getList().add(value);
        }

    }

    /**
     * Either getter builds both series, so a later call to the other getter does not rebuild them.
     */
    protected Series getMinBounds() {
        if (this.minBounds == null) {
            this.initBounds();
        }

        return this.minBounds;
    }

    protected Series getMaxBounds() {
        if (this.maxBounds == null) {
            this.initBounds();
        }

        return this.maxBounds;
    }

    /**
     * Returns false whenever the context has no decorations; otherwise the context must be a
     * ChannelPair. Types 2, 3 and 5 matter only for a primary group with layout mode, while a
     * secondary group qualifies when it has a fill and no layout mode, whatever the type.
     */
    private boolean isPlanarType(int type) {
        boolean planarType = type == 2 || type == 3 || type == 5;
        if (this.context.hasDecorations()) {
            ChartElement group = ((ChannelPair) this.context).getFirst();
            boolean secondaryWithoutLayout = group.isSecondaryGroup() && !group.hasNoFill() && !this.context.hasLayoutMode();
            boolean primaryWithLayout = !group.isSecondaryGroup() && this.context.hasLayoutMode() && planarType;
            return secondaryWithoutLayout || primaryWithLayout;
        } else {
            return false;
        }
    }

    protected final PageContext2 getWriter() {
        return this.writer;
    }
}
