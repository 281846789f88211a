package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.collections.ListUtils;

import java.util.ArrayList;
import java.util.List;

// Draws the rings of multi-series pie charts and lays out their data labels.
final class PieLabelLayout2 {

    private static float _epsilon = 0.05f;
    private static float _labelRadiusRatio = 0.6f;

    /**
     * Draws one ring per series, with series 0 innermost, and then places each data label at the
     * middle of its slice. The list must not be empty, because the first series supplies the
     * rotation and hole size for every ring. The radius comes from the width alone; the height
     * only moves the centre.
     */
    private static void drawPieSeriesRing(DrawingCanvas canvas, ShapeNode chart, Rectangle2 outBounds, List worksheets) throws Exception {
        Worksheet firstWorksheet = (Worksheet) worksheets.get(0);
        int rotation = firstWorksheet.getFirstSliceAngle();
        int holeSize = firstWorksheet.getHoleSize();
        // Despite its name, this is the outer radius of the whole chart: half the bounds width.
        double rawAngle2 = (double) (outBounds.getWidth()) / 2.0;
        double holeRadius = rawAngle2 * holeSize / 100.0;
        // Every ring gets the same width. For example, width 200 and hole size 50 give an outer
        // radius of 100 and a hole of 50, so two series make rings 25 wide.
        double ringWidth = (rawAngle2 - holeRadius) / (double) worksheets.size();
        double ringX = (double) (outBounds.getX()) + (double)(outBounds.getWidth()) / 2.0;
        double ringY = (double) (outBounds.getY()) + (double)(outBounds.getHeight()) / 2.0;
        RectangleF2 ringRect = new RectangleF2(outBounds.getX(), outBounds.getY(), outBounds.getWidth(), outBounds.getHeight());
        // Insetting by (outer radius - hole radius) on each side leaves a square of side 2 *
        // holeRadius. With x 0 and width 200 that is x 50, width 100. This square traces the inner
        // edge of the first ring.
        ringRect.setX(ringRect.getX() + ((float) (rawAngle2 - holeRadius)));
        ringRect.setY(ringRect.getY() + ((float) (rawAngle2 - holeRadius)));
        ringRect.setWidth(ringRect.getWidth() - (2.0f * (float) (rawAngle2 - holeRadius)));
        ringRect.setHeight(ringRect.getHeight() - (2.0f * (float) (rawAngle2 - holeRadius)));
        double innerRadius = holeRadius;
        for (int j = 0; j < worksheets.size(); j++) {
            Worksheet worksheet = (Worksheet) worksheets.get(j);
            worksheet.getIndex6();
            double totalSum = 0.0d;
            DataPointList points = worksheet.getShapes();
            for (int k = 0; k < points.getCount(); k++) {
                totalSum += Math.abs(points.getItem(k).getValue());
            }
            // Slices start at rotation - 90 degrees. The points below are placed at centre +
            // r*cos(a) and centre + r*sin(a) on a y-down canvas, so -90 is straight up and angles
            // grow clockwise.
            double cumAngle = (float) rotation - 90.0f;
            double drawnSum = 0.0d;
            for (int k2 = 0; k2 < points.getCount(); k2++) {
                ShapeNode3 point = points.getPoint(k2);
                if (points.getItem(k2).getValue() != 0.0d) {
                    double sweep = computeAngle(points.getItem(k2).getValue(), totalSum);
                    // A non-zero value whose computed sweep is zero still gets a tiny arc, which
                    // keeps it at a non-zero sweep. Zero values are skipped entirely and produce
                    // no path.
                    if (sweep == 0.0d) {
                        sweep = 0.001d;
                    }
                    // The outermost ring is shifted by the explosion of its point.
                    if (j == worksheets.size() - 1) {
                        // The offset is taken along the slice's middle angle. It is a percentage
                        // of the outer radius: radius 100 and explosion 20 move the slice 20 units
                        // outward.
                        double explodeAng = (360.0d - cumAngle - sweep / 2.0d) * 3.141592653589793d / 180.0d;
                        double radius = rawAngle2 * point.getExplosion() / 100.0d;
                        double offsetX = radius * Math.cos(explodeAng);
                        double offsetY = radius * Math.sin(explodeAng);
                        ringX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX;
                        ringY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY;
                        // The ring rectangle is rebuilt around the shifted centre. Later slices of
                        // this ring recompute it from their own explosion.
                        ringRect.setX((float) (ringX - innerRadius));
                        ringRect.setY((float) (ringY - innerRadius));
                        ringRect.setWidth((float) (2.0d * innerRadius));
                        ringRect.setHeight((float) (2.0d * innerRadius));
                    }
                    PathBuilder fillPath = new PathBuilder();
                    // segmentRect is the inner edge of the ring. The path runs forward along it,
                    // out along the end edge, back along the outer edge, then in along the start
                    // edge, giving an annular sector.
                    RectangleF2 segmentRect = MathUtil.cloneRect(ringRect);
                    fillPath.addArc(segmentRect, (float) cumAngle, (float) sweep);
                    double angleRad = (360.0d - cumAngle - sweep) * 3.141592653589793d / 180.0d;
                    // (360 - a) with y subtracted is the same point as angle a measured clockwise
                    // with y added.
                    PointF2 startPt = new PointF2((float) (ringX + (innerRadius * Math.cos(angleRad))), (float) (ringY - (innerRadius * Math.sin(angleRad))));
                    PointF2 endPt = new PointF2((float) (ringX + ((innerRadius + ringWidth) * Math.cos(angleRad))), (float) (ringY - ((innerRadius + ringWidth) * Math.sin(angleRad))));
                    fillPath.addLine(startPt, endPt);
                    // innerRect is the outer edge here: ringRect grown by ringWidth on every side,
                    // so its radius is innerRadius + ringWidth.
                    RectangleF2 innerRect = MathUtil.cloneRect(ringRect);
                    innerRect.setX(innerRect.getX() - ((float) ringWidth));
                    innerRect.setY(innerRect.getY() - ((float) ringWidth));
                    innerRect.setWidth(innerRect.getWidth() + (2.0f * ((float) ringWidth)));
                    innerRect.setHeight(innerRect.getHeight() + (2.0f * ((float) ringWidth)));
                    fillPath.addArc(innerRect, (float) (cumAngle + sweep), -((float) sweep));
                    double startAngleRad = (360.0d - cumAngle) * 3.141592653589793d / 180.0d;
                    PointF2 startPt2 = new PointF2((float) (ringX + (innerRadius * Math.cos(startAngleRad))), (float) (ringY - (innerRadius * Math.sin(startAngleRad))));
                    PointF2 endPt2 = new PointF2((float) (ringX + ((innerRadius + ringWidth) * Math.cos(startAngleRad))), (float) (ringY - ((innerRadius + ringWidth) * Math.sin(startAngleRad))));
                    fillPath.addLine(endPt2, startPt2);
                    fillPath.closeFigure();
                    RectangleF2 fillRect = BitmapDecoder.getBounds(fillPath);
                    Brush2 brush = SurfaceFactory.createSurface(point.getText(), fillRect);
                    // The brush and pen are disposed in finally blocks, so they are released even
                    // when drawing throws.
                    try {
                        canvas.fillPath(brush, fillPath);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    GraphicsState2 strokePen = ShapeDrawer2.createDashPen(point.getFill2());
                    try {
                        canvas.drawPath(strokePen, fillPath);
                    } finally {
                        if (strokePen != null) {
                            strokePen.dispose();
                        }
                    }
                    // Stores the slice geometry on the point: the centre, the outer radius (half
                    // the outer rectangle), the inner radius, and the start and end angles.
                    point.setBounds(new RectangleF2(innerRect.getX() + (innerRect.getWidth() / 2.0f), innerRect.getY() + (innerRect.getHeight() / 2.0f), innerRect.getWidth() / 2.0f, innerRect.getHeight() / 2.0f));
                    point.setBaseline(segmentRect.getWidth() / 2.0f);
                    point.setLeftMargin((float) cumAngle);
                    point.setTopMargin((float) (cumAngle + sweep));
                    cumAngle += sweep;
                }
            }
            // The next series is drawn one ring further out, so the rectangle grows by ringWidth
            // on every side in step with innerRadius.
            innerRadius += ringWidth;
            ringRect.setX(ringRect.getX() - ((float) ringWidth));
            ringRect.setY(ringRect.getY() - ((float) ringWidth));
            ringRect.setWidth(ringRect.getWidth() + (2.0f * ((float) ringWidth)));
            ringRect.setHeight(ringRect.getHeight() + (2.0f * ((float) ringWidth)));
        }
        float maxLabelWidth = 0.0f;
        if (chart.getSecondaryTextFrame().isEnabled()) {
            // With the secondary frame enabled, labels may be as wide as the chart diameter.
            // Otherwise they are limited to a fifth of the chart's first value.
            maxLabelWidth = (float) (2.0d * rawAngle2);
        } else {
            maxLabelWidth = chart.getFirstValue() * 0.2f;
        }
        float maxLabelHeight = chart.getSecondValue();
        for (int j2 = 0; j2 < worksheets.size(); j2++) {
            Worksheet worksheet2 = (Worksheet) worksheets.get(j2);
            int seriesIndex2 = worksheet2.getIndex6();
            DataPointList points2 = worksheet2.getShapes();
            double cumAngle2 = (float) rotation - 90.0f;
            double drawnSum2 = 0.0d;
            double sum = 0.0d;
            for (int k3 = 0; k3 < points2.getCount(); k3++) {
                sum += Math.abs(points2.getItem(k3).getValue());
            }
            for (int k4 = 0; k4 < points2.getCount(); k4++) {
                ShapeNode3 parent = points2.getPoint(k4);
                TextFormatState effect = parent.getEffect();
                // A series whose values are all zero gives 0 rather than dividing by zero.
                double pct = sum == 0.0d ? 0.0d : Math.abs(parent.getValue()) / sum;
                TextSize extents = measureLabel(canvas, chart.getChildPanels(), seriesIndex2, k4, pct, maxLabelWidth, maxLabelHeight, 0.0d);
                double sweep2 = computeAngle(points2.getItem(k4).getValue(), sum);
                if (j2 == worksheets.size() - 1) {
                    double explodeAng2 = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                    double radius2 = rawAngle2 * points2.getItem(k4).getExplosion() / 100.0d;
                    double offsetX2 = radius2 * Math.cos(explodeAng2);
                    double offsetY2 = radius2 * Math.sin(explodeAng2);
                    ringX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX2;
                    ringY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY2;
                }
                double hfRadAngle = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                // The label sits at the middle of its ring. With a hole of 50 and ring width 25,
                // series 1 is placed at radius 50 + 25 + 12.5 = 87.5.
                double initialRadius = holeRadius + (j2 * ringWidth) + (ringWidth / 2.0d);
                double hfRad = initialRadius * Math.cos(hfRadAngle);
                double hfEd = initialRadius * Math.sin(hfRadAngle);
                // Manually positioned labels are moved by their own angle and distance.
                if (effect.getLineSpacing() == 9) {
                    if (!effect.getContextInternal().isXEmpty()) {
                        double rotation2 = effect.getContextInternal().getX() * 3.141592653589793d / 180.0d;
                        // The X offset is in degrees and is subtracted from the angle. The
                        // remainder keeps the result between -2*pi and 2*pi.
                        hfRadAngle = (hfRadAngle - rotation2) % 6.283185307179586d;
                    }
                    if (!effect.getContextInternal().isYEmpty()) {
                        // The Y offset scales the radius by Y/500 of itself. For example, Y 50
                        // moves the label 10% further out.
                        initialRadius += initialRadius * effect.getContextInternal().getY() / 500.0d;
                    }
                    hfRad = initialRadius * Math.cos(hfRadAngle);
                    hfEd = initialRadius * Math.sin(hfRadAngle);
                }
                // The label box is centred on the computed point.
                double left = (ringX + hfRad) - (extents.getWidth() / 2.0f);
                double top = (ringY - hfEd) - (extents.getHeight() / 2.0f);
                layoutLabel(canvas, chart, seriesIndex2, k4, pct, new RectangleF2((float) left, (float) top, extents.getWidth(), extents.getHeight()), 0.0d);
                cumAngle2 += sweep2;
            }
        }
    }

    /**
     * Same ring drawing and label placement as the pie variant, except the outer radius is shrunk
     * so that exploded slices still fit inside the bounds. The list must not be empty.
     */
    private static void drawDoughnutSeriesRing(DrawingCanvas canvas, ShapeNode seriesContext, Rectangle2 outBounds, List worksheets) throws Exception {
        Worksheet firstSeries = (Worksheet) worksheets.get(0);
        int rotation = firstSeries.getFirstSliceAngle();
        int holeSizePercent = firstSeries.getHoleSize();
        // The outer radius leaves room for the explosion of the slices.
        double outerRadius = ((double) (outBounds.getWidth())) / 2.0d / (1.0f + firstSeries.getExplosion() / 100.0f);
        // Example: width 240 and explosion 20 give an outer radius of 100, so a slice exploded by
        // 20% of that reaches 120, the edge of the bounds.
        double holeRadius = outerRadius * holeSizePercent / 100.0d;
        double ringWidth = (outerRadius - holeRadius) / worksheets.size();
        double ctrX = ((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d);
        double ctrY = ((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d);
        double innerRadius = holeRadius;
        // Starts as a square of side 2 * holeRadius around the centre, which is the inner edge of
        // the first ring.
        RectangleF2 ellipseRect = RectangleF2.getEmpty();
        ellipseRect.setX((float) (ctrX - innerRadius));
        ellipseRect.setY((float) (ctrY - innerRadius));
        ellipseRect.setWidth((float) (2.0d * innerRadius));
        ellipseRect.setHeight((float) (2.0d * innerRadius));
        for (int j = 0; j < worksheets.size(); j++) {
            Worksheet worksheet = (Worksheet) worksheets.get(j);
            worksheet.getIndex6();
            double total = 0.0d;
            DataPointList points = worksheet.getShapes();
            for (int k = 0; k < points.getCount(); k++) {
                total += Math.abs(points.getItem(k).getValue());
            }
            double cumAngle = (float) rotation - 90.0f;
            double sum = 0.0d;
            for (int k2 = 0; k2 < points.getCount(); k2++) {
                ShapeNode3 point = points.getPoint(k2);
                if (points.getItem(k2).getValue() != 0.0d) {
                    double sweep = computeAngle(points.getItem(k2).getValue(), total);
                    if (sweep == 0.0d) {
                        sweep = 0.001d;
                    }
                    // The outermost ring is shifted by the explosion of its point.
                    if (j == worksheets.size() - 1) {
                        double explodeAng = (360.0d - cumAngle - sweep / 2.0d) * 3.141592653589793d / 180.0d;
                        double explodeRadius = outerRadius * point.getExplosion() / 100.0d;
                        double offsetX = explodeRadius * Math.cos(explodeAng);
                        double offsetY = explodeRadius * Math.sin(explodeAng);
                        ctrX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX;
                        ctrY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY;
                        ellipseRect.setX((float) (ctrX - innerRadius));
                        ellipseRect.setY((float) (ctrY - innerRadius));
                        ellipseRect.setWidth((float) (2.0d * innerRadius));
                        ellipseRect.setHeight((float) (2.0d * innerRadius));
                    }
                    PathBuilder fillPath = new PathBuilder();
                    RectangleF2 segmentRect = MathUtil.cloneRect(ellipseRect);
                    fillPath.addArc(segmentRect, (float) cumAngle, (float) sweep);
                    double angleRad = (360.0d - cumAngle - sweep) * 3.141592653589793d / 180.0d;
                    PointF2 startPt = new PointF2((float) (ctrX + (innerRadius * Math.cos(angleRad))), (float) (ctrY - (innerRadius * Math.sin(angleRad))));
                    PointF2 endPt = new PointF2((float) (ctrX + ((innerRadius + ringWidth) * Math.cos(angleRad))), (float) (ctrY - ((innerRadius + ringWidth) * Math.sin(angleRad))));
                    fillPath.addLine(startPt, endPt);
                    RectangleF2 innerRect = MathUtil.cloneRect(ellipseRect);
                    innerRect.setX(innerRect.getX() - ((float) ringWidth));
                    innerRect.setY(innerRect.getY() - ((float) ringWidth));
                    innerRect.setWidth(innerRect.getWidth() + (2.0f * ((float) ringWidth)));
                    innerRect.setHeight(innerRect.getHeight() + (2.0f * ((float) ringWidth)));
                    fillPath.addArc(innerRect, (float) (cumAngle + sweep), -((float) sweep));
                    double startAngleRad = (360.0d - cumAngle) * 3.141592653589793d / 180.0d;
                    PointF2 startPt2 = new PointF2((float) (ctrX + (innerRadius * Math.cos(startAngleRad))), (float) (ctrY - (innerRadius * Math.sin(startAngleRad))));
                    PointF2 endPt2 = new PointF2((float) (ctrX + ((innerRadius + ringWidth) * Math.cos(startAngleRad))), (float) (ctrY - ((innerRadius + ringWidth) * Math.sin(startAngleRad))));
                    fillPath.addLine(endPt2, startPt2);
                    fillPath.closeFigure();
                    RectangleF2 fillRect = BitmapDecoder.getBounds(fillPath);
                    Brush2 brush = SurfaceFactory.createSurface(point.getText(), fillRect);
                    try {
                        canvas.fillPath(brush, fillPath);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    GraphicsState2 strokePen = ShapeDrawer2.createDashPen(point.getFill2());
                    try {
                        canvas.drawPath(strokePen, fillPath);
                    } finally {
                        if (strokePen != null) {
                            strokePen.dispose();
                        }
                    }
                    point.setBounds(new RectangleF2(innerRect.getX() + (innerRect.getWidth() / 2.0f), innerRect.getY() + (innerRect.getHeight() / 2.0f), innerRect.getWidth() / 2.0f, innerRect.getHeight() / 2.0f));
                    point.setBaseline(segmentRect.getWidth() / 2.0f);
                    point.setLeftMargin((float) cumAngle);
                    point.setTopMargin((float) (cumAngle + sweep));
                    cumAngle += sweep;
                }
            }
            innerRadius += ringWidth;
            ellipseRect.setX(ellipseRect.getX() - ((float) ringWidth));
            ellipseRect.setY(ellipseRect.getY() - ((float) ringWidth));
            ellipseRect.setWidth(ellipseRect.getWidth() + (2.0f * ((float) ringWidth)));
            ellipseRect.setHeight(ellipseRect.getHeight() + (2.0f * ((float) ringWidth)));
        }
        // The centre is reset here, because the drawing loop may have left it shifted by the last
        // exploded slice.
        double doughnutX = ((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d);
        double doughnutY = ((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d);
        float maxLabelWidth = 0.0f;
        if (seriesContext.getSecondaryTextFrame().isEnabled()) {
            // After the loop, innerRadius has grown by ringWidth once per series, so it equals the
            // outer radius and the cap is the chart diameter.
            maxLabelWidth = (float) (2.0d * innerRadius);
        } else {
            maxLabelWidth = seriesContext.getFirstValue() * 0.2f;
        }
        float maxLabelHeight = seriesContext.getSecondValue();
        for (int j2 = 0; j2 < worksheets.size(); j2++) {
            Worksheet worksheet2 = (Worksheet) worksheets.get(j2);
            int seriesIndex2 = worksheet2.getIndex6();
            DataPointList points2 = worksheet2.getShapes();
            double cumAngle2 = (float) rotation - 90.0f;
            double drawnSum2 = 0.0d;
            double sum2 = 0.0d;
            for (int k3 = 0; k3 < points2.getCount(); k3++) {
                sum2 += Math.abs(points2.getItem(k3).getValue());
            }
            for (int k4 = 0; k4 < points2.getCount(); k4++) {
                ShapeNode3 dataPoint = points2.getPoint(k4);
                TextFormatState effect = dataPoint.getEffect();
                double pct = sum2 == 0.0d ? 0.0d : Math.abs(dataPoint.getValue()) / sum2;
                TextSize extents = measureLabel(canvas, seriesContext.getChildPanels(), seriesIndex2, k4, pct, maxLabelWidth, maxLabelHeight, 0.0d);
                double sweep2 = computeAngle(points2.getItem(k4).getValue(), sum2);
                if (j2 == worksheets.size() - 1) {
                    double explodeAng2 = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                    double explodeRadius2 = outerRadius * points2.getItem(k4).getExplosion() / 100.0d;
                    double offsetX2 = explodeRadius2 * Math.cos(explodeAng2);
                    double offsetY2 = explodeRadius2 * Math.sin(explodeAng2);
                    doughnutX = (((double) (outBounds.getX())) + (((double) (outBounds.getWidth())) / 2.0d)) + offsetX2;
                    doughnutY = (((double) (outBounds.getY())) + (((double) (outBounds.getHeight())) / 2.0d)) - offsetY2;
                }
                double initialRadius = holeRadius + (j2 * ringWidth) + (ringWidth / 2.0d);
                double hfRadAngle = (360.0d - cumAngle2 - sweep2 / 2.0d) * 3.141592653589793d / 180.0d;
                double hfRad = initialRadius * Math.cos(hfRadAngle);
                double hfEd = initialRadius * Math.sin(hfRadAngle);
                // Manually positioned labels are moved by their own angle and distance.
                if (effect.getLineSpacing() == 9) {
                    if (!effect.getContextInternal().isXEmpty()) {
                        double rotation2 = effect.getContextInternal().getX() * 3.141592653589793d / 180.0d;
                        hfRadAngle = (hfRadAngle - rotation2) % 6.283185307179586d;
                    }
                    if (!effect.getContextInternal().isYEmpty()) {
                        initialRadius += initialRadius * effect.getContextInternal().getY() / 500.0d;
                    }
                    hfRad = initialRadius * Math.cos(hfRadAngle);
                    hfEd = initialRadius * Math.sin(hfRadAngle);
                }
                double left = (doughnutX + hfRad) - (extents.getWidth() / 2.0f);
                double top = (doughnutY - hfEd) - (extents.getHeight() / 2.0f);
                layoutLabel(canvas, seriesContext, seriesIndex2, k4, pct, new RectangleF2((float) left, (float) top, extents.getWidth(), extents.getHeight()), 0.0d);
                cumAngle2 += sweep2;
            }
        }
    }

    /**
     * Fits the pie inside bounds[0] and then reduces label overlap. bounds[0] is changed in place,
     * so the caller sees the shrunk plot area.
     */
    static void layoutPieSeries(DrawingCanvas canvas, ShapeNode series, Rectangle2[] bounds, Worksheet worksheet) throws Exception {
        layoutAtBounds(canvas, series, bounds[0], worksheet);
        if (worksheet.getDocument().getSecondaryTextFrame().isEnabled()) {
            float maxXOffset = 0.0f;
            float measureLabelMargin = measureLabelMargin(bounds[0], worksheet);
            // The label margin is capped at 30% of the width. For a width of 400, at most 120 is
            // taken from each side.
            if (measureLabelMargin > 0.3f * bounds[0].getWidth()) {
                measureLabelMargin = bounds[0].getWidth() * 0.3f;
            }
            RectangleF2 innerRect = new RectangleF2();
            innerRect.setX(bounds[0].getX() + measureLabelMargin);
            innerRect.setWidth(bounds[0].getWidth() - 2.0f * measureLabelMargin);
            innerRect.setY(bounds[0].getY() + measureLabelMargin);
            innerRect.setHeight(bounds[0].getHeight() - 2.0f * measureLabelMargin);
            layoutLabels(canvas, series, innerRect, worksheet);
            // Overlaps are found while the labels are laid out around the inset rectangle. Their
            // labels are left out of the overflow measurement below.
            ArrayList overlapGroupsInRect = findOverlapGroupsInRect(worksheet, bounds[0]);
            // The chart is laid out again at full bounds before measuring how far the labels reach
            // outside them.
            layoutAtBounds(canvas, series, bounds[0], worksheet);
            // Collect how far the labels that do not overlap reach outside the bounds.
            for (int k = 0; k < worksheet.getShapes().getCount(); k++) {
                boolean isExcluded = false;
                for (int k2 = 0; k2 < overlapGroupsInRect.size(); k2++) {
                    ArrayList element = (ArrayList) overlapGroupsInRect.get(k2);
                    for (int i = 0; i < element.size(); i++) {
                        if (((Integer) element.get(i)).intValue() == k) {
                            isExcluded = true;
                            break;
                        }
                    }
                    if (isExcluded) {
                        break;
                    }
                }
                if (!isExcluded) {
                    TextFormatState textBody = worksheet.getShapes().getPoint(k).getEffect();
                    // Labels with style 0 or 4 are measured by their end point, and style 9 by its
                    // start point. Any other style does not count.
                    if (textBody.getLineSpacing() != 0 && textBody.getLineSpacing() != 4) {
                        if (textBody.getLineSpacing() == 9) {
                            // The running maximum is passed as a one-element array so that
                            // measureOverflow can write it back.
                            float[] offsetHolder = {maxXOffset};
                            measureOverflow(bounds[0], textBody.startPoint, offsetHolder);
                            maxXOffset = offsetHolder[0];
                        }
                    } else {
                        float[] offsetHolder2 = {maxXOffset};
                        measureOverflow(bounds[0], textBody.endPoint, offsetHolder2);
                        maxXOffset = offsetHolder2[0];
                    }
                }
            }
            // This is the same 30% cap as the label margin.
            if (maxXOffset > 0.3f * ((float) bounds[0].getWidth())) {
                maxXOffset = ((float) bounds[0].getWidth()) * 0.3f;
            }
            // The bounds shrink by the overflow on all four sides, truncated to whole units. Width
            // 400 with an overflow of 50 becomes x + 50 and width 300.
            bounds[0].setX(bounds[0].getX() + ((int) maxXOffset));
            bounds[0].setWidth(bounds[0].getWidth() - ((int) (2.0f * maxXOffset)));
            bounds[0].setY(bounds[0].getY() + ((int) maxXOffset));
            bounds[0].setHeight(bounds[0].getHeight() - ((int) (2.0f * maxXOffset)));
        }
        layoutAtBounds(canvas, series, bounds[0], worksheet);
        // Half the bounds width is passed as the pie radius.
        initLeaderLines(worksheet, ((float) bounds[0].getWidth()) / 2.0f);
        ArrayList overlapGroups = findOverlapGroupsInRect(worksheet, bounds[0]);
        // Re-place overlapping labels for at most ten passes.
        for (int i2 = 0; i2 < 10; i2++) {
            if (overlapGroups.size() > 0) {
                updateLeaderLines(worksheet, ((float) bounds[0].getWidth()) / 2.0f, overlapGroups);
                // This deep copy keeps the groups as they were found, so resetLeaderLines gets
                // them unchanged even if layoutLeaderGroups alters the lists it is given.
                ArrayList groupsCopy = new ArrayList();
                for (int k3 = 0; k3 < overlapGroups.size(); k3++) {
                    ArrayList group = (ArrayList) overlapGroups.get(k3);
                    ArrayList groupCopy = new ArrayList();
                    for (int i3 = 0; i3 < group.size(); i3++) {
                        ListUtils.add(groupCopy, group.get(i3));
                    }
                    ListUtils.add(groupsCopy, (Object) groupCopy);
                }
                ArrayList placedLabels = new ArrayList();
                layoutLeaderGroups(worksheet, overlapGroups, bounds[0], bounds[0], placedLabels);
                resetLeaderLines(worksheet, ((float) bounds[0].getWidth()) / 2.0f, groupsCopy, placedLabels);
                overlapGroups = findOverlapGroupsInRect(worksheet, bounds[0]);
                int labelCount = 0;
                for (int i4 = 0; i4 < overlapGroups.size(); i4++) {
                    labelCount += ((ArrayList) overlapGroups.get(i4)).size();
                }
                // The loop stops once every label still in an overlap group was placed in this
                // pass. It also stops as soon as no overlaps are left.
                if (placedLabels.size() == labelCount) {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Converts the integer rectangle to a float one for computeTotalOffset.
     */
    static float measureLabelMargin(Rectangle2 rect, Worksheet worksheet) {
        return computeTotalOffset(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), worksheet);
    }
}
