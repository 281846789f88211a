package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.render.engine.shapes.platform.system.ArrayFiller;
import com.belvovio.viewer.internal.render.engine.shapes.platform.system.Disposer;
import com.belvovio.viewer.internal.render.engine.shapes.platform.system.Drawable;
import com.belvovio.viewer.internal.render.engine.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;

/**
 * Layout for a pie chart.
 */
class PieLayout implements Drawable {
    protected float originX;
    protected float originY;
    protected float width;
    protected float height;

    /**
     * The proportion of the chart that is hollowed out.
     */
    protected float holeRatio = 0f;

    /**
     * The angle the first section begins at.
     */
    protected float startAngle = 0f;

    /**
     * Collection for the sections.
     */
    protected PieSlice2[] sectors;

    /**
     * Original indices of the sections, in the order the sections are stored.
     */
    protected ArrayList drawOrder = new ArrayList();

    /**
     * The raw (unexploded) section data.
     */
    protected double[] values = new double[0];

    /**
     * The data points for the pie chart.
     */
    protected SeriesList seriesData = null;

    /**
     * The colors for the sections.
     */
    protected ArgbColor[] palette = new ArgbColor[]{
            ArgbColor.azure(),
            ArgbColor.blue(),
            ArgbColor.brown(),
            ArgbColor.green(),
            ArgbColor.orange(),
            ArgbColor.red(),
            ArgbColor.purple(),
            ArgbColor.gold(),
            ArgbColor.gray(),
            ArgbColor.pink(),
            ArgbColor.yellow(),
            ArgbColor.darkRed()
    };

    /**
     * The labels for the chart.
     */
    protected String[] labels;

    /**
     * The label font.
     */
    protected Font2 textStyle;

    /**
     * The base color for the pie chart.
     */
    protected ArgbColor baseColor = ColorDefaults.DEFAULT_COLOR;

    /**
     * The proportion each section is exploded from the center.
     */
    protected float[] explosions = new float[]{0f};

    /**
     * Spacing passed to each section.
     */
    protected int spacing = 1;

    /**
     * Scale passed to each section.
     */
    protected float scale = 1f;

    /**
     * Start index passed to each section.
     */
    protected int startIndex = 0;

    /**
     * Whether the sections are fitted to the layout bounds.
     */
    protected boolean autoCenter = true;

    /**
     * The index (zero-based) of the highlighted section. A value of -1 indicates none.
     */
    protected int highlightIndex = -1;

    private boolean disposed = false;

    /**
     * Creates a default instance.
     */
    protected PieLayout() {
    }

    /**
     * Initializes a new instance.
     */
    public PieLayout(float originX, float originY, float width, float height, double[] values) {
        // Construction only stores settings; sectors stay null until layoutSectors runs.
        this();
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        setValues(values);
    }

    /**
     * Initializes a new instance.
     */
    public PieLayout(float originX, float originY, float width, float height, double[] values, float holeRatio) {
        this(originX, originY, width, height, values);
        this.holeRatio = holeRatio;
    }

    /**
     * Initializes a new instance.
     */
    public PieLayout(float originX, float originY, float width, float height, double[] values, ArgbColor[] palette, float holeRatio) {
        this(originX, originY, width, height, values, holeRatio);
        this.palette = palette;
    }

    /**
     * Initializes a new instance.
     */
    public PieLayout(float originX, float originY, float width, float height, double[] values, ArgbColor[] palette, float holeRatio, String[] labels) {
        this(originX, originY, width, height, values, palette, holeRatio);
        this.labels = labels;
    }

    /**
     * Initializes a new instance.
     */
    public PieLayout(float originX, float originY, float width, float height, double[] values, ArgbColor[] palette, float holeRatio, String[] labels, SeriesList sd) {
        this(originX, originY, width, height, values, palette, holeRatio, labels);
        this.seriesData = sd;
    }

    @Override
    protected void finalize() throws Exception {
        disposeSectors(false);
    }

    @Override
    public void dispose() {
        disposeSectors(true);
        // The finalizer is suppressed only after the sectors have been disposed.
        Disposer.suppressFinalize(this);
    }

    public void release() {
        dispose();
    }

    /**
     * The flag makes a second call do nothing. Sectors are disposed only through dispose, not from
     * the finalizer, and they must have been laid out by then.
     */
    protected void disposeSectors(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                for (PieSlice2 s : sectors)
                    s.dispose();
            }
            disposed = true;
        }
    }

    /**
     * Sets the raw (unexploded) section data.
     */
    public void setValues(double[] value) {
        // Stores the array itself; sectors are not recomputed until layoutSectors runs again.
        values = value;
    }

    /**
     * Sets the base color for the pie chart.
     */
    public void setBaseColor(ArgbColor value) {
        baseColor = value;
    }

    /**
     * The proportion each section is exploded from the center.
     */
    public void setExplosions(float[] value) {
        explosions = value;
    }

    /**
     * The angle the first section begins at.
     */
    public void setStartAngle(float value) {
        // Java's % keeps the sign of the left operand, so -90 % 360 is -90, and adding 360 maps it
        // to 270; 450 becomes 90. The result always lies in [0, 360).
        startAngle = value % 360;
        if (startAngle < 0f)
            startAngle += 360f;
    }

    /**
     * Applies the chart data.
     */
    void applyChartData(Series chart) {
        SeriesList sd = chart.getSeriesData();

        // A first slice angle of 0 stores 270.
        setStartAngle(chart.getGroupFormat().getFirstSliceAngle() - 90);
        float[] pieExp = new float[sd.getCount()];
        for (int i = 0; i < sd.getCount(); i++)
            pieExp[i] = sd.getPointFormat(i).getExplosion() / 100f;
        setExplosions(pieExp);

        ParagraphFormat tf = chart.getLabelFormat();
        textStyle = tf.getLabelStyle().getFont();
        setBaseColor(tf.getLabelStyle().getColor());

        // Sectors must be laid out before fitting, because computeCenter reads them.
        layoutSectors();
        if (autoCenter)
            fitToBounds(computeCenter());
    }

    /**
     * Draw the chart.
     */
    public void draw(DrawingCanvas canvas) throws Exception {
        // Each of the three passes saves and restores the canvas state, so a render mode never
        // carries into the next pass or back to the caller. Fills are drawn, twice, only when
        // holeRatio is above 0.
        GraphicsState savedState;

        // Draw the sector strokes.
        savedState = canvas.save();
        canvas.setRenderMode(4, true);
        drawSectorStrokes(canvas);
        canvas.restore(savedState);

        // Draw the sector fills.
        savedState = canvas.save();
        canvas.setRenderMode(0, true);
        if (holeRatio > 0f)
            drawSectorFills(canvas);
        canvas.restore(savedState);

        // Draw the fills again, then the sector edges.
        savedState = canvas.save();
        canvas.setRenderMode(4, true);
        if (holeRatio > 0f)
            drawSectorFills(canvas);
        drawSectorEdges(canvas);
        canvas.restore(savedState);
    }

    public void placeLabels(DrawingCanvas canvas, Series chart) throws Exception {
        GraphicsGuard.prepare(chart.getSeriesData());

        TextStyle labelType = new TextStyle();
        labelType.setAlignment(1);
        labelType.setLineAlignment(1);

        // seriesData must be set through the last constructor before labels are placed.
        ChartContext5 cld = seriesData.getContext();

        // Get the total of the values.
        double total = 0f;
        for (double v : values)
            total += v;

        // Get the bounds of the pie.
        RectangleF2 boundsRect = BitmapDecoder.getBounds(buildBounds());
        // boundsRect covers both faces of every sector, and its center is the point leader lines
        // are pushed away from.
        ArrayList placedLabels = new ArrayList();
        ArrayList leaderPoints = new ArrayList();
        int i = 0;
        for (PieSlice2 ps : sectors) {
            i++;

            // Skip sections without a label.
            if (ps != null && ps.getLabel().length() >= 1) {
                CellContext cell = ps.getCell();
                Series chartData = cell.getFormula().getOwner();

                // Reference the text format for the cell.
                ParagraphFormat tf = cell.getLabelFormat();
                if (!(tf.isVisible()) || GraphicsGuard.isHidden(cell))
                    continue;

                // The share divides the absolute cell value by the plain sum of values. A zero
                // total gives a share of 0 instead of dividing by zero.
                double relativeSectionValue = (total == 0f) ? 0f : (Math.abs(cell.getValue()) / total);

                float fontScale = 1f;
                if (tf.getLabelStyle().getTextOptions().isCompact())
                    fontScale = 0.175f;
                else
                    fontScale = 0.2f;
                // Compact text measures against 17.5% of the context width and other text against
                // 20%: a context 400 wide gives 70 or 80.
                float fontDependentWidth = cld.getWidth() * fontScale;
                float fontDependentHeight = cld.getHeight();

                TextSize labelSize = GraphicsGuard.measureLabel(canvas, cld.getRenderer(), chartData.getTitle(), cell.getCategory(),
                        relativeSectionValue, fontDependentWidth, fontDependentHeight, 0.0);

                // Position the label. Implements the requested label position where possible.
                RectangleF2 box = RectangleF2.empty();

                // Arc angle of label.
                float arcAngle = 0f;

                PointF2 arcCenter = PointF2.empty();

                boolean finished = false;
                int appointedClosure = tf.getPosition(); //the specified position from the label formatting
                // Every case except the default sets finished. The default either finishes or
                // switches to case 4, so the loop runs at most twice.
                do {
                    switch (appointedClosure) {
                        case 1:
                            // Centered at a quarter of the radius.
                            float[] arcAngleBuffer = new float[]{arcAngle};
                            // pointAt returns the point and writes its angle into the one-element
                            // buffer, which is how arcAngle gets updated.
                            arcCenter = ps.pointAt(0.25f, arcAngleBuffer);
                            arcAngle = arcAngleBuffer[0];
                            arcCenter.setX(arcCenter.getX() - labelSize.getWidth() / 2);
                            arcCenter.setY(arcCenter.getY() - labelSize.getHeight() / 2);

                            finished = true;
                            break;

                        case 3:
                            // Near the outer edge, inside the sector.
                            float outsieMax = 0.485f;
                            arcAngleBuffer = new float[]{arcAngle};
                            arcCenter = ps.pointAt(outsieMax, arcAngleBuffer);
                            arcAngle = arcAngleBuffer[0];

                            PointF2[] ref = new PointF2[]{arcCenter};
                            positionLabel(ps, ref, arcAngle, labelSize);
                            arcCenter = ref[0];

                            finished = true;
                            break;

                        case 4:
                            // Outside the sector, moved to avoid overlap with the labels placed before.
                            arcAngleBuffer = new float[]{arcAngle};
                            arcCenter = ps.pointAt(0.5f, arcAngleBuffer);
                            arcAngle = arcAngleBuffer[0];
                            // leaderPoints and placedLabels are filled in step, so entry i of one
                            // belongs to entry i of the other. The point is added before nudging
                            // and the box after, so nudgeLabel compares the new label only against
                            // labels placed earlier.
                            ListUtils.add(leaderPoints, new PointF2(arcCenter.getX(), arcCenter.getY()));
                            ref = new PointF2[]{arcCenter};
                            nudgeLabel(ps, ref, arcAngle, labelSize, placedLabels, leaderPoints);
                            arcCenter = ref[0];

                            ListUtils.add(placedLabels, new RectangleF2(arcCenter, labelSize));

                            finished = true;
                            break;

                        case 9:
                            // Outside the sector, without overlap checks; the label style computes the final position.
                            arcAngleBuffer = new float[]{arcAngle};
                            arcCenter = ps.pointAt(0.5f, arcAngleBuffer);
                            arcAngle = arcAngleBuffer[0];
                            ref = new PointF2[]{arcCenter};
                            nudgeLabel(ps, ref, arcAngle, labelSize, null, null);
                            arcCenter = ref[0];

                            // The box is rounded and clamped before the label style lays it out.
                            // The style's resulting position then replaces the computed one.
                            box = new RectangleF2(MathUtil.round((double) arcCenter.getX()),
                                    MathUtil.round((double) arcCenter.getY()),
                                    MathUtil.round((double) labelSize.getWidth()),
                                    MathUtil.round((double) labelSize.getHeight()));
                            RectangleF2[] boxes = new RectangleF2[]{box};
                            cld.clampBounds(boxes);
                            box = boxes[0];

                            tf.getLabelStyle().bounds = MathUtil.toRectangleF(Rectangle2.round(box));
                            tf.getLabelStyle().updateLayout();
                            arcCenter = new PointF2(tf.getLabelStyle().position.getX(), tf.getLabelStyle().position.getY());
                            finished = true;
                            break;

                        default:
                            // The label may collide with other sectors; if it does not fit,
                            // search for a free position and fall back to the outside placement.
                            outsieMax = 0.47f;
                            arcAngleBuffer = new float[]{arcAngle};
                            arcCenter = ps.pointAt(outsieMax, arcAngleBuffer);
                            arcAngle = arcAngleBuffer[0];
                            ref = new PointF2[]{arcCenter};
                            positionLabel(ps, ref, arcAngle, labelSize);
                            arcCenter = ref[0];

                            if (fitsLabel(canvas, ps, new RectangleF2(arcCenter, labelSize))) {
                                finished = true;
                            } else {
                                // An empty point means no free slot was found; the next pass
                                // places the label outside, as case 4 does.
                                arcCenter = findFreePosition(canvas, ps, labelSize, arcAngle);
                                if (arcCenter.isEmpty()) {
                                    finished = false;
                                    appointedClosure = 4;
                                } else {
                                    finished = true;
                                }
                            }

                            break;
                    }
                } while (!finished);

                RectangleF2 labelBounds = new RectangleF2(arcCenter, labelSize);

                // Keep the label inside the plot area.
                RectangleF2[] boundsArray = new RectangleF2[]{labelBounds};
                // Every placement is clamped to the plot area before drawing, so the drawn box can
                // differ from the box used in the overlap checks.
                cld.clampBounds(boundsArray);
                labelBounds = boundsArray[0];

                GraphicsGuard.drawLabel(canvas, cld, chartData.getTitle(), cell.getCategory(),
                        relativeSectionValue, labelBounds, 0.0);
                // Draw the leader, as appropriate.
                if (cell.getFormula().getOwner().hasLeaderLines()) {
                    // This test reads the formatted position, not appointedClosure. A position-0
                    // label that fell back to case 4 therefore still gets a leader line.
                    if ((tf.getPosition() == 9) || (tf.getPosition() == 0)) {
                        float[] arcAngleBuffer = new float[]{arcAngle};
                        arcCenter = ps.pointAt(0.5f, arcAngleBuffer);
                        arcAngle = arcAngleBuffer[0];

                        // This test governs only the setY statement below the comment.
                        if ((arcAngle >= 0) && (arcAngle <= 180))

                            // Stretch the leader line out to reach the label (vertically).
                            arcCenter.setY(arcCenter.getY() + ps.getDepth());

                        drawLeaderLine(canvas,
                                boundsRect,
                                ps,
                                cell.getFormula().getOwner().getLeaderLineStyle(),
                                labelBounds,
                                arcCenter);
                    }
                }
            }
        }

        placedLabels = null;
        leaderPoints = null;
    }

    /**
     * Moves pt[0] away from the sector's outer point, then pushes it away from each label placed
     * earlier. The x shift blends linearly across 45 degree bands: at 90 the label moves left by
     * half its width, and from 112.5 to 247.5 by its full width. For y, angles 0 to 180 move the
     * label down by the sector depth. From 180 to 225 the upward move grows from half to the full
     * height, stays at the full height to 315, and falls back to half at 360. Null lists skip the
     * overlap pass.
     */
    private void nudgeLabel(PieSlice2 ps, PointF2[] pt, float arcAngle, TextSize labelSize, ArrayList placedLabels, ArrayList leaderPoints) {
        if ((arcAngle > 67.5) && (arcAngle < 112.5)) {
            //closest to 90 degrees
            pt[0].setX((float) (pt[0].getX() - (arcAngle - 67.5) * labelSize.getWidth() / 45));
        } else if ((arcAngle >= 112.5) && (arcAngle <= 247.5)) {
            //left side; move the label left so its right edge touches the point
            pt[0].setX(pt[0].getX() - labelSize.getWidth());
        } else if ((arcAngle > 247.5) && (arcAngle < 292.5)) {
            //closest to 270 degrees
            pt[0].setX((float) (pt[0].getX() - labelSize.getWidth() + (arcAngle - 247.5) * labelSize.getWidth() / 45));
        }
        if ((arcAngle >= 0) && (arcAngle <= 180)) {
            //move the label down by the sector depth
            pt[0].setY(pt[0].getY() + ps.getDepth());
        } else if ((arcAngle < 225) && (arcAngle > 180)) {
            //closest to 180 degrees
            pt[0].setY(pt[0].getY() - ((arcAngle - 135) * labelSize.getHeight() / 90));
        } else if ((arcAngle >= 225) && (arcAngle <= 315)) {
            //move the label up by its height
            pt[0].setY(pt[0].getY() - labelSize.getHeight());
        } else if ((arcAngle > 315) && (arcAngle <= 360)) {
            pt[0].setY(pt[0].getY() - labelSize.getHeight() + ((arcAngle - 315) * labelSize.getHeight() / 90));
        }
        // Adjustments accumulate: each earlier label may move the point again, and later checks
        // see the moved point.
        if ((placedLabels != null) && (placedLabels.size() > 0)) {
            for (int i = 0; i < placedLabels.size(); i++) {
                RectangleF2 rect = (RectangleF2) placedLabels.get(i);
                PointF2 pc = (PointF2) leaderPoints.get(i);
                RectangleF2[] ref = new RectangleF2[]{rect};
                avoidOverlap(ref, pt, arcAngle, labelSize, i, pc);
                rect = ref[0];
            }
        }
    }

    /**
     * Moves pt[0] only when the new box overlaps an earlier label or lies between that label and
     * its leader point. No move is made below 180 degrees. At 200 degrees the move is (-52.5,
     * about -1.8); at 300 degrees it is (2.5, 1.6).
     */
    private void avoidOverlap(RectangleF2[] placedLabel, PointF2[] pt, float arcAngle, TextSize labelSize, int id, PointF2 pc) {
        //compare a previously placed label with the current one
        RectangleF2 rect = new RectangleF2(pt[0], labelSize);
        if (placedLabel[0].intersectsWith(rect) || (intersects(placedLabel[0].getLocation(), pc, rect))) {
            PointF2 overlap = placedLabel[0].getLocation();
            float adjustX = 0f;
            float adjustY = 0f;
            if ((arcAngle >= 0) && (arcAngle < 90)) {
                // No adjustment in this quarter.
            } else if ((arcAngle >= 90) && (arcAngle < 180)) {
                // No adjustment in this quarter.
            } else if ((arcAngle >= 180) && (arcAngle < 270)) {
                adjustX = ((arcAngle - 180 - 62) / 8) * 10;
                adjustY = -(Math.abs(8f / (arcAngle - 180 - 65)) * 10f);
            } else if ((arcAngle >= 270) && (arcAngle < 360)) {
                adjustX = Math.abs(((arcAngle - 270 - 28) / 8) * 10f);
                adjustY = 10f * Math.abs(8f / (arcAngle - 270 + 20));
            }
            // move the label so the labels do not overlap
            pt[0].setX(pt[0].getX() + adjustX);
            pt[0].setY(pt[0].getY() + adjustY);
        }
    }

    /**
     * Tests the point 10 along x and 2 along y from the label's corner against the box spanned by
     * pc and pel. The comparisons are strict, so two points that share an x or a y never report an
     * intersection.
     */
    private boolean intersects(PointF2 pc, PointF2 pel, RectangleF2 pelRect) {
        // True when a point near the label's corner lies strictly inside the box spanned by the two points.
        boolean intersect = false;
        float maxX = Math.max(pel.getX(), pc.getX());
        float minX = Math.min(pel.getX(), pc.getX());
        float maxY = Math.max(pel.getY(), pc.getY());
        float minY = Math.min(pel.getY(), pc.getY());
        float xd = (pelRect.getLocation().getX() + 10);
        float yd = ((pelRect.getLocation().getY() + 2));
        if (xd > minX && xd < maxX && yd > minY && yd < maxY) {
            intersect = true;
        }
        return intersect;
    }

    /**
     * Moves pt[0] so the label box lies inward of the point. The shifts blend linearly and meet at
     * the band edges. x moves by the full width at or beyond 67.5 and 292.5 degrees, by half the
     * width at 90 and at 270, and not at all from 112.5 to 247.5. y moves up by half the height at
     * 0 and 360, by the full height from 22.5 to 157.5, and not at all from 202.5 to 337.5.
     */
    private void positionLabel(PieSlice2 ps, PointF2[] pt, float arcAngle, TextSize labelSize) {
        if ((arcAngle > 67.5) && (arcAngle < 112.5)) {
            //closest to 90 degrees
            pt[0].setX((float) (pt[0].getX() - (112.5 - arcAngle) * labelSize.getWidth() / 45));
        } else if ((arcAngle > 247.5) && (arcAngle < 292.5)) {
            //closest to 270 degrees
            pt[0].setX((float) (pt[0].getX() - (arcAngle - 247.5) * labelSize.getWidth() / 45));
        } else if ((arcAngle <= 67.5) || (arcAngle >= 292.5)) {
            pt[0].setX(pt[0].getX() - labelSize.getWidth());
        }
        if (arcAngle < 22.5) {
            //closest to 0 degrees
            pt[0].setY(pt[0].getY() - labelSize.getHeight() / 2 - arcAngle * labelSize.getHeight() / 45);
        } else if (arcAngle > 337.5) {
            //closest to 360 degrees
            pt[0].setY(pt[0].getY() - labelSize.getHeight() / 2 + ((360 - arcAngle) * labelSize.getHeight() / 45));
        } else if ((arcAngle > 157.5) && (arcAngle < 202.5)) {
            //closest to 180 degrees
            pt[0].setY((float) (pt[0].getY() - (202.5 - arcAngle) * labelSize.getHeight() / 45));
        } else if ((arcAngle <= 157.5) && (arcAngle >= 22.5)) {
            //move the label up by its height
            pt[0].setY(pt[0].getY() - labelSize.getHeight());
        }
    }

    /**
     * Draws an elbow from one side of the label box, out by offset, then on to pe. Nothing is
     * drawn when the style is hidden, when pe is on or inside the box, when the path is not clear,
     * or when the elbow would pass pe.
     */
    private void drawLeaderLine(DrawingCanvas canvas, RectangleF2 plotClpBounds, PieSlice2 ps, ShapeStyle7 leaderLineStyle, RectangleF2 rect, PointF2 pe) {
        if (!leaderLineStyle.isVisible()) return;
        // offset is 5% of half the sector width; a width of 200 gives 5.
        float offset = ps.getAngularDimension().getWidth() / 2 * 0.05f;
        PointF2 pc = new PointF2(plotClpBounds.getX() + plotClpBounds.getWidth() / 2,
                plotClpBounds.getY() + plotClpBounds.getHeight() / 2);

        //shift the end of the leader line by 1 pixel away from the center of the pie
        PointF2 ps0 = MathUtil.copy(pe);
        // ps0 is only used for the clearance check; the drawn line still ends at pe.
        if (pe.getX() < pc.getX())
            ps0.setX(ps0.getX() - 1);
        else ps0.setX(ps0.getX() + 1);

        if (pe.getY() < pc.getY())
            ps0.setY(ps0.getY() - 1);
        else ps0.setY(ps0.getY() + 1);

        //points on the left, top, right and bottom sides of the label box
        PointF2 l = new PointF2(rect.getLeft(), rect.getTop() + rect.getHeight() / 3);
        // The side points sit a third of the way along each side, not at the middle.
        PointF2 t = new PointF2(rect.getLeft() + rect.getWidth() / 3, rect.getTop());
        PointF2 r = new PointF2(rect.getRight(), rect.getTop() + rect.getHeight() / 3);
        PointF2 b = new PointF2(rect.getLeft() + rect.getWidth() / 3, rect.getBottom());

        //get the region where pe lies relative to the label
        int closerQuarter = quadrant(pe, rect);

        ArrayList gsa = new ArrayList();
        PointF2.empty();

        GraphicsState2 gs = null;
        PathBuilder gp = null;
        ArrayList bxs = new ArrayList();
        switch (closerQuarter) {
            case 7: //point above the label
                PointF2 lp = new PointF2(t.getX(), t.getY() - offset);
                bxs.clear();
                ListUtils.add(bxs, t);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                // checkBoxesClear fills gsa. Only its first entry is used for drawing, and it is
                // disposed after the switch.
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getY() >= pe.getY()) {
                    gp = new PathBuilder();
                    gp.addLine(t, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            case 1: //point to the right of the label
                lp = new PointF2(r.getX() + offset, r.getY());
                bxs.clear();
                ListUtils.add(bxs, r);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getX() <= pe.getX()) {
                    gp = new PathBuilder();
                    gp.addLine(r, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            case 8: //point above and to the right
                lp = new PointF2(r.getX() + offset, r.getY());
                bxs.clear();
                ListUtils.add(bxs, r);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getX() <= pe.getX()) {
                    gp = new PathBuilder();
                    gp.addLine(r, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                    // In the corner regions, a line drawn from the first side ends the case;
                    // otherwise the second side is tried.
                    break;
                }
                //otherwise start at the top side
                lp = new PointF2(t.getX(), t.getY() - offset);
                bxs.clear();
                ListUtils.add(bxs, t);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getY() >= pe.getY()) {
                    gp = new PathBuilder();
                    gp.addLine(t, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            case 3: //point below the label
                lp = new PointF2(b.getX(), b.getY() + offset);
                bxs.clear();
                ListUtils.add(bxs, b);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getY() <= pe.getY()) {
                    gp = new PathBuilder();
                    gp.addLine(b, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            case 5: //point to the left of the label
                lp = new PointF2(l.getX() - offset, l.getY());
                bxs.clear();
                ListUtils.add(bxs, l);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getX() >= pe.getX()) {
                    gp = new PathBuilder();
                    gp.addLine(l, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            case 6: //point above and to the left
                lp = new PointF2(l.getX() - offset, l.getY());
                bxs.clear();
                ListUtils.add(bxs, l);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getX() >= pe.getX()) {
                    gp = new PathBuilder();
                    gp.addLine(l, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                    break;
                }
                //otherwise start at the top side
                lp = new PointF2(t.getX(), t.getY() - offset);
                bxs.clear();
                ListUtils.add(bxs, t);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getY() >= pe.getY()) {
                    gp = new PathBuilder();
                    gp.addLine(t, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            case 2: //point below and to the right
                lp = new PointF2(r.getX() + offset, r.getY());
                bxs.clear();
                ListUtils.add(bxs, r);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getX() <= pe.getX()) {
                    gp = new PathBuilder();
                    gp.addLine(r, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                    break;
                }
                //otherwise start at the bottom side
                lp = new PointF2(b.getX(), b.getY() + offset);
                bxs.clear();
                ListUtils.add(bxs, b);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getY() <= pe.getY()) {
                    gp = new PathBuilder();
                    gp.addLine(b, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            case 4: //point below and to the left
                lp = new PointF2(l.getX() - offset, l.getY());
                // bxs is still empty here, because only one case runs per call.
                ListUtils.add(bxs, l);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getX() >= pe.getX()) {
                    gp = new PathBuilder();
                    gp.addLine(l, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                    break;
                }
                //otherwise start at the bottom side
                lp = new PointF2(b.getX(), b.getY() + offset);
                bxs.clear();
                ListUtils.add(bxs, b);
                ListUtils.add(bxs, lp);
                ListUtils.add(bxs, ps0);
                if (LayoutUtils.checkBoxesClear(canvas, bxs, leaderLineStyle, sectors, gsa) && lp.getY() <= pe.getY()) {
                    gp = new PathBuilder();
                    gp.addLine(b, lp);
                    gp.addLine(lp, pe);
                    canvas.drawPath((GraphicsState2) gsa.get(0), gp);
                    gp.release();
                }
                break;

            default:
                break;
        } //switch

        if (gsa.size() > 0 && gsa.get(0) != null)
            ((GraphicsState2) gsa.get(0)).dispose();
        gs = null;
    }

    /**
     * Codes around the label box, where below means greater y: 6, 7, 8 above from left to right; 5
     * left and 1 right; 4, 3, 2 below from left to right. The result is 0 when pe is inside the
     * box or on its edge, because every test is strict.
     */
    private int quadrant(PointF2 pe, RectangleF2 rect) {
        int quarter = 0;
        if (rect.getRight() < pe.getX()) {
            /* 2, 1, 8 */
            if (rect.getBottom() < pe.getY()) {
                quarter = 2;
            } else {
                if (rect.getTop() > pe.getY()) {
                    quarter = 8;
                } else {
                    quarter = 1;
                }
            }
        } else {
            if (rect.getLeft() > pe.getX()) {
                /* 4, 5, 6 */
                if (rect.getBottom() < pe.getY()) {
                    quarter = 4;
                } else {
                    if (rect.getTop() > pe.getY()) {
                        quarter = 6;
                    } else {
                        quarter = 5;
                    }
                }
            } else {
                /* 3, 7 or 0 */
                if (rect.getBottom() < pe.getY()) {
                    quarter = 3;
                } else {
                    if (rect.getTop() > pe.getY()) {
                        quarter = 7;
                    }
                }
            }
        }
        return quarter;
    }

    /**
     * Builds a bounding path for the chart.
     */
    private PathBuilder buildBounds() {
        // Each sector is added twice, the second copy shifted down by its depth, so the path
        // covers both faces. Sectors must be laid out before this is called.
        PathBuilder gp = new PathBuilder();
        for (PieSlice2 s : sectors) {
            gp.addPie(s.getAngularDimension().getX(),
                    s.getAngularDimension().getY(),
                    s.getAngularDimension().getWidth(),
                    s.getAngularDimension().getHeight(),
                    s.getStart(),
                    s.getSweep());

            gp.addPie(s.getAngularDimension().getX(),
                    s.getAngularDimension().getY() + s.getDepth(),
                    s.getAngularDimension().getWidth(),
                    s.getAngularDimension().getHeight(),
                    s.getStart(),
                    s.getSweep());
        }
        return gp;
    }

    /**
     * True when the label box misses the chart rectangle minus the current sector. Only a box
     * lying inside that sector, or outside the chart rectangle, gives an empty intersection, so a
     * box over another sector does not fit.
     */
    private boolean fitsLabel(DrawingCanvas canvas, PieSlice2 ps, RectangleF2 rec) {
        RectangleF2 rect = new RectangleF2(rec.getX(), rec.getY(), rec.getWidth(), rec.getHeight());
        PathBuilder gp = new PathBuilder();
        try {
            //chart bound path
            gp.addRectangle(new RectangleF2(originX, originY, width, height));

            //current sector bounds
            PathBuilder sgp = new PathBuilder();
            sgp.addPie(ps.getAngularDimension().getX(),
                    ps.getAngularDimension().getY(),
                    ps.getAngularDimension().getWidth(),
                    ps.getAngularDimension().getHeight(),
                    ps.getStart(),
                    ps.getSweep());
            SegmentQuery rgn = new SegmentQuery(gp);
            try {
                rgn.exclude(sgp);
                //shrink the label box for mode 0 or empty text
                if ((ps.getCell().getLabelFormat().getLabelStyle().getTextOptions().getMode() == 0)
                        || (ps.getCell().getLabelFormat().getLabelStyle().getTextOptions().getText().isEmpty())) {
                    // For mode 0 or empty text the box shrinks by labelPadding on every side, so
                    // that much overlap is tolerated.
                    rect.inflate(-GraphicsGuard.labelPadding, -GraphicsGuard.labelPadding);
                }
                rgn.intersect(rect);

                //check no intersection
                if (canvas.getGraphics().isEmpty(rgn)) {
                    // The region is closed on both paths and disposed again in finally.
                    rgn.close();
                    return true;
                } else {
                    rgn.close();
                    return false;
                }

            } finally {
                if (rgn != null) rgn.dispose();
            }
        } finally {
            if (gp != null) gp.dispose();
        }
    }

    /**
     * Rotates the sector in 0.5 degree steps, up to half its span each way, looking for the first
     * run of positions where the label box fits. A run is returned only once a blocked step ends
     * it, so a run that reaches the end of a scan is not used. An empty point means nothing was
     * found.
     */
    private PointF2 findFreePosition(DrawingCanvas canvas, PieSlice2 ps, TextSize sizeObj, float a) {
        float deltaAngle = 0f;

        /*half step for angle displacement recalculation to have a better result */
        float angleStep = 0.5f;
        float currAngle = 0f;
        // This test is true for a in [90, 180) and for a >= 270. Those angles search decreasing
        // angles first; all others search increasing angles first.
        if (!(a < 90) && (!(a >= 180) || !(a < 270))) {
            PieSlice2 xsi = shiftSector(ps, 0);
            //look for the 1st free position on the decreasing side of the current angle
            boolean freeLast = false;
            while (xsi.getMidAngle() > (ps.getMidAngle() - (ps.getSpan() / 2))) {
                xsi = shiftSector(xsi, -angleStep);
                //sizeObj based on measured font size before
                RectangleF2 rect = labelBoxFor(xsi, sizeObj);
                deltaAngle = deltaAngle - angleStep;
                // The region test always uses the original sector, so only the box moves between
                // steps.
                if (fitsLabel(canvas, ps, rect)) {
                    currAngle = currAngle - angleStep;
                    //1st free position
                    if (!freeLast) freeLast = true;
                } else {
                    if (freeLast) {
                        //1st free position ends
                        xsi = shiftSector(ps, 0);
                        // Example: on the decreasing side, with steps 3 and 4 free and step 5
                        // blocked, deltaAngle is -2.5 and currAngle is -1, giving a shift of -2.0.
                        // deltaAngle and currAngle are reset before the second scan.
                        xsi = shiftSector(xsi, deltaAngle - currAngle / 2);
                        PieSlice2 xscsi = xsi;
                        //next closest free position
                        return labelBoxFor(xscsi, sizeObj).getLocation();
                    }
                }
            }
            xsi = shiftSector(ps, 0);
            freeLast = false;
            deltaAngle = 0f;
            currAngle = 0f;
            while (xsi.getMidAngle() < (ps.getMidAngle() + (ps.getSpan() / 2))) {
                xsi = shiftSector(xsi, angleStep);
                //sizeObj based on measured font size before
                RectangleF2 rect = labelBoxFor(xsi, sizeObj);
                deltaAngle = deltaAngle + angleStep;
                if (fitsLabel(canvas, ps, rect)) {
                    currAngle = currAngle + angleStep;
                    //1st free position
                    if (!freeLast) freeLast = true;
                } else {
                    if (freeLast) {
                        //1st free position ends
                        xsi = shiftSector(ps, 0);
                        xsi = shiftSector(xsi, deltaAngle - currAngle / 2);
                        PieSlice2 xscsi = xsi;
                        //next closest free position
                        return labelBoxFor(xscsi, sizeObj).getLocation();
                    }
                }
            }

        } else {
            PieSlice2 xsi = shiftSector(ps, 0);
            //look for the 1st free position on the increasing side of the current angle
            boolean freeLast = false;
            while (xsi.getMidAngle() < (ps.getMidAngle() + (ps.getSpan() / 2))) {
                xsi = shiftSector(xsi, angleStep);
                //sizeObj based on measured font size before
                RectangleF2 rect = labelBoxFor(xsi, sizeObj);
                deltaAngle = deltaAngle + angleStep;
                if (fitsLabel(canvas, ps, rect)) {
                    currAngle = currAngle + angleStep;
                    //1st free position
                    if (!freeLast) freeLast = true;
                } else {
                    if (freeLast) {
                        //1st free position ends
                        xsi = shiftSector(ps, 0);
                        xsi = shiftSector(xsi, deltaAngle - currAngle / 2);
                        PieSlice2 xscsi = xsi;
                        //next closest free position
                        return labelBoxFor(xscsi, sizeObj).getLocation();
                    }
                }
            }

            xsi = shiftSector(ps, 0);
            freeLast = false;
            deltaAngle = 0f;
            currAngle = 0f;
            while (xsi.getMidAngle() > (ps.getMidAngle() - (ps.getSpan() / 2))) {
                xsi = shiftSector(xsi, -angleStep);
                //sizeObj based on measured font size before
                RectangleF2 rect = labelBoxFor(xsi, sizeObj);
                deltaAngle = deltaAngle - angleStep;
                if (fitsLabel(canvas, ps, rect)) {
                    currAngle = currAngle - angleStep;
                    //1st free position
                    if (!freeLast) freeLast = true;
                } else {
                    if (freeLast) {
                        //1st free position ends
                        //recalculate from the original sector, since xsi has been rotated
                        xsi = shiftSector(ps, 0);
                        //move to the middle of the free range
                        xsi = shiftSector(xsi, deltaAngle - currAngle / 2);
                        PieSlice2 xscsi = xsi;
                        //next closest free position
                        return labelBoxFor(xscsi, sizeObj).getLocation();
                    }
                }
            }
        }

        //no free slot found
        return PointF2.empty();
    }

    private PieSlice2 shiftSector(PieSlice2 ps, float dx) {
        PieSlice2 adjustedPs = ps.rotate(dx);
        return adjustedPs;
    }

    /**
     * Places the box at 0.485 along the sector, as case 3 does. Angles up to 90 or from 270 move
     * the box left by its width. Angles from 0 to 180 move it up by its height.
     */
    private RectangleF2 labelBoxFor(PieSlice2 ps, TextSize sizeObj) {
        float xs1 = 0.485f;
        float arcAngle = 0.0f;
        float[] arcAngleBuffer = new float[]{arcAngle};
        PointF2 arcCenter = ps.pointAt(xs1, arcAngleBuffer);
        arcAngle = arcAngleBuffer[0];

        //right side of the pie
        if ((arcAngle <= 90) || (arcAngle >= 270)) {
            arcCenter.setX(arcCenter.getX() - sizeObj.getWidth());
        }

        //angles from 0 to 180 degrees
        if ((arcAngle >= 0) && (arcAngle <= 180)) {
            arcCenter.setY(arcCenter.getY() - sizeObj.getHeight());
        }

        return new RectangleF2(arcCenter, sizeObj);
    }

    /**
     * Find the bounding box for the pie chart.
     */
    protected RectangleF2 computeCenter() {
        // Needs at least one laid-out sector; an empty values array leaves sectors empty, and
        // sectors[0] then throws.
        RectangleF2 outerBounds = sectors[0].getBounds();

        for (int i = 1; i < sectors.length; i++)
            outerBounds = RectangleF2.union(outerBounds, sectors[i].getBounds());

        return outerBounds;
    }

    /**
     * Resize and position the sections to fill the given bounds.
     */
    protected void fitToBounds(RectangleF2 bb) {
        // Example: a layout width of 200 over a bounding width of 250 scales sector widths by 0.8.
        // Positions are shifted by the offset but not scaled, and depth follows the vertical
        // scale.
        float scaleX = width / bb.getWidth();
        float scaleY = height / bb.getHeight();
        float offsetX = bb.getX() - originX;
        float offsetY = bb.getY() - originY;
        for (PieSlice2 s : sectors)
            s.setGeometry(s.getAngularDimension().getX() - offsetX,
                    s.getAngularDimension().getY() - offsetY,
                    s.getAngularDimension().getWidth() * scaleX,
                    s.getAngularDimension().getHeight() * scaleY,
                    s.getDepth() * scaleY);
    }

    /**
     * Get the size of the largest explosion.
     */
    protected float maxExplosion() {
        float maxPullOut = 0f;

        // Only explosions that have a matching value count, and the result never goes below 0.
        for (int i = 0; i < explosions.length && i < values.length; i++)
            if (explosions[i] > maxPullOut)
                maxPullOut = explosions[i];

        return maxPullOut;
    }

    /**
     * Compute the size of the unexploded sector's angular dimension.
     * Note that every sector shares the same width and height.
     */
    protected TextSize computeBaseSize() {
        // Example: width and height 300, largest explosion 0.5 and holeRatio 0.25 give 200 by 150.
        // Together with holeSize, which is 50 here, the height adds back up to height / (1 +
        // largest explosion).
        float cs = 1f + maxExplosion();

        float xs = width / cs;

        float ys = height / cs * (1f - holeRatio);

        return new TextSize(xs, ys);
    }

    /**
     * Compute the bounding space occupied by the exploded figure.
     */
    protected TextSize computeExplodedSize() {
        float maxExp = maxExplosion();

        // With the numbers above, 200 by 150 times 0.5 gives 100 by 75. layoutSectors moves every
        // sector's origin by half of that.
        float explodedWidth = computeBaseSize().getWidth() * maxExp;
        float explodedHeight = computeBaseSize().getHeight() * maxExp;

        return new TextSize(explodedWidth, explodedHeight);
    }

    /**
     * Computes the height of the hollowed out portion.
     */
    protected float holeSize() {
        return (float) (height
                / (1f + maxExplosion())
                * holeRatio);
    }

    /**
     * Compute the geometry for each sector.
     */
    protected void layoutSectors() {
        // Get the total of the values.
        double total = 0f;
        for (double v : values)
            total += v;

        TextSize baseSize = computeBaseSize();
        TextSize explodedSize = computeExplodedSize();
        float arcWidth = baseSize.getWidth();
        float arcHeight = baseSize.getHeight();
        TextSize chordVertexOffset;

        // k stops at the last entry of explosions, so that entry is reused for all remaining
        // sectors; explosions {0.1} explodes every sector by 0.1. explosions needs at least one
        // entry.
        int maxExpIndex = explosions.length - 1;
        maxExplosion();

        int c = 0;
        int m = -1;
        int k = 0;

        ArrayList pieList = new ArrayList();
        drawOrder.clear();
        double angle = startAngle;

        // Each sweep is the value's share of 360 degrees: values 1, 1 and 2 give 90, 90 and 180.
        for (int i = 0; i < values.length; i++) {
            // Arc angle.
            double sweep = values[i] / total * 360;

            // Get the x and y offsets from origin required to accommodate sector explosion.
            float chordVertexDx = explosions[k];
            // Both offsets start as the explosion fraction. For 0 they stay 0; a positive fraction
            // is replaced by the offset from computeOffset at the sector's mid angle.
            float chordVertexDy = explosions[k];

            if (chordVertexDx > 0) {
                chordVertexOffset = computeOffset((float) (angle + (sweep / 2)), explosions[k]);

                chordVertexDx = chordVertexOffset.getWidth();
                chordVertexDy = chordVertexOffset.getHeight();
            }

            PieSlice2 pieSlice = null;
            // The highlighted sector is tinted and created without a cell.
            if (i == highlightIndex) {
                pieSlice = createSectorWithShade(originX + (explodedSize.getWidth() / 2) + chordVertexDx,
                        originY + (explodedSize.getHeight() / 2) + chordVertexDy,
                        arcWidth,
                        arcHeight,
                        holeSize(),
                        (float) (angle % 360),
                        (float) sweep,
                        palette[c],
                        startIndex,
                        spacing,
                        scale);
            } else {
                CellContext cell = null;
                if ((seriesData != null) && (i < seriesData.getCount()))
                    cell = seriesData.getCell(i);
                pieSlice = createSector(originX + (explodedSize.getWidth() / 2) + chordVertexDx,
                        originY + (explodedSize.getHeight() / 2) + chordVertexDy,
                        arcWidth,
                        arcHeight,
                        holeSize(),
                        (float) (angle % 360),
                        (float) sweep,
                        palette[c],
                        startIndex,
                        spacing,
                        scale,
                        cell);
            }

            // When set, labels needs an entry for every value.
            if (labels != null)
                pieSlice.setLabel(labels[i]);

            // The sector crossing 270 degrees and all sectors after it go to the front of the list.
            if ((m > -1)
                    || (((angle <= 270) && (angle + sweep > 270))
                    || ((angle >= 270) && (angle + sweep > 630)))) {
                // Once the sector crossing 270 is found, m stays above -1, so that sector and
                // every later one go to the front in sequence. With four sectors where the third
                // crosses 270, sectors and drawOrder become 2, 3, 0, 1. The second test catches a
                // sector starting at or past 270 whose end passes 630, which is 270 again after
                // one full turn.
                m++;
                pieList.add(m, pieSlice);
                drawOrder.add(m, i);
            } else {
                ListUtils.add(pieList, pieSlice);
                ListUtils.add(drawOrder, i);
            }

            // Advance to the next explosion and palette entry.
            if (k < maxExpIndex)
                k += 1;

            c += 1;

            // With the 12 default colors, the 13th sector takes the first color again.
            if (c >= palette.length)
                c = 0;

            // Sum the angle and wrap it around if needed.
            angle += sweep;

            // Only values above 360 wrap, so exactly 360 is kept and becomes 0 through angle %
            // 360.
            if (angle > 360)
                angle -= 360;
        }

        // sectors and drawOrder have the same length and order; drawOrder.get(j) is the index in
        // values of sectors[j].
        sectors = new PieSlice2[pieList.size()];

        for (int j = 0; j < pieList.size(); j++) {
            ArrayFiller.setItem(sectors, (PieSlice2) pieList.get(j), j);
        }
    }

    protected PieSlice2 createSectorWithShade(float originX, float originY, float arcWidth, float arcHeight, float holeSize, float startAngle, float sweep, ArgbColor color, int startIndex, int spacing, float scale) {
        // The shaded sector is tinted by 0.3 and gets no cell.
        return new PieSlice2(originX, originY, arcWidth, arcHeight, holeSize, startAngle % 360, sweep, ColorTint2.applyTint(color, 0.3f), startIndex, spacing, scale);
    }

    protected PieSlice2 createSector(float originX, float originY, float arcWidth, float arcHeight, float holeSize, float startAngle, float sweep, ArgbColor color, int startIndex, int spacing, float scale, CellContext cell) {
        return new PieSlice2(originX, originY, arcWidth, arcHeight, holeSize, startAngle % 360, sweep, color, startIndex, spacing, scale, cell);
    }

    /**
     * Compute the offset from the origin required to accommodate sector explosion.
     */
    protected TextSize computeOffset(float angle, float explosion) {
        if (explosion == 0f)
            return TextSize.empty();

        // Angles are in degrees. Example: a base width of 200, an explosion of 0.2 and an angle of
        // 0 give an x offset of 20 and a y offset of 0; at 90 degrees the offset is entirely in y.
        float cx = (float) (computeBaseSize().getWidth() * explosion / 2
                * Math.cos(angle * Math.PI / 180));

        float cy = (float) (computeBaseSize().getHeight() * explosion / 2
                * Math.sin(angle * Math.PI / 180));

        return new TextSize(cx, cy);
    }

    protected void drawSectorFills(DrawingCanvas canvas) throws Exception {
        // Order the sectors so the ones behind are drawn first.
        int offsetIndex;
        int sweepIndex;

        ArrayList drawList = new ArrayList();

        // Fill the list from the stored sectors.
        for (int i = 0; i < sectors.length; i++)
            ListUtils.add(drawList, sectors[i]);

        PieSlice2[] nearGapTest = null;
        PieSlice2 t1, t2;
        float n1, n2;

        // Split the first sector when it wraps past the gap.
        if ((sectors[0].getStart() > 90)
                && (sectors[0].getStart() <= 270)
                && (sectors[0].getStart() + sectors[0].getSweep() > 450)) {
            // A first sector that starts in (90, 270] and ends past 450 is split with 0. The first
            // piece stays first, and the second piece, if it has any sweep, is drawn right after
            // it.
            nearGapTest = ((PieSlice2) drawList.get(0)).split(0);
            drawList.set(0, nearGapTest[0]);
            if (nearGapTest[1].getSweep() > 0)
                drawList.add(1, nearGapTest[1]);
        } else if (((sectors[0].getStart() > 270)
                && (sectors[0].getStart() + sectors[0].getSweep() > 450))
                || ((sectors[0].getStart() < 90)
                && (sectors[0].getStart() + sectors[0].getSweep() > 270))) {
            // Otherwise the piece at index 1 of the split is drawn first and the piece at index 0
            // is drawn last.
            nearGapTest = ((PieSlice2) drawList.get(0)).split(180);
            drawList.set(0, nearGapTest[1]);
            if (nearGapTest[0].getSweep() > 0)
                ListUtils.add(drawList, nearGapTest[0]);
        }

        // Draw the first sector.
        ((PieSlice2) drawList.get(0)).drawFill(canvas);

        // Each pass draws one end of the remaining range, so the loop stops when the two indexes
        // meet. The remaining sector is drawn after the loop.
        offsetIndex = 1;
        sweepIndex = drawList.size() - 1;

        // Draw from both ends of the list, choosing the sector that is further from the gap.
        while (offsetIndex < sweepIndex) {
            // n2 is how far past 90 the last sector starts. A start of 200 gives 110, and anything
            // outside 0 to 180 counts as 0.
            t2 = (PieSlice2) drawList.get(sweepIndex);

            // Compute how far the last remaining sector is from the gap.
            n2 = (float) (t2.getStart() - 90);

            // Moding does not work here because of negative angle offsets.
            if ((n2 > 180) || (n2 < 0))
                n2 = (float) 0;

            // n1 is (450 - end) % 360, so an end of 300 gives 150. Java's % keeps the sign, so an
            // end of 500 gives -50, which is clamped to 0 below.
            t1 = (PieSlice2) drawList.get(offsetIndex);

            // Compute how far the first remaining sector is from the gap.
            n1 = (float) ((450 - t1.getEnd()) % 360);

            // Moding does not work here because of negative angle offsets.
            if ((n1 > 180) || (n1 < 0))
                n1 = (float) 0;

            // Render the sector that is furthest from the gap.
            if (n1 >= n2) {
                // On a tie, the sector from the front of the list is drawn.
                t1.drawFill(canvas);
                offsetIndex += 1;
            } else if (n1 < n2) {
                t2.drawFill(canvas);
                sweepIndex -= 1;
            }
        }

        // Draw the last sector (the sweepIndex).
        t1 = (PieSlice2) drawList.get(sweepIndex);

        t1.drawFill(canvas);
    }

    protected void drawSectorStrokes(DrawingCanvas canvas) throws Exception {
        for (PieSlice2 s : sectors) {
            s.drawStroke(canvas);
        }
    }

    protected void drawSectorEdges(DrawingCanvas canvas) throws Exception {
        for (PieSlice2 s : sectors) {
            s.drawEdge(canvas);
        }
    }
}
