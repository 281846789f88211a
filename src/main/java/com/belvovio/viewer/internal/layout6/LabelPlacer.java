/*
 * Places chart labels, markers and text annotations for layout nodes on a host ConnectorFrame. It
 * turns node dates into x positions through the host scale and keeps the resulting boxes within
 * the plot area. Each box is wrapped in a ChartMarkerPainter and handed to the host. placeBounds
 * leads to addItemLabel, which can add a value label, per-segment labels with connector lines, and
 * up to five text annotations through drawItemText. placeRootItems and placeNeighbors pass
 * filtered nodes through collapseItem back into placeBounds as clones marked -1. All shared state
 * lives in the host; this class keeps only the host and a fixed label height.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.common.InvalidOperationException2;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.FloatSize;
import com.belvovio.viewer.internal.paint4.FontRequest;
import com.belvovio.viewer.internal.shapes4.BoundsVisitor;
import com.belvovio.viewer.internal.shapes4.TextNode;
import com.belvovio.viewer.internal.shapes4.TextRun;
import com.belvovio.viewer.internal.layout6.platform.runtime.Operators;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.layout6.platform.system.Disposable;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.platform.system.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;

import java.util.Iterator;

final class LabelPlacer {
    /**
     * Height given to item, value and segment label boxes, and the height returned for nodes whose
     * end date is unset.
     */
    private final float labelHeight;
    /**
     * Supplies the date window, scale, plot area, options, fonts and state factory, and receives
     * every painter and text run built here.
     */
    private final ConnectorFrame host;

    public LabelPlacer(ConnectorFrame host, float labelHeight) {
        this.host = host;
        this.labelHeight = labelHeight;
    }

    /**
     * The position code comes from classifyPosition. Codes 0 and 1 (start inside the window) add
     * left text (edge 0) and inside text (edge 4). Codes 0 and 3 (end inside) add right text (edge
     * 2). Top and bottom text (edges 1 and 3) appear only when the bar's midpoint maps inside the
     * visible range.
     */
    private void placeAnnotations(LayoutNode node, int position, FloatRectangle bounds, PageState2 state) {
        // A TYPE_1_INT of -1 marks clones made by collapseItem, so collapsed items never get
        // annotations.
        if (node.getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey()).intValue() == -1)
            return;

        if (position == 1 || position == 0) {
            drawItemText(0, node, bounds.copy(), state.getHeight(), state, state.getAnnotations());
            drawItemText(4, node, bounds.copy(), state.getWidth(), state, state.getCropRegion());
        }

        if (position == 3 || position == 0)
            drawItemText(2, node, bounds.copy(), state.getDpi(), state, state.getHighlights());

        // computeHalfRange gives -1 when the midpoint falls outside minValue..limit, which fails
        // this test.
        if (computeHalfRange(node) > 0.0F) {
            drawItemText(1, node, bounds.copy(), state.getZOrder(), state, state.getWatermark());
            drawItemText(3, node, bounds.copy(), state.getMarginTop(), state, state.getClipRegion());
        }
    }

    /**
     * Adds one square marker for each host node whose TYPE_76 date lies in the window. Both ends
     * are inclusive, so a date equal to minDate or maxDate still gets a marker.
     */
    final void layoutSeries(ScaleModel scale) {
        Iterator iterator = host.getNodes().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode node = (LayoutNode) iterator.next();
                DateValue start = node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_76_DATE.getKey()).copy();
                if (DateValue.isOnOrAfter(start, host.getMinDate()) && DateValue.isOnOrBefore(start, host.getMaxDate())) {
                    // The marker x comes from the day after the date's end, moved on by one span
                    // of the min date's units.
                    FloatPoint location = host.position(node, start.getEnd().addDays(1.0)
                            .addSpan(host.getMinDate().getUnits().toSpan())
                            .copy()).copy();

                    // The side is one third of the scale unit; for a unit of 30 the marker is 10
                    // by 10. clampSize may narrow it at the right edge, but the height stays as it
                    // is.
                    FloatSize markerSize = clampSize(
                            new FloatSize(scale.getUnit() / 3.0F, scale.getUnit() / 3.0F),
                            location.copy()
                    ).copy();

                    host.add(new ChartMarkerPainter(
                            new LayoutContext(
                                    node,
                                    new FloatRectangle(location.copy(), markerSize.copy()),
                                    host.getFactory().createState(node, 11),
                                    0,
                                    false,
                                    host.getOptions().isClipped()
                            )
                    ));
                }
            }
        } finally {
            // Release the iterator when it holds resources
            if (Operators.is(iterator, Disposable.class))
                ((Disposable) iterator).close();
        }
    }

    /**
     * Anchors left of minValue or within one unit of maxValue are dropped. A clone is placed so
     * the original node keeps its TYPE_1_INT key. The -1 value keeps the clone out of the item map
     * and out of placeAnnotations. Because isAnchor is true, the clone gets the left state and
     * never a value label.
     */
    private void collapseItem(FloatPoint anchor, LayoutNode node) {
        if (anchor.getX() < host.getMinValue()) return;
        if (anchor.getX() > host.getMaxValue() - 1.0F) return;

        LayoutNode clone = (LayoutNode) node.copy();
        clone.setTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey(), Integer.valueOf(-1));
        placeBounds(anchor.copy(), clone, true);
    }

    /**
     * A node with exactly one segment gets no segment labels here. Each segment that overlaps the
     * window adds a callout box, then connector lines if enabled, then a state-8 painter, in that
     * order.
     */
    private void placeAdjacentLabels(LayoutNode node) {
        if (node.getSegments().size() == 1) return;

        Iterator iterator = node.getSegments().getItems().iterate();
        try {
            while (iterator.hasNext()) {
                Span span = (Span) iterator.next();
                // Skips spans that start after the window, or that end on or before its first
                // date.
                if (DateValue.isAfter(span.getStart(), host.getMaxDate())
                        || DateValue.isOnOrBefore(span.getEnd(), host.getMinDate()))
                    continue;

                // The segment is clipped to the window: the later of minDate and the span start,
                // and the earlier of maxDate and the span end.
                DateValue segmentStart = (DateValue.isAfter(host.getMinDate(), span.getStart()) ? host.getMinDate() : span.getStart()).copy();
                DateValue segmentEnd = (DateValue.isOnOrBefore(host.getMaxDate(), span.getEnd()) ? host.getMaxDate() : span.getEnd()).copy();

                FloatPoint location = host.position(node, segmentStart.copy()).copy();

                // A segment clipped at the left window edge moves right by one unit.
                if (DateValue.isEqual(segmentStart, host.getMinDate()))
                    location.setX(location.getX() + 1.0F);

                // Example: clipped start at x 100 becomes 101; if the end maps to 160, the width
                // is 59 before right-edge clamping.
                float width = measureText(segmentEnd.copy()) - location.getX();
                FloatSize labelSize = clampSize(
                        new FloatSize(width, labelHeight),
                        location.copy()
                ).copy();

                FloatRectangle bounds = new FloatRectangle(location.copy(), labelSize.copy());
                PageState2 calloutState = new PageState2();
                calloutState.setRotation(0);
                calloutState.setPageMatrix(ArgbColor.knownColor164().duplicate());

                host.add(new ChartMarkerPainter(
                        new LayoutContext(node, bounds.copy(), calloutState, 0, false, false)
                ));

                // Connector lines are drawn only in layout mode 1 with the split option on.
                if (host.getOptions().getLayoutMode() == 1 && host.getOptions().isSplit())
                    addConnectorLines(bounds.copy());

                host.add(new ChartMarkerPainter(
                        new LayoutContext(node, bounds.copy(), host.getFactory().createState(node, 8), true)
                ));
            }
        } finally {
            if (Operators.is(iterator, Disposable.class))
                ((Disposable) iterator).close();
        }
    }

    /**
     * The label box starts at origin, with its size from computeLabelSize. That size has zero
     * width only when the end date is unset, and then no item label is added. Neighbors can still
     * be placed in that case.
     */
    final void placeBounds(FloatPoint origin, LayoutNode node, boolean isAnchor) {
        FloatSize labelSize = computeLabelSize(origin.copy(), node).copy();
        FloatRectangle bounds = new FloatRectangle(origin.copy(), labelSize.copy());

        if (labelSize.getWidth() > 0.0F)
            addItemLabel(node, bounds.copy(), isAnchor);

        // Descendants are placed only when show-all is on or the node's TYPE_88 flag is set, and
        // the node's TYPE_34 flag is true.
        if (host.getOptions().isShowAll() || node.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_88_OBJ.getKey()).getValue()) {
            if (node.<Boolean>getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue())
                placeNeighbors(node, bounds.copy());
        }
    }

    /**
     * A set TYPE_87 flag suppresses everything for the node. Otherwise the steps run in order:
     * main painter, item-map registration, optional value label, segment labels (skipped for
     * layout kinds 10 and 2), then annotations that share the main painter's state.
     */
    private void addItemLabel(LayoutNode node, FloatRectangle bounds, boolean isAnchor) {
        if (node.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_87_OBJ.getKey()).getValue())
            return;

        int position = classifyPosition(node);
        // Anchored placements (from collapseItem) use the factory's left state; all others use its
        // right state.
        PageState2 state = isAnchor
                ? host.getFactory().createLeftState(node)
                : host.getFactory().createRightState(node);

        ChartMarkerPainter painter = new ChartMarkerPainter(
                new LayoutContext(node, bounds.copy(), state, position, isAnchor, host.getOptions().isClipped())
        );
        host.add(painter);

        // The painter is registered under its TYPE_1_INT key only for values of 0 or more;
        // collapsed clones carry -1.
        if (node.<Integer>getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey()).intValue() > -1)
            host.getItemMap().addItem(node.<Integer>getTyped(Integer.class, FieldTypeCodes.TYPE_1_INT.getKey()), painter);

        if (shouldPlaceOutside(node, isAnchor))
            addValueLabel(node, bounds.copy(), position);

        if (host.getOptions().getLayoutKind() != 10 && host.getOptions().getLayoutKind() != 2)
            placeAdjacentLabels(node);

        placeAnnotations(node, position, bounds.copy(), state);
    }

    /**
     * The value label shares the item box's origin. Its width comes from computeLabelExtent and
     * its height is labelHeight; it uses factory state kind 12.
     */
    private void addValueLabel(LayoutNode node, FloatRectangle bounds, int position) {
        FloatPoint origin = bounds.getLocation().copy();
        float width = computeLabelExtent(node, bounds.copy());

        FloatRectangle metricsBounds = new FloatRectangle(
                new FloatPoint(origin.getX(), origin.getY()),
                new FloatSize(width, labelHeight)
        );

        host.add(new ChartMarkerPainter(
                new LayoutContext(
                        node,
                        metricsBounds.copy(),
                        host.getFactory().createState(node, 12),
                        position,
                        false,
                        false
                )
        ));
    }

    /**
     * The TYPE_18 date is capped at maxDate. If it then equals the TYPE_13 date, the item width is
     * reused. Otherwise its x is clamped into the plot area and measured from the box's left edge,
     * with a floor of 1. Example: box x 200 and a date at x 150 give -50, which becomes 1.
     */
    private float computeLabelExtent(LayoutNode node, FloatRectangle bounds) {
        DateValue endDate = (DateValue.isAfter(
                node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_18_DATE.getKey()),
                host.getMaxDate()
        ) ? host.getMaxDate() : node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_18_DATE.getKey())).copy();

        if (DateValue.isEqual(endDate, node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey())))
            return bounds.getWidth();

        float position = host.getScale().toPosition(endDate.copy());
        if (position < host.getPlotArea().getMin())
            position = host.getPlotArea().getMin();
        if (position > host.getPlotArea().getMax())
            position = host.getPlotArea().getMax();

        float width = position - bounds.getLocation().getX();
        if (width < 1.0F)
            width = 1.0F;

        return width;
    }

    /**
     * Every condition must hold: TYPE_34 clear, TYPE_26 clear, TYPE_113 set, not an anchored
     * placement, TYPE_52 positive, and TYPE_18 after minDate.
     */
    private boolean shouldPlaceOutside(LayoutNode node, boolean isAnchor) {
        return !node.<Boolean>getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()
                && !node.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey()).getValue()
                && node.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_113_OBJ.getKey()).getValue()
                && !isAnchor
                && node.<Integer>getTyped(Integer.class, FieldTypeCodes.TYPE_52_INT.getKey()).intValue() > 0
                && DateValue.isAfter(
                        node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_18_DATE.getKey()),
                        host.getMinDate()
                   );
    }

    /**
     * Collects nodes under root and keeps those with TYPE_34 clear, TYPE_26 set and TYPE_87 clear,
     * plus TYPE_88 set or show-all on. Each kept node is collapsed onto root's row.
     */
    final void placeRootItems(LayoutNode root) {
        ItemCollector collector = new ItemCollector();
        NodeTraversal.walk(root, collector, 0);

        Iterator iterator = collector.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode item = (LayoutNode) iterator.next();
                if (item.<Boolean>getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()) continue;
                if (!item.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey()).getValue()) continue;
                if (item.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_87_OBJ.getKey()).getValue()) continue;
                if (!item.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_88_OBJ.getKey()).getValue() && !host.getOptions().isShowAll()) continue;

                FloatPoint anchor = new FloatPoint();
                // Every collected item shares the y given by root's host index, converted to
                // float.
                anchor.setY(ValueConverter.toSingle(Integer.valueOf(host.getIndex(root))));
                anchor.setX(measureText(
                        item.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey()).copy()
                ));

                collapseItem(anchor.copy(), item);
            }
        } finally {
            if (Operators.is(iterator, Disposable.class))
                ((Disposable) iterator).close();
        }
    }

    /**
     * Returns early when there is neither a formatter nor a value id, or when the text is null or
     * empty. Otherwise it adds a text run sized from the measured text, then a fitted label whose
     * width comes from the final clamped box.
     */
    private void drawItemText(int textType, LayoutNode node, FloatRectangle bounds, int valueId, PageState2 state, Formatter2 formatter) {
        if (valueId == 0 && formatter == null)
            return;

        // A formatter, when present, takes precedence over formatting by value id.
        String text = formatter != null
                ? formatter.format(node)
                : CellFormatters.formatById(node, valueId);

        if (StringHelper.isNullOrEmpty(text))
            return;

        // The font request is taken from the cache, keyed by the state's background value; the
        // same key is passed to addText and PositionedRenderer.
        FontRequest request = host.getFonts().getCache().get(state.getBackground());
        FloatSize measured = request.measure(text).copy();
        FloatRectangle textBounds = positionByEdge(bounds.copy(), measured.copy(), textType).copy();

        // The run may extend from the text's left edge to the plot area's right limit.
        TextRun textRun = host.getFonts().addText(
                textBounds.getLocation().copy(),
                new FloatSize(host.getPlotArea().getMax() - textBounds.getLocation().getX(), textBounds.getHeight()),
                text,
                state.getBackground(),
                0
        );

        FloatRectangle finalBounds = new FloatRectangle();
        // Inside text (edge 4) takes the whole item box as its final bounds, so fitting cuts it to
        // the bar width. The other edges use the rendered run's measured bounds.
        if (textType == 4) {
            bounds.copyTo(finalBounds);
        } else {
            BoundsVisitor visitor = new BoundsVisitor();
            try {
                visitor.computeBounds(textRun).copyTo(finalBounds);
            } finally {
                if (visitor != null)
                    visitor.close();
            }
        }

        // Keep the text box inside the plot area
        clampBounds(finalBounds.copy()).copyTo(finalBounds);

        // The shading box keeps the final location and width but is three times the final height.
        textRun.setShading(TextNode.fromBounds(
                new FloatRectangle(
                        finalBounds.getLocation().copy(),
                        new FloatSize(finalBounds.getWidth(), finalBounds.getHeight() * 3.0F)
                )
        ));

        host.add(textRun);

        // The run has already been added by this point; the fitted label is added only if some
        // text fits the final width.
        TextFitter fitter = new TextFitter(text, request);
        String fitted = fitter.fitToWidth(finalBounds.getWidth());

        if (!StringHelper.isNullOrEmpty(fitted)) {
            host.getLabels().addItem(new PositionedRenderer(
                    fitted,
                    state.getBackground(),
                    finalBounds.getHeight(),
                    textBounds.getY()
            ));
        }
    }

    // Places a box of the given size next to the chosen edge of the bounds
    private static FloatRectangle positionByEdge(FloatRectangle bounds, FloatSize size, int edge) {
        // Edge 0 places the text left of the box with a gap of 5. Edge 2 places it right with a
        // gap of 2. Edges 1 and 3 center it horizontally above or below. Edge 4 places it inside,
        // inset by 2, no wider than the box. Example for edge 1: box x 100, width 60, text width
        // 20 gives text x 120. Any other edge returns Empty.
        switch (edge) {
            case 0:
                return new FloatRectangle(bounds.getX() - size.getWidth() - 5.0F,
                        bounds.getY() + size.getHeight() / 2.0F,
                        size.getWidth(),
                        size.getHeight());
            case 1:
                return new FloatRectangle(bounds.getX() + bounds.getWidth() / 2.0F - size.getWidth() / 2.0F,
                        bounds.getY() - 2.0F,
                        size.getWidth(),
                        size.getHeight());
            case 2:
                return new FloatRectangle(bounds.getRight() + 2.0F,
                        bounds.getY() + size.getHeight() / 2.0F,
                        size.getWidth(),
                        size.getHeight());
            case 3:
                return new FloatRectangle(bounds.getX() + bounds.getWidth() / 2.0F - size.getWidth() / 2.0F,
                        bounds.getBottom() + size.getHeight(),
                        size.getWidth(),
                        size.getHeight());
            case 4:
                return new FloatRectangle(bounds.getX() + 2.0F,
                        bounds.getY() + 2.0F + size.getHeight() / 2.0F,
                        MathHelper.min(size.getWidth(), bounds.getWidth()),
                        size.getHeight());
            default:
                return FloatRectangle.Empty;
        }
    }

    /**
     * Maps a date to an x position through the host scale; nothing is measured from text.
     */
    private float measureText(DateValue date) {
        return host.getScale().toPosition(date.copy());
    }

    /**
     * Adds half the TYPE_13 minus TYPE_12 difference, in ticks, to the TYPE_12 date; for dates at
     * day 0 and day 10 the midpoint is day 5. Returns that midpoint's x, or -1 if it is below
     * minValue or above the host limit.
     */
    private float computeHalfRange(LayoutNode node) {
        EnumValue halfRange = EnumValue.fromTicks(
                DateValue.difference(
                        node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey()),
                        node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getKey())
                ).getTicks() / 2L
        ).toSpan();

        DateValue midpoint = DateValue.plus(
                node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getKey()),
                halfRange
        ).copy();

        float position = measureText(midpoint.copy());

        // A missing limit raises InvalidOperationException2 rather than skipping the node.
        if (!host.getLimit().hasValue())
            throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));

        return position < host.getMinValue() || position > host.getLimit().getValue().intValue()
                ? -1.0F
                : position;
    }

    /**
     * Returns 2 when the TYPE_12..TYPE_13 range overhangs both window ends, 1 when only the end is
     * past maxDate, 3 when only the start is before minDate, and 0 otherwise, which includes
     * ranges fully inside.
     */
    private int classifyPosition(LayoutNode node) {
        DateValue start = node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getKey()).copy();
        DateValue end = node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey()).copy();

        if (DateValue.isBefore(start, host.getMinDate()) && DateValue.isAfter(end, host.getMaxDate()))
            return 2;
        if (DateValue.isOnOrAfter(start, host.getMinDate()) && DateValue.isAfter(end, host.getMaxDate()))
            return 1;
        if (DateValue.isBefore(start, host.getMinDate()) && DateValue.isOnOrBefore(end, host.getMaxDate()))
            return 3;
        return 0;
    }

    /**
     * Descendants pass only with TYPE_34, TYPE_26 and TYPE_87 clear, plus TYPE_88 set or show-all
     * on. They are also skipped when they carry TYPE_22 but the parent does not, or when their
     * TYPE_13 date equals minDate. Each one that passes is collapsed at the parent's y and at the
     * x of its TYPE_12 date.
     */
    private void placeNeighbors(LayoutNode node, FloatRectangle bounds) {
        Iterator iterator = node.getDescendants().iterate();
        try {
            while (iterator.hasNext()) {
                LayoutNode segment = (LayoutNode) iterator.next();
                if (segment.<Boolean>getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue()) continue;
                if (segment.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey()).getValue()) continue;
                if (segment.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_87_OBJ.getKey()).getValue()) continue;
                if (!segment.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_88_OBJ.getKey()).getValue() && !host.getOptions().isShowAll()) continue;
                if (segment.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_22_OBJ.getKey()).getValue() && !node.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_22_OBJ.getKey()).getValue()) continue;

                if (DateValue.isEqual(
                        segment.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey()),
                        host.getMinDate())) continue;

                FloatPoint anchor = new FloatPoint();
                anchor.setY(bounds.getY());
                anchor.setX(measureText(
                        segment.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_12_DATE.getKey()).copy()
                ));

                collapseItem(anchor.copy(), segment);
            }
        } finally {
            if (Operators.is(iterator, Disposable.class))
                ((Disposable) iterator).close();
        }
    }

    /**
     * Host points are read in pairs (0,1), (2,3) and so on, and a trailing odd point is ignored.
     * Only pairs whose start x lies in [x, x + width) of the box are drawn.
     */
    private void addConnectorLines(FloatRectangle bounds) {
        for (int i = 0; i < host.getPoints().size() - 1; i += 2) {
            FloatPoint start = host.getPoints().get(i).copy();
            FloatPoint end = host.getPoints().get(i + 1).copy();

            if (start.getX() >= bounds.getX() + bounds.getWidth() || start.getX() < bounds.getX())
                continue;

            // An end past the plot area is pulled back to 0.2 inside its right limit.
            if (end.getX() > host.getPlotArea().getMax())
                end.setX(host.getPlotArea().getMax() - 0.2F);

            // The width adds 0.1 to the span, so a start at 120 and an end at 180 give 60.1; the
            // height matches the segment box.
            FloatRectangle lineBounds = new FloatRectangle(
                    start.getX(),
                    bounds.getY(),
                    end.getX() - start.getX() + 0.1F,
                    bounds.getHeight()
            );

            PageState2 lineState = new PageState2();
            lineState.setRotation(0);
            lineState.setPageMatrix(host.getOptions().getConnectorColor().duplicate());

            host.add(new ChartMarkerPainter(
                    new LayoutContext(
                            new LayoutNode(host.getOptions().getLineNodeId()),
                            lineBounds.copy(),
                            lineState,
                            0,
                            false,
                            false
                    )
            ));
        }
    }

    /**
     * An unset end gives zero width, so placeBounds adds no label. Otherwise the day count from
     * minDate to the end is rounded up (2.3 becomes 3) and added back to minDate. That date maps
     * through the scale when it is inside the window; past maxDate, the host limit is used
     * instead, and a missing limit throws.
     */
    private FloatSize computeLabelSize(FloatPoint origin, LayoutNode node) {
        DateValue end = node.getDateTyped(DateValue.class, FieldTypeCodes.TYPE_13_DATE.getKey()).copy();
        if (DateValue.isEqual(end, DateValue.UNSET))
            return new FloatSize(0.0F, labelHeight);

        DateValue cappedEnd = DateValue.plus(
                host.getMinDate(),
                EnumValue.fromValue(MathHelper.ceiling(DateValue.difference(end, host.getMinDate()).totalDays()))
        ).copy();

        float endX;
        if (DateValue.isOnOrBefore(cappedEnd, host.getMaxDate()))
            endX = measureText(cappedEnd.copy());
        else {
            if (!host.getLimit().hasValue())
                throw new InvalidOperationException2(StringDecoder.decode(new byte[] {}));
            endX = host.getLimit().getValue().intValue();
        }

        FloatSize size = clampSize(
                new FloatSize(endX - origin.getX(), labelHeight),
                origin.copy()
        ).copy();

        // Nodes with TYPE_26 set and TYPE_34 clear get a fixed width of 20, whatever their dates.
        if (node.<FlagPair>getTyped(FlagPair.class, FieldTypeCodes.TYPE_26_OBJ.getKey()).getValue()
                && !node.<Boolean>getTyped(Boolean.class, FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue())
            size.setWidth(20.0F);

        // The floor of 2 also replaces zero or negative widths from an origin at or right of the
        // end.
        if (size.getWidth() < 2.0F)
            size.setWidth(2.0F);

        return size;
    }

    /**
     * Trims a box to the range minValue..plot max. Example: x 40, width 30, minValue 50 gives x
     * 50, width 20. The right edge is then held one unit inside the plot area's max.
     */
    private FloatRectangle clampBounds(FloatRectangle bounds) {
        FloatPoint location = bounds.getLocation().copy();
        FloatSize size = bounds.getSize().copy();

        if (bounds.getX() < host.getMinValue()) {
            size.setWidth(size.getWidth() - host.getMinValue() + bounds.getX());
            location.setX(host.getMinValue());
        }

        if (size.getWidth() + location.getX() > host.getPlotArea().getMax())
            size.setWidth(host.getPlotArea().getMax() - location.getX() - 1.0F);

        return new FloatRectangle(location.copy(), size.copy());
    }

    /**
     * Changes only the width of the given size object and returns that same object. Example: plot
     * max 500, origin x 495, width 10 gives width 4.
     */
    private FloatSize clampSize(FloatSize size, FloatPoint origin) {
        if (size.getWidth() + origin.getX() > host.getPlotArea().getMax())
            size.setWidth(host.getPlotArea().getMax() - origin.getX() - 1.0F);
        return size;
    }
}
