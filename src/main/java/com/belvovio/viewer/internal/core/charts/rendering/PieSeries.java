/*
 * Turns an array of values into pie slices and draws them, then places data labels and leader
 * lines around those slices. layoutSlices gives each value a sweep proportional to its share of
 * the total, starting at startAngle, and shifts exploded slices along their mid-angle. It also
 * cycles the palette and stores the slices in drawing order together with their value indexes.
 * loadFrom reads start angle, explosions, font and border color from a Worksheet and then lays
 * out, so it has to run before render, drawLabels, getUnionBounds or fitTo, which all read the
 * slices array. render paints every base, then the sides in depth order when holeRatio is
 * positive, then every top.
 */
package com.belvovio.viewer.internal.core.charts.rendering;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.core.charts.rendering.graphics.strokes.StrokePen;
import com.belvovio.viewer.internal.core.charts.rendering.platform.runtime.ArrayFiller;
import com.belvovio.viewer.internal.core.charts.rendering.platform.runtime.Disposer;
import com.belvovio.viewer.internal.core.charts.rendering.platform.runtime.Drawable;
import com.belvovio.viewer.internal.core.charts.rendering.platform.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;

/**
 * Lays out and renders the slices of a pie chart, including the 3D sides, the data labels and their leader lines.
 */
class PieSeries implements Drawable {
    /**
     * Value index of each entry in slices, kept in the same drawing order; rebuilt by every
     * layoutSlices call, e.g. [3, 0, 1, 2] when the fourth value is drawn first.
     */
    protected ArrayList sliceIndexes;
    protected float left;
    protected float top;
    protected float width;
    protected float height;
    /**
     * Fraction of the height given to the hole: getBaseSize multiplies slice height by 1 -
     * holeRatio, getLabelRadius multiplies by holeRatio, and render draws sides only when it is
     * above zero.
     */
    protected float holeRatio;
    /**
     * Kept in [0, 360) by setStartAngle; layoutSlices starts the first value here.
     */
    protected float startAngle;
    /**
     * Slices in drawing order, which can differ from value order; null until layoutSlices runs.
     */
    protected PieSlice[] slices;
    protected double[] values;
    protected DataPointList dataPoints;
    protected ArgbColor[] palette;
    protected String[] labels;
    protected Font2 font;
    protected ArgbColor borderColor;
    /**
     * Explosion per value as a fraction of the base size; layoutSlices reuses the last entry for
     * values beyond its length, so the default single zero leaves every slice in place.
     */
    protected float[] explosions;
    protected int colorMode;
    protected float depth;
    protected int shadeMode;
    protected boolean autoFit;
    /**
     * Value index built with createHighlightedSlice; -1 matches no index, so by default no slice
     * is highlighted.
     */
    protected int highlightedIndex;
    /**
     * Lets disposeInternal do its work only once.
     */
    private boolean disposed;

    protected PieSeries() {
        this.holeRatio = 0.0F;
        this.startAngle = 0.0F;
        this.sliceIndexes = new ArrayList();
        this.values = new double[0];
        this.dataPoints = null;
        // Twelve default colors; layoutSlices cycles through them, so the thirteenth value reuses
        // the first color.
        this.palette = new ArgbColor[]{ArgbColor.firstPaletteColor(), ArgbColor.secondPaletteColor(), ArgbColor.thirdPaletteColor(), ArgbColor.fourthPaletteColor(), ArgbColor.fifthPaletteColor(), ArgbColor.sixthPaletteColor(), ArgbColor.seventhPaletteColor(), ArgbColor.eighthPaletteColor(), ArgbColor.ninthPaletteColor(), ArgbColor.tenthPaletteColor(), ArgbColor.eleventhPaletteColor(), ArgbColor.twelfthPaletteColor()};
        this.borderColor = ChartColors.DEFAULT_BORDER;
        this.explosions = new float[]{0.0F};
        this.colorMode = 0;
        this.depth = 1.0F;
        this.shadeMode = 1;
        this.autoFit = false;
        this.highlightedIndex = -1;
        this.disposed = false;
    }

    /**
     * Stores the area and values only; slices stay null until layoutSlices runs, which loadFrom
     * does.
     */
    public PieSeries(float left, float top, float width, float height, double[] values) {
        this();
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.setValues(values);
    }

    public PieSeries(float left, float top, float width, float height, double[] values, float holeRatio) {
        this(left, top, width, height, values);
        this.holeRatio = holeRatio;
    }

    public PieSeries(float left, float top, float width, float height, double[] values, ArgbColor[] palette, float holeRatio) {
        this(left, top, width, height, values, holeRatio);
        this.palette = palette;
    }

    public PieSeries(float left, float top, float width, float height, double[] values, ArgbColor[] palette, float holeRatio, String[] labels) {
        this(left, top, width, height, values, palette, holeRatio);
        this.labels = labels;
    }

    public PieSeries(float left, float top, float width, float height, double[] values, ArgbColor[] palette, float holeRatio, String[] labels, DataPointList dataPoints) {
        this(left, top, width, height, values, palette, holeRatio, labels);
        this.dataPoints = dataPoints;
    }

    /**
     * The finalizer path passes false, so slices are left alone and only the flag is set.
     */
    @Override
    protected void finalize() throws Exception {
        this.disposeInternal(false);
    }

    /**
     * Disposes every slice through disposeInternal, then suppresses finalization since the work is
     * already done.
     */
    @Override
    public void dispose() {
        this.disposeInternal(true);
        Disposer.suppressFinalize(this);
    }

    /**
     * disposing is true from dispose and false from finalize; the flag makes any second call a
     * no-op. From dispose it iterates slices, so layoutSlices must have run first.
     */
    protected void disposeInternal(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                for (PieSlice slice : this.slices) {
                    slice.dispose();
                }
            }

            this.disposed = true;
        }
    }

    public double[] getValues() {
        return this.values;
    }

    /**
     * Stores the array reference only; slices keep the old layout until layoutSlices runs again.
     */
    public void setValues(double[] value) {
        this.values = value;
    }

    public DataPointList getDataPoints() {
        return this.dataPoints;
    }

    public void setFont(Font2 value) {
        this.font = value;
    }

    public void setBorderColor(ArgbColor value) {
        this.borderColor = value;
    }

    public void setExplosions(float[] value) {
        this.explosions = value;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public void setStartAngle(float value) {
        // % keeps the sign of the dividend, so negative angles need the extra turn: -90 stays -90
        // and becomes 270, while 450 gives 90.
        this.startAngle = value % 360.0F;
        if (this.startAngle < 0.0F) {
            this.startAngle += 360.0F;
        }

    }

    PieSlice[] getSlices() {
        return this.slices;
    }

    void loadFrom(Worksheet shape) {
        DataPointList dataPoints = shape.getShapes();
        // The first-slice angle is shifted back a quarter turn: an angle of 0 becomes -90 and is
        // stored as 270.
        this.setStartAngle(shape.getDocument().getFirstSliceAngle() - 90);
        // One explosion per data point as a fraction, e.g. an explosion of 25 becomes 0.25.
        float[] explosionValues = new float[dataPoints.getCount()];

        for (int i = 0; i < dataPoints.getCount(); ++i) {
            explosionValues[i] = dataPoints.getPointFormat(i).getExplosion() / 100.0F;
        }

        this.setExplosions(explosionValues);
        TextFormatState dataPointFormat = shape.getTextFrame2();
        this.setFont(dataPointFormat.getLabelFormat().getFont());
        this.setBorderColor(dataPointFormat.getLabelFormat().getLineColor());
        // Layout comes after explosions are set because base size and slice offsets read them;
        // with autoFit, which the constructor leaves false, the built slices are then rescaled so
        // their joint bounds fill the area.
        this.layoutSlices();
        if (this.autoFit) {
            this.fitTo(this.getUnionBounds());
        }

    }

    /**
     * Later passes paint over earlier ones, so sides cover bases and tops cover both.
     */
    public void render(DrawingCanvas canvas) throws Exception {
        this.drawBases(canvas);
        if (this.holeRatio > 0.0F) {
            this.renderSlices(canvas);
        }

        this.drawBodies(canvas);
    }

    /**
     * Needs slices built and dataPoints set, since it reads the label node and each slice's data
     * point. Each slice with a non-empty label is measured, placed by its label position code and
     * drawn, and position 9 labels may also get a leader line.
     */
    public void drawLabels(DrawingCanvas canvas, Worksheet worksheet) throws Exception {
        PieLabelLayout2.adjustPercentages(worksheet.getShapes());
        TextStyle labelStyle = new TextStyle();
        labelStyle.setAlignment(1);
        labelStyle.setLineAlignment(1);
        ShapeNode seriesNode = this.dataPoints.getLabelNode();
        // Total of the raw values; a slice's share below uses the absolute value of its data
        // point, e.g. 10 against values 30 and 10 gives 0.25.
        double sumValue = 0.0D;
        for (double value : this.values) {
            sumValue += value;
        }

        // Bounds of all slice top and bottom arcs; drawConnector uses their center to decide which
        // way to nudge the line target.
        PathBuilder pathBuilder = this.buildSlicePath();
        RectangleF2 bounds = BitmapDecoder.getBounds(pathBuilder);
        PieSlice[] nodePie = this.slices;
        for (PieSlice aNodePie : nodePie) {
            if (aNodePie != null && aNodePie.getLabel().length() >= 1) {
                ShapeNode3 dataPoint = aNodePie.getDataPoint();
                Worksheet node = dataPoint.getSeries().getWorksheet();
                TextFormatState dataFormat = dataPoint.getLabelState();
                double sliceValue;
                // A zero total gives every slice a share of 0 instead of dividing by zero.
                if (sumValue == 0.0D) {
                    sliceValue = 0.0D;
                } else {
                    sliceValue = Math.abs(dataPoint.getValue()) / sumValue;
                }
                float radius;
                // Wrapped label text gets 0.175 of the series radius and other text 0.2; the
                // automatic-layout test picks the same values in both branches.
                if (seriesNode.getLayout().isAutomatic()) {
                    if (dataFormat.getLabelFormat().getTextFrame().isWrapped()) {
                        radius = seriesNode.getRadius() * 0.175F;
                    } else {
                        radius = seriesNode.getRadius() * 0.2F;
                    }
                } else if (dataFormat.getLabelFormat().getTextFrame().isWrapped()) {
                    radius = seriesNode.getRadius() * 0.175F;
                } else {
                    radius = seriesNode.getRadius() * 0.2F;
                }
                float angle = seriesNode.getLabelAngle();
                // Measured before placement because every position below offsets the point by the
                // label size.
                TextSize labelSize = PieLabelLayout2.measureLabel(canvas, seriesNode.getLabelFont(), node.getLabelOptions(), dataPoint.getIndex(), sliceValue, radius, angle, 0.0D);
                RectangleF2.empty();

                float sawtoothAngle;
                PointF2 point;
                // The position code chooses the anchor: 1 centers the label on the point for
                // parameter 0.25, 3 and the default start from parameter 0.5, and 9 uses an offset
                // point with edge adjustment and tilt.
                switch (dataFormat.getPosition()) {
                    case 1: {
                        float[] angleOut = new float[]{0.0F};
                        point = aNodePie.getPointAt(0.25F, angleOut);
                        sawtoothAngle = angleOut[0];
                        // Subtracting half the size centers the label on the point, e.g. a 40 by
                        // 10 label moves 20 left and 5 up.
                        point.setX(point.getX() - labelSize.getWidth() / 2.0F);
                        point.setY(point.getY() - labelSize.getHeight() / 2.0F);
                        break;
                    }
                    case 3: {
                        float[] angleOut = new float[]{0.0F};
                        point = aNodePie.getPointAt(0.5F, angleOut);
                        sawtoothAngle = angleOut[0];
                        // The angle is in degrees while Math trig works in radians.
                        double radians = sawtoothAngle * 3.141592653589793D / 180.0D;
                        // On the right half the label moves left by its width times cos, e.g. by
                        // the full width at 0 degrees and by half at 60, bringing its right edge
                        // toward the point.
                        if (sawtoothAngle > 270.0F || sawtoothAngle < 90.0F) {
                            point.setX(point.getX() - (float) (labelSize.getWidth() * Math.cos(radians)));
                        }

                        // For angles between 0 and 180 the label rises by its height times sin,
                        // e.g. the full height at 90 degrees.
                        if (sawtoothAngle > 0.0F && sawtoothAngle < 180.0F) {
                            point.setY(point.getY() - (float) (labelSize.getHeight() * Math.sin(radians)));
                        }
                        break;
                    }
                    case 9: {
                        int offset = 0;
                        // Sine of the elevation, 1 at 90 degrees and 0.5 at 30, used to shrink the
                        // horizontal offset and the thickness push below.
                        float qualifier = (float) Math.sin(seriesNode.getElevation() * 3.141592653589793D / 180.0D);
                        // Offset stays 0 while the format leaves it automatic.
                        if (!dataFormat.getLabelFormat().isOffsetAuto()) {
                            offset = dataFormat.getLabelFormat().getOffset();
                        }

                        float spread = 0.0F;
                        if (!dataFormat.getLabelFormat().isDistanceAuto()) {
                            // A distance of 100 gives 0.2, so the point parameter below becomes
                            // 0.5 + 0.1 = 0.6.
                            spread = dataFormat.getLabelFormat().getDistance() / 500.0F;
                        }

                        float[] angleOut = new float[]{0.0F};
                        PointF2 normal = aNodePie.getOffsetPointAt(0.5F + spread / 2.0F, offset, angleOut);
                        sawtoothAngle = angleOut[0];
                        // adjustToEdge changes the point inside this one-element array, so the
                        // result is read back from it.
                        PointF2[] edgePoints = new PointF2[]{normal};
                        this.adjustToEdge(aNodePie, edgePoints, sawtoothAngle, labelSize);
                        point = edgePoints[0];
                        float centerX = this.getLeft() + this.getWidth() / 2.0F;
                        float centerY = this.getTop() + this.getHeight() / 2.0F;
                        // Coordinates are made relative to the area center so the scaling and the
                        // sign test below work around the pie center.
                        point.setX(point.getX() - centerX);
                        point.setY(point.getY() - centerY);
                        // Reference point: the plain mid point with the same edge adjustment, in
                        // the same centered coordinates.
                        PointF2 edge = this.labelPoint(aNodePie, labelSize);
                        edge.setX(edge.getX() - centerX);
                        edge.setY(edge.getY() - centerY);
                        // Foreshorten the horizontal distance by the tilt of the pie
                        point.setX(edge.getX() + (point.getX() - edge.getX()) * qualifier);
                        // With a negative distance and an unexploded slice, the label moves
                        // further from the center vertically by the slice thickness times the tilt
                        // factor; the explosion lookup uses the data point index.
                        if (dataFormat.getLabelFormat().getDistance() < 0 && this.explosions[aNodePie.getDataPoint().getIndex()] == 0.0F) {
                            if (point.getY() < 0.0F) {
                                point.setY(point.getY() - aNodePie.getThickness() * qualifier);
                            } else {
                                point.setY(point.getY() + aNodePie.getThickness() * qualifier);
                            }
                        }

                        // Back to canvas coordinates.
                        point.setX(point.getX() + centerX);
                        point.setY(point.getY() + centerY);
                        break;
                    }
                    default: {
                        float[] angleOut = new float[]{0.0F};
                        PointF2 point2 = aNodePie.getPointAt(0.5F, angleOut);
                        sawtoothAngle = angleOut[0];
                        PointF2[] edgePoints = new PointF2[]{point2};
                        // Default positions start from the mid point and move the label beside it
                        // according to its angle.
                        this.adjustToEdge(aNodePie, edgePoints, sawtoothAngle, labelSize);
                        point = edgePoints[0];
                        break;
                    }
                }

                // point becomes the label rectangle's corner, with the measured size.
                RectangleF2 labelBounds = new RectangleF2(point, labelSize);
                PieLabelLayout2.drawLabel(canvas, seriesNode, node.getLabelOptions(), dataPoint.getIndex(), sliceValue, labelBounds, 0.0D);
                // Leader lines only for position 9 and when the worksheet has them; drawConnector
                // also checks visibility.
                if (dataPoint.getSeries().getWorksheet().hasLeaderLines() && dataFormat.getPosition() == 9) {
                    float[] angleOut = new float[]{sawtoothAngle};
                    PointF2 anchor = aNodePie.getPointAt(0.5F, angleOut);
                    float anchorAngle = angleOut[0];
                    // For angles 0 to 180 the anchor moves down by the slice thickness.
                    if (anchorAngle >= 0.0F && anchorAngle <= 180.0F) {
                        anchor.setY(anchor.getY() + aNodePie.getThickness());
                    }

                    this.drawConnector(canvas, bounds, aNodePie, dataPoint.getSeries().getWorksheet().getLeaderLines(), labelBounds, anchor);
                }
            }
        }

    }

    /**
     * Mid point of the slice (parameter 0.5) moved beside it by adjustToEdge, with no offset;
     * drawLabels scales a position 9 label toward it.
     */
    private PointF2 labelPoint(PieSlice slice, TextSize size) {
        float[] angleOut = new float[]{0.0F};
        PointF2 point = slice.getPointAt(0.5F, angleOut);
        PointF2 normal = point;
        PointF2[] points = new PointF2[]{normal};
        this.adjustToEdge(slice, points, angleOut[0], size);
        return points[0];
    }

    /**
     * Moves point[0] in place so a label rectangle starting there sits beside the point for the
     * given angle in degrees. Horizontally, angles up to 67.5 or from 292.5 keep the point as the
     * left edge, 112.5 to 247.5 make it the right edge, and the bands between slide linearly, e.g.
     * 90 and 270 both shift left by half the width.
     */
    private void adjustToEdge(PieSlice slice, PointF2[] point, float angle, TextSize size) {
        float offset;
        if (angle > 67.5D && angle < 112.5D) {
            point[0].setX((float) ((double) point[0].getX() - ((double) angle - 67.5D) * (double) size.getWidth() / 45.0D));
        } else if (angle >= 112.5D && angle <= 247.5D) {
            point[0].setX(point[0].getX() - size.getWidth());
        } else if (angle > 247.5D && angle < 292.5D) {
            point[0].setX((float) (point[0].getX() - size.getWidth() + (angle - 247.5D) * size.getWidth() / 45.0D));
        }

        // Vertically, 0 to 180 drops the label by the slice thickness; 180 to 225 lifts it by
        // (angle - 135) / 90 of its height, e.g. about 0.72 at 200; 225 to 315 lifts it by the
        // full height; above 315 the lift shrinks to half the height at 360.
        if (angle >= 0.0F && angle <= 180.0F) {
            point[0].setY(point[0].getY() + slice.getThickness());
        } else if (angle < 225.0F && angle > 180.0F) {
            offset = angle - 135.0F;
            point[0].setY(point[0].getY() - offset * size.getHeight() / 90.0F);
        } else if (angle >= 225.0F && angle <= 315.0F) {
            point[0].setY(point[0].getY() - size.getHeight());
        } else if (angle > 315.0F && angle <= 360.0F) {
            offset = angle - 315.0F;
            point[0].setY(point[0].getY() - size.getHeight() + offset * size.getHeight() / 90.0F);
        }

    }

    /**
     * Draws a two-segment leader line from the label side facing the anchor granPoint, bending at
     * an elbow and ending at granPoint. Nothing is drawn when the format is not visible, when the
     * anchor lies inside the label, when tryCreatePen rejects the points, or when the elbow would
     * pass the anchor.
     */
    private void drawConnector(DrawingCanvas canvas, RectangleF2 bounds, PieSlice slice, LeaderLineFormat leaderLines, RectangleF2 labelRect, PointF2 granPoint) {
        if (!leaderLines.isVisible()) {
            return;
        }
        // Elbow length is 5% of the slice ellipse's half width, e.g. 5 for a width of 200.
        float elbowLength = slice.getEllipseBounds().getWidth() / 2.0F * 0.05F;
        PointF2 center = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() / 2.0F);
        // The target is nudged one unit away from the pie center
        PointF2 target = PointHelper.copy(granPoint);
        // An anchor level with the center on an axis is nudged in the positive direction.
        if (granPoint.getX() < center.getX()) {
            target.setX(target.getX() - 1.0F);
        } else {
            target.setX(target.getX() + 1.0F);
        }
        if (granPoint.getY() < center.getY()) {
            target.setY(target.getY() - 1.0F);
        } else {
            target.setY(target.getY() + 1.0F);
        }
        // Midpoints of the four label edges, the possible start points of the line.
        PointF2 leftMid = new PointF2(labelRect.getLeft(), labelRect.getTop() + labelRect.getHeight() / 2.0F);
        PointF2 topMid = new PointF2(labelRect.getLeft() + labelRect.getWidth() / 2.0F, labelRect.getTop());
        PointF2 rightMid = new PointF2(labelRect.getRight(), labelRect.getTop() + labelRect.getHeight() / 2.0F);
        PointF2 bottomMid = new PointF2(labelRect.getLeft() + labelRect.getWidth() / 2.0F, labelRect.getBottom());
        // Side code from quadrantOf, with y growing downward: 1 is right of the label, then round
        // to 8 above right, and 0 inside.
        int side = this.quadrantOf(granPoint, labelRect);
        // Filled by tryCreatePen; its first entry is the pen drawn with and disposed at the end.
        ArrayList pens = new ArrayList();
        PointF2.empty();
        // Start, elbow and nudged target are handed to tryCreatePen, but the drawn path ends at
        // granPoint itself.
        ArrayList points = new ArrayList();
        // The line leaves the label side facing the anchor, bends once and runs to the anchor
        switch (side) {
            case 1: {
                PointF2 elbow = new PointF2(rightMid.getX() + elbowLength, rightMid.getY());
                points.clear();
                ListUtils.add(points, rightMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                // The elbow test keeps the bend from passing the anchor, so an anchor closer than
                // elbowLength to the label side gets no line.
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getX() <= granPoint.getX()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(rightMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            // Diagonal sides try the horizontal exit first and, if that is rejected, a vertical
            // exit; the break inside the first block skips the fallback.
            case 2: {
                PointF2 elbow = new PointF2(rightMid.getX() + elbowLength, rightMid.getY());
                points.clear();
                ListUtils.add(points, rightMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getX() <= granPoint.getX()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(rightMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                    break;
                }
                PointF2 elbow2 = new PointF2(bottomMid.getX(), bottomMid.getY() + elbowLength);
                points.clear();
                ListUtils.add(points, bottomMid);
                ListUtils.add(points, elbow2);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow2.getY() <= granPoint.getY()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(bottomMid, elbow2);
                    path.addLine(elbow2, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            case 3: {
                PointF2 elbow = new PointF2(bottomMid.getX(), bottomMid.getY() + elbowLength);
                points.clear();
                ListUtils.add(points, bottomMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getY() <= granPoint.getY()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(bottomMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            // Below left: left edge first, then the bottom edge.
            case 4: {
                PointF2 elbow = new PointF2(leftMid.getX() - elbowLength, leftMid.getY());
                points.clear();
                ListUtils.add(points, leftMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getX() >= granPoint.getX()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(leftMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                    break;
                }
                PointF2 elbow2 = new PointF2(bottomMid.getX(), bottomMid.getY() + elbowLength);
                points.clear();
                ListUtils.add(points, bottomMid);
                ListUtils.add(points, elbow2);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow2.getY() <= granPoint.getY()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(bottomMid, elbow2);
                    path.addLine(elbow2, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            // Straight left: left edge only.
            case 5: {
                PointF2 elbow = new PointF2(leftMid.getX() - elbowLength, leftMid.getY());
                points.clear();
                ListUtils.add(points, leftMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getX() >= granPoint.getX()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(leftMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            // Above left: left edge first, then the top edge.
            case 6: {
                PointF2 elbow = new PointF2(leftMid.getX() - elbowLength, leftMid.getY());
                points.clear();
                ListUtils.add(points, leftMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getX() >= granPoint.getX()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(leftMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                    break;
                }
                PointF2 elbow2 = new PointF2(topMid.getX(), topMid.getY() - elbowLength);
                points.clear();
                ListUtils.add(points, topMid);
                ListUtils.add(points, elbow2);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow2.getY() >= granPoint.getY()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(topMid, elbow2);
                    path.addLine(elbow2, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            case 7: {
                PointF2 elbow = new PointF2(topMid.getX(), topMid.getY() - elbowLength);
                points.clear();
                ListUtils.add(points, topMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getY() >= granPoint.getY()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(topMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            // Above right: right edge first, then the top edge.
            case 8: {
                PointF2 elbow = new PointF2(rightMid.getX() + elbowLength, rightMid.getY());
                points.clear();
                ListUtils.add(points, rightMid);
                ListUtils.add(points, elbow);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow.getX() <= granPoint.getX()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(rightMid, elbow);
                    path.addLine(elbow, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                    break;
                }
                PointF2 elbow2 = new PointF2(topMid.getX(), topMid.getY() - elbowLength);
                points.clear();
                ListUtils.add(points, topMid);
                ListUtils.add(points, elbow2);
                ListUtils.add(points, target);
                if (LeaderLineHelper.tryCreatePen(canvas, points, leaderLines, this.slices, pens) && elbow2.getY() >= granPoint.getY()) {
                    PathBuilder path = new PathBuilder();
                    path.addLine(topMid, elbow2);
                    path.addLine(elbow2, granPoint);
                    canvas.drawPath((StrokePen) pens.get(0), path);
                    path.release();
                }
                break;
            }
            default:
                break;
        }
        // Only the first pen is disposed, and only if one was created.
        if (pens.size() > 0 && pens.get(0) != null) {
            ((StrokePen) pens.get(0)).dispose();
        }
    }

    /**
     * Position of the point relative to the rectangle, with y growing downward: 0 inside, 1 right,
     * 2 below right, 3 below, 4 below left, 5 left, 6 above left, 7 above, 8 above right.
     */
    private int quadrantOf(PointF2 point, RectangleF2 bounds) {
        byte coord;
        // Comparisons are strict, so a point on an edge counts as within that band, e.g. a point
        // exactly on the right edge and between top and bottom gives 0.
        if (bounds.getRight() < point.getX()) {
            if (bounds.getBottom() < point.getY()) {
                coord = 2;
            } else if (bounds.getTop() > point.getY()) {
                coord = 8;
            } else {
                coord = 1;
            }
        } else if (bounds.getLeft() > point.getX()) {
            if (bounds.getBottom() < point.getY()) {
                coord = 4;
            } else if (bounds.getTop() > point.getY()) {
                coord = 6;
            } else {
                coord = 5;
            }
        } else if (bounds.getBottom() < point.getY()) {
            coord = 3;
        } else if (bounds.getTop() > point.getY()) {
            coord = 7;
        } else {
            coord = 0;
        }

        return coord;
    }

    /**
     * Collects each slice's top arc and the same arc moved down by its thickness; drawLabels only
     * needs the resulting bounds.
     */
    private PathBuilder buildSlicePath() {
        PathBuilder pathBuilder = new PathBuilder();

        for (PieSlice slice : this.slices) {
            pathBuilder.addArc(slice.getEllipseBounds().getX(), slice.getEllipseBounds().getY(), slice.getEllipseBounds().getWidth(), slice.getEllipseBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
            pathBuilder.addArc(slice.getEllipseBounds().getX(), slice.getEllipseBounds().getY() + slice.getThickness(), slice.getEllipseBounds().getWidth(), slice.getEllipseBounds().getHeight(), slice.getStartAngle(), slice.getSweepAngle());
        }

        return pathBuilder;
    }

    /**
     * Joins every slice's bounds starting from the first, so at least one slice must exist.
     */
    protected RectangleF2 getUnionBounds() {
        RectangleF2 bounds = this.slices[0].getBounds();

        for (int i = 1; i < this.slices.length; ++i) {
            PieSlice slice = this.slices[i];
            bounds = RectangleF2.union(bounds, slice.getBounds());
        }

        return bounds;
    }

    /**
     * Scales each ellipse and thickness by the ratio of the area to the union, e.g. width 200 over
     * a union 250 wide gives 0.8, and shifts each position by the union's offset from left and top
     * without scaling it.
     */
    protected void fitTo(RectangleF2 bounds) {
        float matchWidth = this.width / bounds.getWidth();
        float matchHeight = this.height / bounds.getHeight();
        float dLeft = bounds.getX() - this.left;
        float dTop = bounds.getY() - this.top;

        for (PieSlice slice : this.slices) {
            slice.setBounds(slice.getEllipseBounds().getX() - dLeft, slice.getEllipseBounds().getY() - dTop, slice.getEllipseBounds().getWidth() * matchWidth, slice.getEllipseBounds().getHeight() * matchHeight, slice.getThickness() * matchHeight);
        }

    }

    /**
     * Only entries that have a matching value count; it starts at 0, so negative explosions give
     * 0.
     */
    protected float getMaxExplosion() {
        float maxExplosion = 0.0F;

        for (int i = 0; i < this.explosions.length && i < this.values.length; ++i) {
            if (this.explosions[i] > maxExplosion) {
                maxExplosion = this.explosions[i];
            }
        }

        return maxExplosion;
    }

    /**
     * Room for the unexploded pie, e.g. width 200 and height 100 with max explosion 0.25 give 160
     * by 80, and a holeRatio of 0.5 halves the height to 40.
     */
    protected TextSize getBaseSize() {
        float explosionFactor = 1.0F + this.getMaxExplosion();
        float baseWidth = this.width / explosionFactor;
        float baseHeight = this.height / explosionFactor;
        baseHeight *= 1.0F - this.holeRatio;
        return new TextSize(baseWidth, baseHeight);
    }

    /**
     * Base size times the max explosion, e.g. 160 by 40 with 0.25 gives 40 by 10; layoutSlices
     * adds half of it to left and top so exploded slices have room.
     */
    protected TextSize getExpandedSize() {
        float maxExplosion = this.getMaxExplosion();
        float expandedWidth = this.getBaseSize().getWidth();
        expandedWidth *= maxExplosion;
        float expandedHeight = this.getBaseSize().getHeight();
        expandedHeight *= maxExplosion;
        return new TextSize(expandedWidth, expandedHeight);
    }

    /**
     * Height without the explosion room, times holeRatio, e.g. 100 / 1.25 * 0.5 = 40; it is 0 for
     * a pie without a hole.
     */
    protected float getLabelRadius() {
        float maxExplosion = this.getMaxExplosion();
        float labelRadius = this.height / (1.0F + maxExplosion);
        labelRadius *= this.holeRatio;
        return labelRadius;
    }

    /**
     * Builds the slices from values in one sweep around the circle and replaces both slices and
     * sliceIndexes on every call.
     */
    protected void layoutSlices() {
        double sumValues = 0.0D;

        for (double d : this.values) {
            sumValues += d;
        }

        TextSize baseSize = this.getBaseSize();
        TextSize baseSize3 = this.getExpandedSize();
        int lastIndex = this.explosions.length - 1;
        this.getMaxExplosion();
        ArrayList slices = new ArrayList();
        this.sliceIndexes.clear();
        int currentIndex = 0;
        int index = -1;
        int explodeIndex = 0;
        // Running start angle in degrees, advanced by each sweep and wrapped once it passes 360.
        double currentPosition = (double) this.startAngle;

        int i;
        for (i = 0; i < this.values.length; ++i) {
            // Share of the total times 360, e.g. values 1, 1 and 2 give sweeps of 90, 90 and 180.
            double percentage = this.values[i] / sumValues;
            double currentAngle;
            currentAngle = percentage * 360.0D;
            // A zero total makes the share NaN, so the sweep is forced to 0.
            if (sumValues == 0.0D) {
                currentAngle = 0.0D;
            }

            float offsetX = this.explosions[explodeIndex];
            float offsetY = this.explosions[explodeIndex];
            // A positive explosion becomes an x and y shift along the slice's mid-angle; a zero
            // entry already is the zero shift.
            if (offsetX > 0.0F) {
                TextSize offset = this.explodeVector((float) (currentPosition + currentAngle / 2.0D), this.explosions[explodeIndex]);
                offsetX = offset.getWidth();
                offsetY = offset.getHeight();
            }

            PieSlice slice;
            ShapeNode3 pointName;
            if (i == this.highlightedIndex) {
                if (this.dataPoints != null && i < this.dataPoints.getCount()) {
                    pointName = this.dataPoints.getPoint(i);
                } else {
                    pointName = null;
                }

                // Gets the same arguments in the same order as createSlice.
                slice = this.createHighlightedSlice(this.left + baseSize3.getWidth() / 2.0F + offsetX, this.top + baseSize3.getHeight() / 2.0F + offsetY, baseSize.getWidth(), baseSize.getHeight(), this.getLabelRadius(), (float) (currentPosition % 360.0D), (float) currentAngle, this.palette[currentIndex], this.colorMode, this.shadeMode, this.depth, pointName);
            } else {
                if (this.dataPoints != null && i < this.dataPoints.getCount()) {
                    pointName = this.dataPoints.getPoint(i);
                } else {
                    pointName = null;
                }

                slice = this.createSlice(this.left + baseSize3.getWidth() / 2.0F + offsetX, this.top + baseSize3.getHeight() / 2.0F + offsetY, baseSize.getWidth(), baseSize.getHeight(), this.getLabelRadius(), (float) (currentPosition % 360.0D), (float) currentAngle, this.palette[currentIndex], this.colorMode, this.shadeMode, this.depth, pointName);
            }

            // When set, labels must hold an entry for every value, because it is indexed by i with
            // no bounds check.
            if (this.labels != null) {
                slice.setLabel(this.labels[i]);
            }
            // From the first slice that crosses 270 degrees on, slices are moved to the front of the drawing order
            if (index <= -1 && (!(currentPosition <= 270.0D) || !(currentPosition + currentAngle > 270.0D)) && (!(currentPosition >= 270.0D) || !(currentPosition + currentAngle > 630.0D))) {
                // Slices before the crossing one are appended in order, e.g. with startAngle 0 and
                // four values of 90, slices 0 to 2 end at or before 270 and are appended, and
                // slice 3 spans 270 to 360 and goes to the front, giving order 3, 0, 1, 2.
                ListUtils.add(slices, slice);
                ListUtils.add(this.sliceIndexes, Integer.valueOf(i));
            } else {
                // Once index is 0 or more, each later slice goes right after the previously
                // inserted one, so they keep their order ahead of the appended ones.
                ++index;
                slices.add(index, slice);
                this.sliceIndexes.add(index, Integer.valueOf(i));
            }

            // explodeIndex stops at the last entry, which is reused for the remaining values.
            if (explodeIndex < lastIndex) {
                ++explodeIndex;
            }

            ++currentIndex;
            // Palette index wraps to the start after the last color.
            if (currentIndex >= this.palette.length) {
                currentIndex = 0;
            }

            currentPosition += currentAngle;
            // Wraps only above 360, so an exact 360 is kept here and reduced by % 360 when passed
            // to the slice.
            if (currentPosition > 360.0D) {
                currentPosition -= 360.0D;
            }
        }

        // Copies the ordered list into the slices array.
        this.slices = new PieSlice[slices.size()];

        for (i = 0; i < slices.size(); ++i) {
            ArrayFiller.setItem(this.slices, (PieSlice) slices.get(i), i);
        }

    }

    protected PieSlice createSlice(float left, float top, float width, float height, float labelRadius, float startAngle, float sweepAngle, ArgbColor color, int colorMode, int shadeMode, float depth, ShapeNode3 pointName) {
        // The start angle is normalized again with % 360.
        return new PieSlice(left, top, width, height, labelRadius, startAngle % 360.0F, sweepAngle, color, colorMode, shadeMode, depth, pointName);
    }

    /**
     * Despite the parameter names, the arguments arrive in createSlice's order, so explodeX
     * carries the label radius and explodeY the start angle. The color is adjusted in brightness
     * by 0.3, and the data point is attached with setName instead of the constructor.
     */
    protected PieSlice createHighlightedSlice(float x, float centerY, float baseSize3CX, float baseSize3CY, float explodeX, float explodeY, float currentAngle, ArgbColor argbColor, int chartPointMarker, int colorMode, float shadeMode, ShapeNode3 explodeInfo) {
        ArgbColor endColor = ColorAdjuster.adjustBrightness(argbColor, 0.3F);
        PieSlice slice = new PieSlice(x, centerY, baseSize3CX, baseSize3CY, explodeX, explodeY % 360.0F, currentAngle, endColor, chartPointMarker, colorMode, shadeMode);
        slice.setName(explodeInfo);
        return slice;
    }

    /**
     * Half the base size times the factor, projected on the mid-angle: with base 160 by 40 and
     * factor 0.25, 0 degrees gives (20, 0) and 90 degrees about (0, 5). A zero factor returns an
     * empty size.
     */
    protected TextSize explodeVector(float midAngle, float explodeFactor) {
        if (explodeFactor == 0.0F) {
            return TextSize.empty();
        } else {
            float explodeX = (float) (this.getBaseSize().getWidth() * explodeFactor / 2.0F * Math.cos(midAngle * 3.141592653589793D / 180.0D));
            float explodeY = (float) (this.getBaseSize().getHeight() * explodeFactor / 2.0F * Math.sin(midAngle * 3.141592653589793D / 180.0D));
            return new TextSize(explodeX, explodeY);
        }
    }

    /**
     * Paints slice sides: the first slice in drawing order may be split at 0 or 180, then the list
     * is rendered from both ends toward the middle.
     */
    protected void renderSlices(DrawingCanvas canvas) throws Exception {
        ArrayList list = new ArrayList();

        for (int i = 0; i < this.slices.length; ++i) {
            ListUtils.add(list, this.slices[i]);
        }

        // A first slice starting in (90, 270] and ending past 450 is split at 0; the first part
        // stays in front and a non-empty second part is drawn next.
        if (this.slices[0].getStartAngle() > 90.0F && this.slices[0].getStartAngle() <= 270.0F && this.slices[0].getStartAngle() + this.slices[0].getSweepAngle() > 450.0F) {
            PieSlice[] parts = ((PieSlice) list.get(0)).split(0.0F);
            list.set(0, parts[0]);
            if (parts[1].getSweepAngle() > 0.0F) {
                list.add(1, parts[1]);
            }
        } else if (this.slices[0].getStartAngle() > 270.0F && this.slices[0].getStartAngle() + this.slices[0].getSweepAngle() > 450.0F || this.slices[0].getStartAngle() < 90.0F && this.slices[0].getStartAngle() + this.slices[0].getSweepAngle() > 270.0F) {
            PieSlice[] parts = ((PieSlice) list.get(0)).split(180.0F);
            list.set(0, parts[1]);
            if (parts[0].getSweepAngle() > 0.0F) {
                ListUtils.add(list, parts[0]);
            }
        }

        ((PieSlice) list.get(0)).render(canvas);
        // left and right point at the next candidates from each end, since list[0] is drawn
        // already.
        int left = 1;
        int right = list.size() - 1;

        // Draw from both ends towards the middle so nearer sides are painted last
        while (left < right) {
            PieSlice last = (PieSlice) list.get(right);
            // Score for the back candidate: its start angle less 90, counted as 0 outside [0,
            // 180]; e.g. a start of 200 gives 110.
            float angle = last.getStartAngle() - 90.0F;
            if (angle > 180.0F || angle < 0.0F) {
                angle = 0.0F;
            }

            PieSlice first = (PieSlice) list.get(left);
            // Score for the front candidate from its end angle, e.g. an end of 300 gives 150,
            // while an end of 120 gives 330 and so 0.
            float angle1 = (450.0F - first.getEndAngle()) % 360.0F;
            if (angle1 > 180.0F || angle1 < 0.0F) {
                angle1 = 0.0F;
            }

            // The higher score is drawn first and a tie goes to the front end, e.g. 150 against
            // 110 draws the front candidate.
            if (angle1 >= angle) {
                first.render(canvas);
                ++left;
                continue;
            }

            if (angle1 < angle) {
                last.render(canvas);
                --right;
            }
        }

        ((PieSlice) list.get(right)).render(canvas);
    }

    /**
     * First render pass: the base of every slice in drawing order.
     */
    protected void drawBases(DrawingCanvas canvas) throws Exception {
        for (PieSlice slice : this.slices) {
            slice.renderBase(canvas);
        }

    }

    /**
     * Last render pass: the top of every slice in drawing order, so tops cover sides and bases.
     */
    protected void drawBodies(DrawingCanvas canvas) throws Exception {
        for (PieSlice slice : this.slices) {
            slice.renderTop(canvas);
        }
    }
}
