/*
 * Builds and positions chart data-label shapes. The static factories pick the label for a series
 * point, lay out its text (and an optional legend key) into a new shape group, and create a layout
 * object. That object first moves the group so its measured bounds start at the origin, then
 * places it around the anchor point or bounds using a rule chosen by the chart node type. The
 * group's transform and the `bounds` field are always changed together, so `bounds` tracks where
 * the label currently sits. Callers may later call `updateIfNeeded` to resolve overlaps and
 * `applyLayout` to clamp the label to the page and attach it to the page shape tree.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.holders.LongHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.EllipsePoints;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.ShapeBoundsMeasurer;

final class DataLabelLayout {
    /**
     * Shape group that holds the label text renderer and, when shown, the legend key. Every move
     * is applied to its transform.
     */
    private DrawingShape labelGroup;
    /**
     * Packed x/y points, in the same long encoding that `buildOffset` reads. `auxPoint` is set by
     * `createCore` after construction, not by the constructor.
     */
    private long anchorPoint = 0;
    private long endPoint = 0;
    private long auxPoint = 0;
    private double startAngle;
    private double sweepAngle;
    /**
     * NaN means "not computed yet". `midAngle()` fills it on first use and returns the cached
     * value after that.
     */
    private double midAngle = Double.NaN;

    private CacheAwareAllocator dataLabel;
    private BoundsRect bounds;
    private BoundsRect anchorBounds;
    private PageContext2 chartContext;
    /**
     * Set by `requestRelayout`. It lets `updateIfNeeded` proceed for radial label types even when
     * the label is not auto-positioned.
     */
    private boolean forceLayout;
    private boolean bestFitFailed;
    /**
     * Holds the chart node type (`s.getContext().nodeType()`), not the point index that
     * `createCore` used to look up the label. `isRadialType` and `outsidePosition` compare it
     * against node type codes.
     */
    private int labelType;
    /**
     * Taken from `helper.isWrapped()` when the text renderer is built.
     */
    private boolean inverted = false;
    private float radialOffset;

    private DataLabelLayout(PageContext2 chartContext, CacheAwareAllocator dataLabel, int labelType,
                            DrawingShape labelGroup, BoundsRect bounds,
                            BoundsRect anchorBounds, long anchorPoint, long endPoint,
                            double startAngle, double sweepAngle, boolean inverted) {
        this.dataLabel = dataLabel;
        this.labelGroup = labelGroup;
        this.bounds = bounds;
        this.chartContext = chartContext;
        this.anchorBounds = anchorBounds;
        this.anchorPoint = anchorPoint;
        this.endPoint = endPoint;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.labelType = labelType;
        this.inverted = inverted;
    }

    /**
     * Order matters here. The label is pushed back inside the page before its group is attached,
     * so the attached transform is already final.
     */
    final void applyLayout() {
        keepInsideChart();
        attachGroup(chartContext.getPage().getColumnAt(21));
    }

    private void attachGroup(DrawingShape parent) {
        // Nothing is attached if this layout has no group or the page returns no parent for index
        // 21.
        if (labelGroup != null && parent != null)
            parent.addChild(labelGroup);
    }

    /**
     * Shifts the label so its bounds lie inside the page rectangle. The bounds are first moved by
     * the graphics origin, so they are compared in page coordinates. All four overhangs are
     * computed once, from the starting position. For example, a label whose left edge sits at -10
     * gives `dx1 = -10`, and `moveBy(10, 0)` is applied. If the label is wider than the page, both
     * horizontal shifts are applied one after the other.
     */
    private void keepInsideChart() {
        Matrix3 matrix = new Matrix3();
        matrix.translate(chartContext.getGraphics().getX(),
                chartContext.getGraphics().getY(), 0);

        BoundsRect r = matrix.transformRect(bounds);
        BoundsRect pr = new BoundsRect(0, chartContext.getPage().getLength());
        float dx1 = r.getLeft() - pr.getLeft();
        float dx2 = r.getRight() - pr.getRight();
        float dy1 = r.getTop() - pr.getTop();
        float dy2 = r.getBottom() - pr.getBottom();

        if (dx1 < 0) moveBy(-dx1, 0);
        if (dx2 > 0) moveBy(-dx2, 0);
        if (dy1 < 0) moveBy(0, -dy1);
        if (dy2 > 0) moveBy(0, -dy2);
    }

    // Points are packed into a long with x in the low float bits.
    // Type: 0 centred on the point, 1 left of it, 2 right of it, 3 above it, 4 below it.
    final Matrix3 buildOffset(long point, int type) {
        // Starts by translating to the point itself. The switch then adds the offset of the
        // label's top-left corner relative to that point. This only works because `createCore` has
        // already moved the bounds so they start at the origin.
        Matrix3 m = new Matrix3();
        m.translate(
                Float.intBitsToFloat((int) point), GeometryMath.getPointY(point), 0);

        // Gap of 3 pixels between the point and a label placed beside, above or below it.
        final float gap = ArchiveUtil.pixelsToUnits(3);
        switch (type) {
            case 0:
                // Example: a 100×40 label with type 0 is offset by (-50, -20), so its centre lands
                // on the point. With type 1 the offset is (-(100+gap), -20), so its right edge
                // sits one gap to the left of the point.
                m.translate(-bounds.getWidth() / 2, -bounds.getHeight() / 2, 0);
                break;
            case 1:
                m.translate(-(bounds.getWidth() + gap), -bounds.getHeight() / 2, 0);
                break;
            case 2:
                m.translate(gap, -bounds.getHeight() / 2, 0);
                break;
            case 3:
                m.translate(-bounds.getWidth() / 2, -(bounds.getHeight() + gap), 0);
                break;
            case 4:
                m.translate(-bounds.getWidth() / 2, gap, 0);
                break;
        }

        return m;
    }

    /**
     * Relative move. The translation is composed onto the group transform and applied to `bounds`.
     */
    final void moveBy(float dx, float dy) {
        Matrix3 m = new Matrix3();
        m.translate(dx, dy, 0);
        transformBy(m);
    }

    /**
     * Does nothing when there is no group, so `bounds` also stays unchanged in that case. A
     * missing transform is replaced by an identity matrix before composing.
     */
    private void transformBy(Matrix3 m) {
        if (labelGroup != null) {
            if (labelGroup.getTransform() == null)
                labelGroup.setTransform(new Matrix3());

            labelGroup.getTransform().multiply(m, 0);
            bounds = m.transformRect(bounds);
        }
    }

    /**
     * Passes the three points straight through. `labelType` is used as the point index for label
     * lookup.
     */
    static DataLabelLayout createLabel(PageContext2 chartContext, int labelType, Series s,
                                       BoundsRect anchorBounds, long point1, long point2, long point3)
            throws Exception {
        return createSimple(chartContext, s, labelType, anchorBounds, point1, point2, point3, 0, 0);
    }

    /**
     * Builds a square anchor rectangle of side `getSize()` centred on the marker position. The
     * same position is used as the anchor, end and auxiliary point.
     */
    static DataLabelLayout createFromShape(PageContext2 chartContext, int labelType, Series s,
                                           TimedScale mpr) throws Exception {
        BoundsRect pointBounds = new BoundsRect(
                Float.intBitsToFloat((int) mpr.getPosition()) - mpr.getSize() / 2,
                GeometryMath.getPointY(mpr.getPosition()) - mpr.getSize() / 2,
                mpr.getSize(), mpr.getSize()
        );

        return createSimple(chartContext, s, labelType, pointBounds, mpr.getPosition(), mpr.getPosition(), mpr.getPosition(), 0, 0);
    }

    /**
     * Used for sector-shaped points. The anchor points come from an ellipse fitted to
     * `anchorBounds`, at half the sweep from `startAngle`. The label's angles and radial offset
     * are kept on the layout.
     */
    static DataLabelLayout createOnPath(PageContext2 chartContext, int labelType, Series s,
                                        BoundsRect anchorBounds, BoundsRect bounds2, float radialOffset,
                                        double startAngle, double sweepAngle) throws Exception {
        // Mid angle of the sector, normalized. Only mid angles strictly between 0 and 180 trigger
        // the radial shift here, and `applyOffset` later undoes it for the same range.
        double angle = DoubleComparer.normalizeAngle(startAngle + sweepAngle / 2);

        // The anchor rectangle is moved by +`radialOffset` in y. `applyOffset` moves computed
        // label points by -`radialOffset` in the same case.
        if (angle > 0 && angle < 180 && !DoubleComparer.isZero(radialOffset)) {
            Matrix3 m = new Matrix3();
            m.translate(0, radialOffset, 0);
            anchorBounds = m.transformRect(anchorBounds);
        }

        EllipsePoints mp = new EllipsePoints(anchorBounds, startAngle, sweepAngle / 2);
        long point1 = mp.getBasePoint();
        long point2 = mp.getArcPoint();
        // When a second rectangle is given, the anchor point becomes the arc point on that
        // rectangle's ellipse instead of the base point of the first.
        if (!bounds2.isEmpty()) {
            mp = new EllipsePoints(bounds2, startAngle, sweepAngle / 2);
            point1 = mp.getArcPoint();
        }

        anchorBounds = SectorDrawer.adjustBounds(anchorBounds, angle);
        return createCore(chartContext, s, labelType, anchorBounds,
                point1, point2, 0, startAngle, sweepAngle, radialOffset);
    }

    /**
     * The three `createAll*` variants differ only in which optional arrays they forward. Any array
     * left null falls back to a default inside `createAllCore`.
     */
    static DataLabelLayout[] createAll(PageContext2 chartContext, Series s, long[] points)
            throws Exception {
        return createAllCore(chartContext, s, points, null, null, null, null);
    }

    static DataLabelLayout[] createAllFromStarts(PageContext2 chartContext, Series s, long[] points,
                                                 long[] startPoints) throws Exception {

        return createAllCore(chartContext, s, points, null, startPoints, null, null);
    }


    static DataLabelLayout[] createAllWithCells(PageContext2 chartContext, Series s, long[] points,
                                                long[] startPoints, ComparableValue[] cells, ComparableValue[] categoryCells)
            throws Exception {
        return createAllCore(chartContext, s, points, null, startPoints, cells, categoryCells);
    }

    /**
     * Returns one slot per input point. A slot stays null when its value cell or category cell is
     * null, or when `createSimple` returns null (label missing, hidden, or anchored outside the
     * page). Callers must skip null entries.
     */
    private static DataLabelLayout[] createAllCore(PageContext2 chartContext, Series s,
                                                   long[] points, long[] endPoints, long[] startPoints,
                                                   ComparableValue[] cells, ComparableValue[] categoryCells) throws Exception {
        DataLabelLayout[] labels = new DataLabelLayout[points.length];

        // When the start or end arrays are missing, the point array itself is used, so all three
        // points are the same for each label.
        if (startPoints == null)
            startPoints = points;
        if (endPoints == null)
            endPoints = points;

        for (int i = 0; i < points.length; i++) {
            // Explicit cell arrays, when given, must be at least as long as `points`, because they
            // are indexed by the same `i`.
            ComparableValue cell = cells == null ? s.getPointAt(i) : cells[i];
            if (cell == null)
                continue;
            ComparableValue categoryCell = categoryCells == null
                    ? s.getCategoryData().getValueAt(cell.getStartIndex()) : categoryCells[i];
            if (categoryCell == null)
                continue;

            DataPointFormat fmt = s.getFormatAt(s.indexOfPoint(cell));
            // The anchor rectangle for each label is measured by the point's text format at that
            // point position.
            BoundsRect pointBounds = fmt.ensureTextFormat().getBoundsAt(points[i]);

            // The cell's start index serves as the label lookup index, while the positions come
            // from the parallel arrays.
            labels[i] = createSimple(chartContext, s, cell.getStartIndex(), pointBounds, points[i], endPoints[i], startPoints[i], 0, 0);
        }

        return labels;
    }

    /**
     * Gives every label the same end point, for example a common baseline, while the anchor points
     * differ per label.
     */
    static DataLabelLayout[] createAllUniform(PageContext2 chartContext, Series s, long[] points,
                                              long someFlatWorldPoint) throws Exception {
        long[] uniformEnds = new long[points.length];
        for (int i = 0; i < points.length; i++)
            uniformEnds[i] = someFlatWorldPoint;
        return createAllCore(chartContext, s, points, uniformEnds, null, null, null);
    }

    /**
     * Always passes zero angles and a zero radial offset to `createCore`, whatever `startAngle`
     * and `sweepAngle` hold.
     */
    private static DataLabelLayout createSimple(PageContext2 chartContext, Series s, int labelType,
                                                BoundsRect anchorBounds, long point1, long point2, long point3,
                                                double startAngle, double sweepAngle) throws Exception {
        return createCore(chartContext, s, labelType, anchorBounds, point1, point2, point3, 0, 0, 0);
    }

    /**
     * Main builder. It resolves the label, decides whether it may be drawn at all, lays out its
     * text and optional legend key into a new group, then creates the layout and places it.
     * Returns null when there is nothing to draw.
     */
    private static DataLabelLayout createCore(PageContext2 chartContext, Series s, int labelType,
                                              BoundsRect anchorBounds, long point1, long point2, long point3,
                                              double startAngle, double sweepAngle, float radialOffset)
            throws Exception {
        TableContext rc = chartContext.getPage();

        CacheAwareAllocator dl = resolveSeriesLabel(chartContext.getCanvas(), s, labelType);
        if (dl == null || dl.isDeleted() || !dl.isVisible())
            return null;

        // By default the label anchors at `point2`. When the canvas allows negative values,
        // `computeAnchor` picks a point inside `anchorBounds` instead.
        long anchor = point2;
        if (chartContext.getCanvas().isNegativeAllowed()) {
            anchor = computeAnchor((ChartSeriesBinding) s.getContext(), dl,
                    anchorBounds, point2, point1);
        }

        // A label whose anchor the page does not accept is dropped, unless the chart theme allows
        // overflow.
        if (!rc.acceptsFlag(anchor) && !chartContext.getCanvas().getTheme()
                .getOptions().isOverflowAllowed())
            return null;

        DrawingShape canvas = new DrawingShape();
        // The group gets an identity transform up front. `applyPosition` relies on it and does not
        // create one itself.
        canvas.setTransform(new Matrix3());

        ShapeLayout helper = createRenderer(dl, rc);

        // Measured before the legend key is added. The key handling below only widens this
        // rectangle for limit nodes.
        BoundsRect labelBounds = measureLabel(rc, dl, helper);
        canvas.addChild(helper.getTransform());
        if (dl.showLegendKey()) {
            ShapeBoundsMeasurer textBounds = new ShapeBoundsMeasurer();
            AxisScaler lp = createLabelPosition(s.getContext(), s, labelType, dl, rc);
            BoundsRect bounds = textBounds.measure((RenderContext2) lp.getTarget());

            // For limit nodes the gaps are 0.5 pt after the key and 7 pt before it. Otherwise both
            // gaps are 1 pt. The text is pushed right by the leading gap plus the key's right edge
            // plus the trailing gap.
            float tgap = ArchiveUtil.pointsToUnits(s.getContext().isLimitNode() ? 0.5 : 1);
            float ngap = ArchiveUtil.pointsToUnits(s.getContext().isLimitNode() ? 7 : 1);
            float x = ngap + bounds.getRight() + tgap;

            helper.getTransform().getTransform().translate(x, 0, 0);
            canvas.addChild(lp.getTarget());
            lp.getTarget().setTransform(new Matrix3());

            // Vertical placement of the key: half the line spacing plus the default top inset
            // (19050), minus half of `lp.getScaleY()`, measured from the top of the label bounds.
            float y = LayoutUtils.measureLineSpacing(dl.getTextProperties(), rc) / 2 + 19050.0F
                    - lp.getScaleY() / 2;

            lp.getTarget().getTransform().translate(ngap, labelBounds.getY() + y, 0);

            // Only limit nodes grow the label bounds by the key width. For other nodes the key is
            // drawn but the bounds keep the text size.
            if (s.getContext().isLimitNode()) {
                labelBounds = new BoundsRect(
                        labelBounds.getX(), labelBounds.getY(),
                        labelBounds.getWidth() + x, labelBounds.getHeight());
            }
        }

        DataLabelLayout layout = new DataLabelLayout(chartContext, dl, s.getContext().nodeType(),
                canvas, labelBounds, anchorBounds, point1, point2, startAngle, sweepAngle,
                helper.isWrapped());
        // `auxPoint` and `radialOffset` are not constructor arguments, so they are set here before
        // any placement code reads them.
        layout.auxPoint = point3;
        layout.radialOffset = radialOffset;

        // Moves the group so the label bounds start at (0,0). Every offset computed later in
        // `buildOffset` is based on this.
        layout.moveBy(-labelBounds.getX(), -labelBounds.getY());

        layout.placeLabel(chartContext.getCanvas());

        return layout;
    }

    /**
     * Finds the data label for a point, in this order: the series per-point label, the series
     * default, the renderer per-point label, then the renderer default. Defaults are wrapped in a
     * new `CacheAwareAllocator` for the series. Returns null when the value cell or its category
     * cell counts as empty, or when no label is found.
     */
    private static CacheAwareAllocator resolveSeriesLabel(MathNode2 shape, Series s,
                                                          int labelType) {
        ComparableValue cell = s.getPrimaryData().getValueAt(labelType);

        boolean xShape = allowsMissingValues(shape);

        boolean allowEmptyWrapper = allowsMissingValues(shape);

        // Empty values are tolerated for unstacked node type 10, fraction nodes and node type 2.
        boolean allowEmpty = xShape || shape.isFractionNode()
                || (shape.nodeType() == 2);

        if (isEmptyCell(cell, allowEmpty)) {
            return null;
        }

        int index = s.indexOfPoint(cell);
        CacheAwareAllocator label = null;

        // A label is only returned after it has been tagged with its point index, cell index and
        // series. A null category cell still discards it.
        if (s.getOverlay().hasLabel(index)) {
            label = s.getOverlay().getLabel(index);
        } else if (s.getOverlay().hasDefault()) {
            label = new CacheAwareAllocator(s.getOverlay().getDefault(), s);
        } else if (shape.getRenderer().hasLabel(index)) {
            label = shape.getRenderer().getLabel(index);
        } else if (shape.getRenderer().hasDefault()) {
            label = new CacheAwareAllocator(shape.getRenderer().getDefault(), s);
        }

        if (label != null) {
            label.setPointIndex(index);
            label.setCellIndex(cell.getStartIndex());


            if (isEmptyCell(s.getCategoryData().getCells().getCellAt(label.getCellIndex()),
                    allowEmptyWrapper)) {
                label = null;
            } else {
                label.setSeries(s);
            }
        }

        return label;
    }

    /**
     * True only for node type 10 when it is not stacked.
     */
    private static boolean allowsMissingValues(MathNode2 shape) {
        return shape.nodeType() == 10 && !shape.isStacked();
    }

    /**
     * A null cell is always empty. A "#N/A" string or a NaN value counts as empty only when the
     * flag is false.
     */
    private static boolean isEmptyCell(ComparableValue cell, boolean xShape) {
        boolean isEmpty = cell == null || ("#N/A".equals(cell.getStringValue()) ||
                Double.isNaN(cell.getValue())) && !xShape;

        return isEmpty;
    }


    /**
     * Builds the text renderer for the label. By default the wrap width is the page width minus
     * twice the cursor margin. A manually sized label instead uses its measured layout rectangle
     * as both the clip rect and the width limit.
     */
    private static ShapeLayout createRenderer(CacheAwareAllocator label, TableContext rc) throws Exception {
        BoundsRect clipRect = BoundsRect.EMPTY;
        float lengthLimit = rc.computeWidth() - 2 * rc.getCursor().margin;

        if (label.hasManualSize()) {
            clipRect = measureLabel(rc, label);
            lengthLimit = clipRect.getWidth();
        }

        Story property = resolveStyle(label);

        // The cursor's run format is used when the label has rich text or its text is plain. In
        // every other case an empty `RunFormat` is passed.
        RunFormat runFormat = label.hasRichText() || label.getText().isPlain()
                ? rc.getCursor().getTextStyle().getRunFormat() : new RunFormat();
        TextLayoutOptions options = new TextLayoutOptions(
                property, label.getNumberFormat(), runFormat, rc.getCursor().getTextStyle().getDefaultStyle(),
                rc.getCursor().getTextOptions(), lengthLimit);

        ParagraphInfo span = prepareTextFormat(label);
        // The insets come from `resolveStyle`, so they are either the label's own insets or the
        // default 38100/19050 values.
        return ShapeLayout.buildLayoutInBounds(span, options, rc, clipRect,
                property.getTextFrame().getInsetLeft(), property.getTextFrame().getInsetTop(),
                property.getTextFrame().getInsetRight(), property.getTextFrame().getInsetBottom());
    }

    /**
     * Resolves the label's own layout against a page rectangle built from the page length. This is
     * used both for manual size and for the manual position offset.
     */
    private static BoundsRect measureLabel(TableContext rc, CacheAwareAllocator label) {
        BoundsRect r = new BoundsRect(0, rc.getLength());
        return LayoutUtils
                .computeBounds(r, label.getLayout(), rc);
    }

    /**
     * Starts from the renderer bounds. Compact owners whose text did not wrap and that show no
     * legend key lose the default insets (38100 horizontally, 19050 vertically). A manual size
     * replaces the size but keeps the centre. Example: renderer x = 100, width 50, manual width 80
     * gives x = 100 - (80-50)/2 = 85.
     */
    private static BoundsRect measureLabel(TableContext rc, CacheAwareAllocator label,
                                           ShapeLayout helper) {
        BoundsRect c = helper.getBounds();
        if (label.getOwner().isCompact() && !helper.isWrapped() && !label.showLegendKey()) {
            c = BoundsRect.inflate(c, -38100.0F, -19050.0F);
        }

        if (label.hasManualSize()) {
            BoundsRect layoutBounds = measureLabel(rc, label);
            float cx = helper.getBounds().getX() -
                    (layoutBounds.getWidth() - helper.getBounds().getWidth()) / 2;
            float cy = helper.getBounds().getY() -
                    (layoutBounds.getHeight() - helper.getBounds().getHeight()) / 2;
            c = new BoundsRect(cx, cy, layoutBounds.getWidth(), layoutBounds.getHeight());
        }

        return c;
    }

    /**
     * For rich, non-plain text with a body, works on a deep clone so the label's own text is not
     * changed. Body properties are replaced, each paragraph gets an empty run format, and each
     * run's properties are merged with it. Any other text is returned as is.
     */
    private static ParagraphInfo prepareTextFormat(CacheAwareAllocator label) {
        if (label.hasRichText() && label.getText() != null && !label.getText().isPlain()
                && label.getText().getBody() != null) {
            ParagraphInfo tb = label.getText().deepClone();

            tb.getBody().setProperties(new ShapeProperties5());

            for (ChartParagraph paragraph : tb.getBody().getParagraphs()) {
                paragraph.getProperties().setRunFormat(new RunFormat());
                for (StyledSource run : paragraph.getRuns()) {
                    run.getRunProperties().merge(paragraph.getProperties().getRunFormat());
                }
            }

            return tb;
        } else {
            return label.getText();
        }
    }

    /**
     * The label's own properties are used only when their text frame has insets. Otherwise a clone
     * receives default insets of 38100 left/right and 19050 top/bottom, leaving the label's
     * properties untouched.
     */
    private static Story resolveStyle(CacheAwareAllocator label) {
        Story property;
        if (label.getTextProperties().getTextFrame().hasInsets()) {
            property = label.getTextProperties();
        } else {
            property = label.getTextProperties().deepClone();
            property.getTextFrame().setInsetLeft(38100);
            property.getTextFrame().setInsetTop(19050);
            property.getTextFrame().setInsetRight(38100);
            property.getTextFrame().setInsetBottom(19050);
        }
        return property;
    }

    /**
     * Builds the legend-key shape shown next to the label text.
     */
    private static AxisScaler createLabelPosition(MathNode2 shape, Series s, int labelType,
                                                  CacheAwareAllocator label, TableContext rc)
            throws Exception {
        // Counts as a series label only when the chart has one series and the node has one row. In
        // that case the point format at `labelType` is used instead of the series format.
        boolean isSeriesLabel = shape.getContext().getSeriesList().size() == 1 &&
                shape.getRows().getCount() == 1;

        DataPointFormat df = isSeriesLabel ? s.getFormatAt(labelType) : s.getFormat();

        float height = NodeHelper.
                measureTextHeight(label.getTextProperties(), rc);
        double angle = label.getTextProperties().getBodyProperties().getRotation().getAngle();

        // A chart-level label format, when present, overrides the rotation angle. It uses the
        // point format at `s.getCount()`, or the default text properties when that point has none.
        FloatingFormat overlay = shape.getContext().getChartSpace().getChart()
                .getOptions().getLabelFormat();
        if (overlay != null) {
            StyleSettings pointOverlay = overlay.getPointFormat(s.getCount());
            Story property =
                    pointOverlay != null ? pointOverlay.getTextProperties() : overlay.getDefaultTextProperties();
            angle = property.getBodyProperties().getRotation().getAngle();
        }

        int index;
        // Node types 4, 7, 8, 9 and 12 key the legend by the label's point index. All other node
        // types use `s.getCount()`.
        switch (shape.nodeType()) {
            case 4:
            case 7:
            case 8:
            case 9:
            case 12:
                index = labelType;
                break;
            default:
                index = s.getCount();
                break;
        }

        return NodeHelper.createLabelKey(shape, index, df, height, angle, rc);
    }

    /**
     * Picks the placement rule from the canvas node type. Types not listed, such as 13 and 14, get
     * no automatic placement. A manual position is applied afterwards as an extra offset on top of
     * any automatic placement.
     */
    private void placeLabel(MathNode2 shape) {
        switch (shape.nodeType()) {
            case 0:
            case 1:
                placeAroundAnchor(3);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                placeAroundAnchor(8);
                break;
            case 5:
                shiftAlongVector();
                break;
            case 7:
            case 8:
            case 9:
            case 12:
                placeByFormat(shape);
                break;
            case 10:
            case 11:
                placeLine((ChartSeriesBinding) shape);
                break;
            case 15:
                placeAtCenter();
                break;
            default:
                break;
        }

        if (dataLabel.hasManualPosition()) {
            keepInsideChart();
            BoundsRect offset = measureLabel(chartContext.getPage(), dataLabel);
            // The manual y offset is mirrored for owners that allow negative values when the
            // anchor rectangle has negative height.
            float sign = dataLabel.getOwner().isNegativeAllowed() && anchorBounds.getHeight() < 0 ? -1 : 1;
            moveBy(offset.getX(), sign * offset.getY());
        }
    }

    /**
     * Position codes map to anchor edges: 1 gives the bottom edge with the label below, 3 centres
     * the label on the anchor point, 6 gives the left edge with the label to the left, and 9 gives
     * the top edge with the label above. Every other code, including the default 8, uses the right
     * edge with the label to the right. A label position of 0 means "use the default".
     */
    private void placeAroundAnchor(int defaultPosition) {
        int position = dataLabel.getPosition() == 0 ? defaultPosition : dataLabel.getPosition();
        switch (position) {
            case 1:
                applyPosition(GeometryMath.makePoint(
                        Float.intBitsToFloat((int) anchorPoint), anchorBounds.getBottom()), 4);
                return;
            case 3:
                applyPosition(anchorPoint, 0);
                return;
            case 6:
                applyPosition(GeometryMath.makePoint(
                        anchorBounds.getLeft(), GeometryMath.getPointY(anchorPoint)), 1);
                return;
            case 9:
                applyPosition(GeometryMath.makePoint(
                        Float.intBitsToFloat((int) anchorPoint), anchorBounds.getTop()), 3);
                return;
            default:
                applyPosition(GeometryMath.makePoint(
                        anchorBounds.getRight(), GeometryMath.getPointY(anchorPoint)), 2);
                return;
        }
    }

    /**
     * Line-style placement. It computes an anchor inside the bar-like bounds, maps the position
     * code to a side, flips the side for reversed values, and falls back to an edge when the label
     * would only partly overlap the anchor.
     */
    private void placeLine(ChartSeriesBinding ax) {
        // Value axis id 1 marks the horizontal case. Here "horizontal" selects the y direction as
        // the value direction in `computeAnchor` and `flipPosition`.
        boolean horizontal = ax.getValueAxisId() == 1;
        boolean l = ax.isStacked();

        long point = computeAnchor(ax, dataLabel, anchorBounds, endPoint, anchorPoint);

        int position = dataLabel.isAutoPosition() ? 7 : dataLabel.getPosition();
        int placement = mapPosition(position, horizontal, l);

        // Centred labels (position 3) are never flipped.
        if (position != 3)
            placement = flipPosition(anchorPoint, endPoint, horizontal, placement);

        if (needsRepositioning(point, placement, horizontal, l)) {
            if (horizontal) {
                point = GeometryMath.makePoint(
                        Float.intBitsToFloat((int) point),
                        anchorBounds.getBottom());

                // Fallback placement. In the horizontal case the label sits on the bottom edge,
                // below it for negative-height bounds and above it otherwise. In the vertical case
                // it sits on the left edge, left for negative width and right otherwise.
                placement = anchorBounds.getHeight() < 0 ? 4 : 3;
            } else {
                point = GeometryMath.makePoint(
                        anchorBounds.getLeft(),
                        GeometryMath.getPointY(point));

                placement = anchorBounds.getWidth() < 0 ? 1 : 2;
            }
        }

        applyPosition(point, placement);
    }

    /**
     * Code 3 gives the bounds centre. Code 4 keeps the anchor point's value coordinate and centres
     * the other one. Code 5 does the same with the end point. Any other code (auto is treated as
     * 7) uses the centre for stacked series, and otherwise the end point's value coordinate with
     * the other coordinate centred.
     */
    private static long computeAnchor(ChartSeriesBinding ax, CacheAwareAllocator label,
                                      BoundsRect anchorBounds, long endPoint, long anchorPoint) {
        boolean horizontal = (ax.getValueAxisId() == 1);
        boolean l = ax.isStacked();

        float cx = anchorBounds.getX() + anchorBounds.getWidth() / 2;
        float cy = anchorBounds.getY() + anchorBounds.getHeight() / 2;

        float width = anchorBounds.getWidth();
        float height = anchorBounds.getHeight();

        long point;
        int position = label.isAutoPosition() ? 7 : label.getPosition();

        switch (position) {
            case 3:
                point = GeometryMath.makePoint(cx, cy);
                break;
            case 4:
                if (horizontal) {
                    point = GeometryMath.makePoint(cx, GeometryMath.getPointY(anchorPoint));
                } else {
                    point = GeometryMath.makePoint(Float.intBitsToFloat((int) anchorPoint), cy);
                }
                break;
            case 5:
                if (horizontal) {
                    point = GeometryMath.makePoint(cx, GeometryMath.getPointY(endPoint));
                } else {
                    point = GeometryMath.makePoint(Float.intBitsToFloat((int) endPoint), cy);
                }
                break;
            default:
                float sx = !l && !horizontal ? Float.intBitsToFloat((int) endPoint)
                        : cx;

                float sy = !l && horizontal ? GeometryMath.getPointY(endPoint)
                        : cy;

                point = GeometryMath.makePoint(sx, sy);
                break;

        }

        return point;
    }

    /**
     * Translates label position codes into `buildOffset` placement types. Auto (7) and other codes
     * put the label above (horizontal) or to the right, or centred when stacked.
     */
    private static int mapPosition(int position, boolean horizontal, boolean l) {
        int mapped;
        switch (position) {
            case 3:
                mapped = CHART_OBJECT;
                break;
            case 4:
                mapped = horizontal ? ABOVE : RIGHT;
                break;
            case 5:
                mapped = horizontal ? BELOW : LEFT;
                break;
            default:
                mapped = l ? 0 : horizontal ? ABOVE : RIGHT;
        }
        return mapped;
    }

    /**
     * Moves the label centre 15 pixels beyond the anchor point, in the direction from the end
     * point to the anchor. The `mdx`/`mdy` signs are multiplied in twice and cancel out. Example:
     * anchor (10,0), end (0,0) gives a unit vector (1,0), so the centre lands at (10 + radius, 0).
     */
    private void shiftAlongVector() {
        float radius = ArchiveUtil.pixelsToUnits(15);

        float dx = Float.intBitsToFloat((int) anchorPoint) - Float.intBitsToFloat((int) endPoint);
        float dy = GeometryMath.getPointY(anchorPoint) - GeometryMath.getPointY(endPoint);

        float mdx = dx > 0 ? 1 : -1;
        float mdy = dy > 0 ? 1 : -1;

        float l = (float) Math.sqrt(dx * dx + dy * dy);
        dx = dx / l * mdx;
        dy = dy / l * mdy;

        float vx = radius * dx * mdx;
        float vy = radius * dy * mdy;

        float x = Float.intBitsToFloat((int) anchorPoint) + vx;
        float y = GeometryMath.getPointY(anchorPoint) + vy;

        applyPosition(GeometryMath.makePoint(x, y), 0);
    }

    /**
     * Stacked series and labels with position 7 are never repositioned. Bounds with zero thickness
     * along the value direction always are. Otherwise the label is tentatively placed, and it
     * needs repositioning only if it overlaps the anchor without being fully covered along that
     * direction. Example: horizontal, overlap height 10, label height 20 gives true.
     */
    private boolean needsRepositioning(long point, int position, boolean horizontal, boolean l) {
        if (l) return false;

        if (dataLabel.getPosition() == 7) return false;

        if ((DoubleComparer.isZero(anchorBounds.getHeight()) && horizontal)
                || (DoubleComparer.isZero(anchorBounds.getWidth()) && !horizontal)) return true;

        Matrix3 matrix = buildOffset(point, position);
        BoundsRect labelBounds = matrix
                .transformRect(bounds);

        BoundsRect intersection = BoundsRect
                .intersect(anchorBounds, labelBounds);

        boolean needs = !intersection.isEmpty();
        if (!needs) return needs;

        if (horizontal) {
            needs = intersection.getHeight() < labelBounds.getHeight();
        } else {
            needs = intersection.getWidth() < labelBounds.getWidth();
        }

        return needs;
    }

    /**
     * Swaps left/right or above/below when values run the other way, that is, when the anchor y is
     * less than the end y (horizontal) or the anchor x is greater than the end x. A centred type
     * (0) is returned unchanged.
     */
    private static int flipPosition(long anchorPoint, long endPoint, boolean horizontal, int position) {
        if ((horizontal && (GeometryMath.getPointY(anchorPoint) < GeometryMath.getPointY(endPoint)))
                || (!horizontal && (Float.intBitsToFloat((int) anchorPoint)
                > Float.intBitsToFloat((int) endPoint)))) {

            switch (position) {
                case RIGHT:
                    position = LEFT;
                    break;
                case LEFT:
                    position = RIGHT;
                    break;
                case ABOVE:
                    position = BELOW;
                    break;
                case BELOW:
                    position = ABOVE;
                    break;
            }
        }
        return position;
    }

    /**
     * Anchor-edge placement with a 2.25 pt margin. Codes 1, 6, 8 and 9 place the label below,
     * left, right or above the inflated bounds. Any other code centres it on the unmargined
     * bounds.
     */
    private void placeAtCenter() {
        float g = ArchiveUtil.pointsToUnits(2.25);
        BoundsRect r2 = BoundsRect.inflate(anchorBounds, g, g);

        long point;
        int position;
        switch (dataLabel.getPosition()) {
            case 1:
                point = GeometryMath.makePoint(
                        anchorBounds.getX() + anchorBounds.getWidth() / 2,
                        r2.getBottom());
                position = 4;
                break;
            case 6:
                point = GeometryMath.makePoint(
                        r2.getLeft(),
                        anchorBounds.getY() + anchorBounds.getHeight() / 2);
                position = 1;
                break;
            case 8:
                point = GeometryMath.makePoint(
                        r2.getRight(),
                        anchorBounds.getY() + anchorBounds.getHeight() / 2);
                position = 2;
                break;
            case 9:
                point = GeometryMath.makePoint(
                        anchorBounds.getX() + anchorBounds.getWidth() / 2,
                        r2.getTop());
                position = 3;
                break;
            default:
                point = GeometryMath.makePoint(
                        anchorBounds.getX() + anchorBounds.getWidth() / 2,
                        anchorBounds.getY() + anchorBounds.getHeight() / 2);
                position = 0;
        }

        applyPosition(point, position);
    }

    /**
     * Sector-style placement. Node type 9 always uses the centre when auto-positioned. A manual
     * position starts from the centre (type 9) or the radial point (other types). Position codes
     * 3, 5 and 7 choose centre, outside and radial points. Any other code logs a warning and tries
     * best fit.
     */
    private void placeByFormat(MathNode2 shape) {
        boolean isSeriesLabel = shape.nodeType() == 9;

        long point;
        if (dataLabel.hasManualPosition()) {
            point = isSeriesLabel ? centerPosition() : radialPosition();
        } else {
            int position = isSeriesLabel ? 3 : dataLabel.getPosition();
            switch (position) {
                case 3:
                    point = centerPosition();
                    break;
                case 5:
                    point = outsidePosition();
                    break;
                case 7:
                    point = radialPosition();
                    break;
                default:
                    chartContext.getPage().getSettings().getWarnings()
                            .warn(2, 2,
                                    "Best Fit position of data labels is not fully supported, labels might be rendered on incorrect positions.");
                    point = bestFitPosition();
                    break;
            }
        }

        // The chosen point is always used as the label centre.
        applyPosition(point, 0);
    }

    /**
     * Overlap resolution runs only for labels with layout enabled that show at least one piece of
     * content (bubble size counts only for label type 15). The label must also be auto-positioned,
     * or be a radial type with a relayout request. Non-radial labels that already touch their
     * anchor are left where they are.
     */
    final void updateIfNeeded() throws Exception {
        if (!dataLabel.isLayoutEnabled())
            return;
        if (!dataLabel.showValue() && !dataLabel.showCategoryName() && !dataLabel.showSeriesName()
                && !dataLabel.showPercentage() && !dataLabel.showCustomText()
                && (labelType != 15 || !dataLabel.showBubbleSize())) {
            return;
        }
        if (!dataLabel.isAutoPosition() &&
                (!isRadialType() || !forceLayout)) {
            return;
        }

        if (overlapsBounds() && !isRadialType())
            return;

        keepInsideChart();
        NodeHelper.resolveOverlap(this);
    }

    /**
     * Checks whether the label, grown by the cursor margin, overlaps the anchor. When the canvas
     * does not allow negative values, the anchor shrinks to its centre point, so the test becomes
     * whether the padded label covers that point.
     */
    private boolean overlapsBounds() {
        float border = chartContext.getPage().getCursor().margin;

        float t = anchorBounds.getTop();
        float b = anchorBounds.getBottom();
        float l = anchorBounds.getLeft();
        float r = anchorBounds.getRight();

        if (!chartContext.getCanvas().isNegativeAllowed()) {
            b = t = t + anchorBounds.getHeight() / 2;
            r = l = l + anchorBounds.getWidth() / 2;
        }

        return bounds.getBottom() + border > t && bounds.getTop() - border < b &&
                bounds.getRight() + border > l && bounds.getLeft() - border < r;
    }

    /**
     * Midpoint between the anchor and end points, then the radial offset is undone for lower-half
     * sectors.
     */
    private long centerPosition() {
        return applyOffset(GeometryMath.makePoint(
                (Float.intBitsToFloat((int) anchorPoint) +
                        Float.intBitsToFloat((int) endPoint)) / 2,
                (GeometryMath.getPointY(anchorPoint) +
                        GeometryMath.getPointY(endPoint)) / 2));
    }

    private long outsidePosition() {
        // Special case for label type 12 with zero angles: the label centre sits half the label
        // height below the anchor point in y.
        if (DoubleComparer.isNearZero(startAngle)
                && DoubleComparer.isNearZero(sweepAngle)
                && labelType == 12
        ) {
            return GeometryMath.makePoint(
                    Float.intBitsToFloat((int) anchorPoint),
                    GeometryMath.getPointY(anchorPoint) + bounds.getHeight() / 2);
        }

        // The anchor ellipse is shrunk by half the label size on each side, so a label centred on
        // its arc point stays within the original anchor bounds along that ellipse.
        BoundsRect r =
                BoundsRect.inflate(anchorBounds,
                        -bounds.getWidth() / 2,
                        -bounds.getHeight() / 2);
        EllipsePoints mp = new EllipsePoints(r, 0, midAngle());
        long point = mp.getArcPoint();

        return applyOffset(point);
    }

    /**
     * Takes the arc point at `midAngle()` on an ellipse inflated by 4.5 pt, then shifts the label
     * centre outward by half its width and/or height, depending on the angle plus 90.
     */
    private long radialPosition() {
        float d = ArchiveUtil.pointsToUnits(4.5);
        BoundsRect r = BoundsRect.inflate(anchorBounds, d, d);
        EllipsePoints mp = new EllipsePoints(r, 0, midAngle());
        long point = mp.getArcPoint();

        double midAngle = DoubleComparer.normalizeAngle(midAngle() + 90);
        float dx = horizontalShift(midAngle, bounds.getWidth());
        float dy = verticalShift(midAngle, bounds.getHeight());

        return GeometryMath.makePoint(
                Float.intBitsToFloat((int) point) + dx,
                GeometryMath.getPointY(point) + dy);
    }

    /**
     * Example: an angle of 90 gives +width/2, 270 gives -width/2, and angles within 10 degrees of
     * 0/360 or within 15 of 180 give 0, so the label stays horizontally centred there.
     */
    private static float horizontalShift(double midAngle, float width) {
        float dx;
        if ((DoubleComparer.greaterOrEqual(midAngle, 0) && midAngle < 10)
                || midAngle > 350
                || (midAngle > 165 && midAngle < 195)) {
            dx = 0;
        } else if ((midAngle > 0 && midAngle < 180)) {
            dx = width / 2;
        } else if ((midAngle > 180 && midAngle < 360)) {
            dx = -width / 2;
        } else {
            dx = 0;
        }

        return dx;
    }

    /**
     * Example: an angle of 45 gives -height/2, 200 gives +height/2, and angles in (75,125) or
     * (265,285) give 0. Exactly 90 and 270 also fall in these zero bands.
     */
    private static float verticalShift(double midAngle, float height) {
        float dy;

        if ((midAngle > 75 && midAngle < 125)
                || (midAngle > 265 && midAngle < 285)) {
            dy = 0;
        } else if ((DoubleComparer.greaterOrEqual(midAngle, 0) && midAngle < 90)
                || (midAngle > 270 && DoubleComparer.lessOrEqual(midAngle, 360))) {
            dy = -height / 2;
        } else if ((midAngle > 90 && midAngle < 270)) {
            dy = height / 2;
        } else {
            dy = 0;
        }

        return dy;
    }

    /**
     * Asks `RotatedTextLayout` for a best-fit point. On failure it records `bestFitFailed` and
     * returns the fallback text anchor as is. On success the radial offset correction is applied
     * to the found point.
     */
    private long bestFitPosition() {
        LongHolder p1 = new LongHolder(0);
        LongHolder p2 = new LongHolder(0);
        boolean wl = !RotatedTextLayout.tryRotate(this, p1, p2);

        long point = p1.getValue();
        long textAnchorPoint = p2.getValue();

        if (wl) {
            bestFitFailed = true;
            return textAnchorPoint;
        } else {
            point = applyOffset(point);
        }

        return point;
    }

    /**
     * Reverses the +`radialOffset` shift that `createOnPath` applied to the anchor bounds, under
     * the same mid-angle test (strictly between 0 and 180).
     */
    private long applyOffset(long point) {
        double midAngle = DoubleComparer.normalizeAngle(startAngle + sweepAngle / 2);

        if (!DoubleComparer.isZero(radialOffset) && midAngle > 0 && midAngle < 180) {
            Matrix3 m2 = new Matrix3();
            m2.translate(0, -radialOffset, 0);
            point = m2.transformPoint(point);
        }

        return point;
    }

    /**
     * Requires a group with a transform, which `createCore` always sets. Unlike `transformBy`,
     * there is no null check.
     */
    private void applyPosition(long point, int position) {
        Matrix3 matrix = buildOffset(point, position);

        labelGroup.getTransform().multiply(matrix, 0);
        bounds = matrix.transformRect(bounds);
    }

    final void requestRelayout(boolean forceLayout) {
        this.forceLayout = true;
    }

    final long getAnchorValue() {
        return ArchiveUtil.rectToPoint(anchorBounds);
    }

    final BoundsRect getAnchorBounds() {
        return anchorBounds;
    }

    final BoundsRect getBounds() {
        return bounds;
    }

    final double getStartAngle() {
        return startAngle;
    }

    final double getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Computed from the angles and anchor bounds at most once per layout.
     */
    final double midAngle() {
        if (Double.isNaN(midAngle)) {
            midAngle = SectorDrawer.midAngle(startAngle, sweepAngle,
                    anchorBounds);
        }

        return midAngle;
    }

    final boolean isBestFitFailed() {
        return bestFitFailed;
    }

    final TableContext getRenderContext() {
        return chartContext.getPage();
    }

    final CacheAwareAllocator getDataLabel() {
        return dataLabel;
    }

    final int getLabelType() {
        return labelType;
    }

    /**
     * Label types 7, 8, 9 and 12, the same node types that `placeLabel` sends to `placeByFormat`.
     */
    final boolean isRadialType() {
        switch (labelType) {
            case 7:
            case 8:
            case 9:
            case 12:
                return true;
            default:
                return false;
        }
    }

    final boolean isInverted() {
        return inverted;
    }

    final long getAnchorPoint() {
        return anchorPoint;
    }

    final long getEndPoint() {
        return endPoint;
    }

    final long getAuxPoint() {
        return auxPoint;
    }

    /**
     * Placement types shared with `buildOffset`: 0 centred, 1 left, 2 right, 3 above, 4 below.
     */
    private static final int CHART_OBJECT = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int ABOVE = 3;
    private static final int BELOW = 4;
}
