package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.chart.core.shapes.drawing.system.util.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

import java.util.ArrayList;

final class PieLabelLayout2 {
  private static float labelRadiusRatio = 0.6f;
  private static float epsilon = 0.05f;

  // Draws a pie-of-pie chart: the main pie, the secondary pie made of the split-off points,
  // the connector lines between the two pies and the data labels of all slices.
  private static void drawPie(DrawingCanvas canvas, ShapeNode node, Rectangle2 rect, ChartContext2 context) throws Exception {
        ShapeNode shapeNode = node;
        ChartContext2 ctx = context;
        final int leftCenter = shapeNode.getLayerIndex();
        final int rightCenter = shapeNode.getOrderIndex();
        shapeNode.getNestingLevel();
        final ShapeNode3 plotArea = ctx.getRenderer();
        final int centerLeftX = rect.getX() + leftCenter;
        final int centerLeftY = rect.getY() + rect.getHeight() / 2;
        final int centerRightX = rect.getX() + rect.getWidth() - rightCenter;
        final int centerRightY = rect.getY() + rect.getHeight() / 2;
        shapeNode.getChildPanels();
        int seriesIndex = ctx.getIndex6();
        final DataPointList pointsCount = ctx.getShapes();
        int count = pointsCount.getCount();
        final ArrayList<Double> firstDoughnutValues = new ArrayList<Double>();
        final ArrayList<Double> secondDoughnutValues = new ArrayList<Double>();
        final ArrayList<ShapeNode3> firstDoughnutPoint = new ArrayList<ShapeNode3>();
        final ArrayList<ShapeNode3> secondDoughnutShapePoint = new ArrayList<ShapeNode3>();
        double firstDeughnutTotal = 0.0D;
        double secondDoughnutTotal = 0.0D;
        double total = 0.0D;
        for(int m = 0; m < count; m++)
            total += Math.abs(pointsCount.getDataPoint(m).getValue());
        // Chooses how points are split between the pies. 4 takes the indexes listed in
        // getPointArray. 3 splits off points whose percentage of the total is below
        // getScaleFactor, and 2 those whose value is below it. 1 takes the last getScaleFactor
        // points, and anything else the last third.
        if(ctx.getColumnSpan() == 4) {
            for(int i = 0; i < count; i++) {
                int ii = 0;
                // Scans the index list for i. A match moves the point to the second pie and breaks
                // with ii below the length, so the check below adds the point to the first pie
                // only when no entry matched or the list is null or empty.
                while(ctx.getPointArray() != null && ii < ctx.getPointArray().length) {
                    if(i != ctx.getPointArray()[ii]) {
                        ii++;
                        continue;
                    }
                    pointsCount.getSeriesPoint(i).selected = true;
                    ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(i));
                    ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                    secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                    break;
                }
                if(ctx.getPointArray() == null || ctx.getPointArray().length == 0 || ii == ctx.getPointArray().length) {
                    ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(i));
                    ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                    firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                }
            }
        } else if(ctx.getColumnSpan() == 3) {
            for(int i = 0; i < count; i++) {
                // Uses the signed value, so negative points always fall below a non-negative
                // threshold. When total is 0 the ratio is NaN, the comparison fails and every
                // point goes to the second pie.
                if(((pointsCount.getDataPoint(i).getValue() / total) * 100D) >= ctx.getScaleFactor()) {
                    ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(i));
                    ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                    firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                } else {
                    pointsCount.getSeriesPoint(i).selected = true;
                    ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(i));
                    ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                    secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                }
            }
        } else if(ctx.getColumnSpan() == 2) {
            for(int i = 0; i < count; i++) {
                // Compares the signed value, while the stored values and totals use absolute
                // values.
                if(pointsCount.getDataPoint(i).getValue() >= ctx.getScaleFactor()) {
                    ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(i));
                    ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                    firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                } else {
                    pointsCount.getSeriesPoint(i).selected = true;
                    ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(i));
                    ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(i).getValue()));
                    secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(i).getValue());
                }
            }
        } else {
            int percentage;
            if(ctx.getColumnSpan() == 1) {
                percentage = (int)ctx.getScaleFactor();
                // A count larger than the number of points is capped, so at most every point moves
                // to the second pie.
                if(percentage > count)
                    percentage = count;
            } else {
                // One third of the points, rounded. For example, 9 points split off the last 3.
                percentage = MathHelper.round((double)(count / 3.0F));
            }
            for(int y = 0; y < count; y++) {
                // Points keep series order, and the last percentage points form the second pie.
                if(y < count - percentage) {
                    ListUtils.add(firstDoughnutPoint, pointsCount.getDataPoint(y));
                    ListUtils.add(firstDoughnutValues, Math.abs(pointsCount.getDataPoint(y).getValue()));
                    firstDeughnutTotal += Math.abs(pointsCount.getDataPoint(y).getValue());
                } else {
                    pointsCount.getSeriesPoint(y).selected = true;
                    ListUtils.add(secondDoughnutShapePoint, pointsCount.getDataPoint(y));
                    ListUtils.add(secondDoughnutValues, Math.abs(pointsCount.getDataPoint(y).getValue()));
                    secondDoughnutTotal += Math.abs(pointsCount.getDataPoint(y).getValue());
                }
            }
        }
        // Index 0 of the first pie is always the aggregate slice that stands for the whole second
        // pie. Its value is the second pie's total, or 0 when nothing was split off, and its point
        // is the renderer node. Every later get(0) depends on this entry existing.
        if(secondDoughnutValues.size() == 0) {
            firstDoughnutValues.add(0, 0.0);
            firstDoughnutPoint.add(0, plotArea);
        } else {
            firstDoughnutValues.add(0, secondDoughnutTotal);
            // Adding the aggregate back makes the first-pie total equal to the sum of all absolute
            // values, the same as total, so first-pie angles and label shares use one base.
            firstDeughnutTotal += secondDoughnutTotal;
            firstDoughnutPoint.add(0, plotArea);
        }
        double startAngle = 0D;
        // Centers the aggregate slice on angle 0 by starting at minus half its own sweep. An
        // aggregate of 25% sweeps 90 degrees, from -45 to +45.
        startAngle = firstDeughnutTotal == 0 ? 0 : -Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
        // With only the aggregate entry there is nothing to center, so drawing starts at 0.
        if(firstDoughnutValues.size() == 1)
            startAngle = 0;
        double sweepAngle;
        double explosionRadius = 0D;
        // Radius of the first pie is its center offset shrunk by the hole percentage. leftCenter
        // 120 with a hole of 50 gives 120 / 1.5 = 80.
        double outerRadius = (double)leftCenter / (double)(1 + ctx.getDonutHolePercent() / 100F);
        RectangleF2 outerRectangle = new RectangleF2((float)(centerLeftX - outerRadius), (float)(centerLeftY - outerRadius), (float)(2D * outerRadius), (float)(2D * outerRadius));
        double extraSweep = -startAngle;
        for(int q = 0; q < firstDoughnutValues.size(); q++) {
            if(firstDoughnutValues.get(q) != 0.0D) {
                if(q == 0) {
                    // The aggregate slice's brush is built from the renderer node's text color, so
                    // the color must be set here before that slice is filled.
                    ArgbColor rangeColor = node.selectPen(ctx.isLocationLocked()).withAlpha(count);
                    if(plotArea != null)
                        plotArea.getText().setColor(rangeColor);
                }
                ShapeNode3 shapePoint = firstDoughnutPoint.get(q);
                double angle = computeAngle(firstDoughnutValues.get(q), firstDeughnutTotal);
                // A zero sweep is replaced by 0.001 degree so the slice still gets a path, bounds
                // and an angular range.
                if(angle == 0)
                    angle = 0.001;
                PointF2 explosionEndPoint = new PointF2(centerLeftX, centerLeftY);
                GraphicsState aState = null;
                // For an exploded slice the canvas state is saved and then restored after the
                // fill. The point from findLabelPosition becomes the origin stored in the slice's
                // bounds.
                if(shapePoint.getExplosion() > 0F) {
                    aState = canvas.saveState();
                    PointF2 end = findLabelPosition(shapePoint, outerRectangle, startAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                    explosionEndPoint = end;
                }
                PathBuilder pathBuilder = new PathBuilder();
                pathBuilder.addPie(outerRectangle.getX(), outerRectangle.getY(), outerRectangle.getWidth(), outerRectangle.getHeight(), (float)startAngle, (float)angle);
                RectangleF2 r = sectorBounds(outerRectangle, (float)startAngle, (float)angle);
                Brush2 shapePointBrush = SurfaceFactory.createSurface(shapePoint.getText(), r);
                canvas.fillPath(shapePointBrush, pathBuilder);
                if(shapePointBrush != null) {
                    shapePointBrush.release();
                }
                if(shapePoint.getExplosion() > 0F)
                    canvas.restoreState(aState);
                // Records the slice's origin, the pie radius as width and height, and its start
                // and end angles in the left and top margins.
                shapePoint.setBounds(new RectangleF2(explosionEndPoint.getX(), explosionEndPoint.getY(), (outerRectangle.getWidth() / 2F), (outerRectangle.getHeight() / 2F)));
                shapePoint.setLeftMargin((float)startAngle);
                shapePoint.setTopMargin((float)(startAngle + angle));
                startAngle += angle;
                // extraSweep always equals minus startAngle here, since both move by the same
                // angle. findLabelPosition receives both forms.
                extraSweep -= angle;
            }
        }
        sweepAngle = 0D;
        // Must match the fill pass's start angle so the outlines lie exactly on the fills. All
        // fills are drawn before any outline, so a later fill cannot cover an earlier slice's
        // edge.
        sweepAngle = firstDeughnutTotal == 0 ? 0 : -Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
        if(firstDoughnutValues.size() == 1)
            sweepAngle = 0;
        extraSweep = -sweepAngle;
        for(int q = 0; q < firstDoughnutValues.size(); q++) {
            if(firstDoughnutValues.get(q) != 0.0D) {
                ShapeNode3 shapePoint = firstDoughnutPoint.get(q);
                GraphicsState2 strokePen = ShapeDrawer2.createPen(shapePoint.getFill2());
                double angle = computeAngle(firstDoughnutValues.get(q).doubleValue(), firstDeughnutTotal);
                if(angle == 0)
                    angle = 0.001;
                GraphicsState aState = null;
                if(shapePoint.getExplosion() > 0F) {
                    aState = canvas.saveState();
                    findLabelPosition(shapePoint, outerRectangle, sweepAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                }
                PathBuilder pathBuilder = new PathBuilder();
                // A slice that covers the whole circle is stroked as an arc, so no radius line
                // from the center is drawn.
                if(angle == 360)
                    pathBuilder.addArc(outerRectangle, (float)sweepAngle, (float)angle);
                else
                    pathBuilder.addPie(outerRectangle.getX(), outerRectangle.getY(), outerRectangle.getWidth(), outerRectangle.getHeight(), (float)sweepAngle, (float)angle);
                canvas.strokePath(strokePen, pathBuilder);
                if(shapePoint.getExplosion() > 0F)
                    canvas.restoreState(aState);
                if(strokePen != null) {
                    strokePen.dispose();
                }
                sweepAngle += angle;
                extraSweep -= angle;
            }
        }
        sweepAngle = 0D;
        // The second pie starts at plus half of the aggregate sweep, the opposite sign to the
        // first pie. With an aggregate of 90 degrees it starts at 45.
        sweepAngle = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
        if(firstDoughnutValues.size() == 1)
            sweepAngle = 0;
        double secondDoughnutRadius = (double)rightCenter / (double)(1 + ctx.getDonutHolePercent() / 100F);
        RectangleF2 secondRectangle = new RectangleF2((float)(centerRightX - secondDoughnutRadius), (float)(centerRightY - secondDoughnutRadius), (float)(2D * secondDoughnutRadius), (float)(2D * secondDoughnutRadius));
        extraSweep = -sweepAngle;
        for(int q = 0; q < secondDoughnutValues.size(); q++) {
            if(secondDoughnutValues.get(q) != 0.0D) {
                PointF2 explosionEndPoint = null;
                GraphicsState aState = null;
                ShapeNode3 shapePoint = secondDoughnutShapePoint.get(q);
                // Second-pie angles are shares of the second pie's own total, so its slices fill a
                // full 360 degrees.
                double angle = computeAngle(secondDoughnutValues.get(q), secondDoughnutTotal);
                if(angle == 0)
                    angle = 0.001;
                explosionEndPoint = new PointF2(centerRightX, centerRightY);
                if(shapePoint.getExplosion() > 0F) {
                    aState = canvas.saveState();
                    PointF2 end = findLabelPosition(shapePoint, secondRectangle, sweepAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                    explosionEndPoint = end;
                }
                PathBuilder pathBuilder = new PathBuilder();
                pathBuilder.addPie(secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight(), (float)sweepAngle, (float)angle);
                RectangleF2 r = sectorBounds(secondRectangle, (float)sweepAngle, (float)angle);
                Brush2 b = null;
                try {
                    b = SurfaceFactory.createSurface(shapePoint.getText(), r);
                    canvas.fillPath(b, pathBuilder);
                } finally {
                    if(b != null)
                        b.dispose();
                }
                if(shapePoint.getExplosion() > 0F)
                    canvas.restoreState(aState);
                shapePoint.setBounds(new RectangleF2(explosionEndPoint.getX(), explosionEndPoint.getY(), secondRectangle.getWidth() / 2F, secondRectangle.getHeight() / 2F));
                shapePoint.setLeftMargin((float)sweepAngle);
                shapePoint.setTopMargin((float)(sweepAngle + angle));
                sweepAngle += angle;
                extraSweep -= angle;
            }
        }
        sweepAngle = 0D;
        sweepAngle = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 360D / 2;
        if(firstDoughnutValues.size() == 1)
            sweepAngle = 0;
        extraSweep = -sweepAngle;
        // Start and sweep in degrees of each second-pie slice, used by findSectorIndex to find
        // which slice a connector meets. Slots of zero-value slices stay 0.
        double[] startx = new double[secondDoughnutValues.size()];
        double[] sweepEnd = new double[secondDoughnutValues.size()];
        for(int q = 0; q < secondDoughnutValues.size(); q++) {
            if(secondDoughnutValues.get(q) != 0.0D) {
                ShapeNode3 shapePoint = secondDoughnutShapePoint.get(q);
                GraphicsState aState = null;
                double angle = 0D;
                GraphicsState2 strokePen = ShapeDrawer2.createPen(shapePoint.getFill2());
                try {
                    angle = computeAngle(secondDoughnutValues.get(q).doubleValue(), secondDoughnutTotal);
                    if(angle == 0)
                        angle = 0.001;
                    if(shapePoint.getExplosion() > 0F) {
                        aState = canvas.saveState();
                        findLabelPosition(shapePoint, secondRectangle, sweepAngle, (float)(angle == 0 ? 0.01 : angle), extraSweep);
                    }
                    PathBuilder pathBuilder = new PathBuilder();
                    if(angle == 360)
                        pathBuilder.addArc(secondRectangle, (float)sweepAngle, (float)angle);
                    else
                        pathBuilder.addPie(secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight(), (float)sweepAngle, (float)angle);
                    canvas.strokePath(strokePen, pathBuilder);
                    if(shapePoint.getExplosion() > 0F)
                        canvas.restoreState(aState);
                } finally {
                    if(strokePen != null) {
                        strokePen.release();
                    }
                }
                // Stored only for drawn slices, so findSectorIndex sees the same ranges as the
                // outlines.
                startx[q] = sweepAngle;
                sweepEnd[q] = angle;
                sweepAngle += angle;
                extraSweep -= angle;
            }
        }
        // With nothing split off, a dark gray rectangle with a black border of width 3 fills the
        // second pie's area instead.
        if(secondDoughnutValues.size() == 0) {
            canvas.fillRectangle(new SolidBrush2(ArgbColor.fromRgb(64, 64, 64)), secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight());
            canvas.strokeRectangle(new GraphicsState2(ArgbColor.fromRgb(0, 0, 0), 3F), secondRectangle.getX(), secondRectangle.getY(), secondRectangle.getWidth(), secondRectangle.getHeight());
        }
        if(ctx.isAutoSpacing() == true) {
            if(firstDeughnutTotal != 0 && secondDoughnutValues.size() > 0) {
                if(Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 2 * Math.PI > Math.PI) {
                    // With the aggregate wider than 180 degrees the connectors follow the outer
                    // common tangents of the two circles, at acos((r1 - r2) / d) from the line of
                    // centers. For example r1 = 80, rightCenter = 40 and d = 240 give acos(1/6),
                    // about 80.4 degrees. acos gives NaN when the radius difference exceeds d.
                    double firstPointLine = Math.acos((outerRadius - rightCenter) / (centerRightX - centerLeftX));
                    // The p points take the upper tangent (y minus sine) and the n points the
                    // lower one, on both circles.
                    PointF2 p1 = new PointF2((float)(centerLeftX + outerRadius * Math.cos(firstPointLine)), (float)(centerLeftY - outerRadius * Math.sin(firstPointLine)));
                    PointF2 p2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(firstPointLine)), (float)(centerRightY - secondDoughnutRadius * Math.sin(firstPointLine)));
                    PointF2 n1 = new PointF2((float)(centerLeftX + outerRadius * Math.cos(-firstPointLine)), (float)(centerLeftY - outerRadius * Math.sin(-firstPointLine)));
                    PointF2 n2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(-firstPointLine)), (float)(centerRightY - secondDoughnutRadius * Math.sin(-firstPointLine)));
                    // An exploded aggregate slice shifts the first-pie ends only along x, by that
                    // percentage of the outer radius. Explosion 10 on radius 80 moves them by 8.
                    if(plotArea.getExplosion() > 0) {
                        float explosionOffset = (float)(outerRadius * plotArea.getExplosion() / 100.0);
                        p1.setX(p1.getX() + explosionOffset);
                        n1.setX(n1.getX() + explosionOffset);
                    }
                    // The second-pie end of a connector moves with the explosion of the slice
                    // found at that angle, along the slice's mid-angle.
                    int secondIndex = findSectorIndex(startx, sweepEnd, firstPointLine * 180 / Math.PI);
                    // Maps a second-pie slice back to its series index by placing it after the
                    // first-pie points (size minus one skips the aggregate slice at index 0). This
                    // relies on the split-off points being the last points of the series, as they
                    // are when the last N points are split off.
                    ShapeNode3 shape2 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex);
                    if(shape2.getExplosion() > 0) {
                        float explosionOffset = (float)(secondDoughnutRadius * shape2.getExplosion() / 100.0);
                        // Mid-angle of the slice, mirrored as 360 minus (start + half sweep) and
                        // converted to radians. A start of 30 and a sweep of 60 give 300 degrees.
                        // The sine is subtracted below because y is subtracted throughout.
                        double angt = ((360.0 - (double)startx[secondIndex] - (double)((double)sweepEnd[secondIndex] / 2)) * Math.PI / 180) % (2 * Math.PI);
                        n2.setX(n2.getX() + (float)(explosionOffset * Math.cos(angt)));
                        n2.setY(n2.getY() - (float)(explosionOffset * Math.sin(angt)));
                    }
                    int secondIndex2 = findSectorIndex(startx, sweepEnd, 360 - firstPointLine * 180 / Math.PI);
                    ShapeNode3 shape3 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex2);
                    if(shape3.getExplosion() > 0) {
                        float explosionOffset = (float)(secondDoughnutRadius * shape3.getExplosion() / 100.0);
                        double angt = ((360.0 - (double)startx[secondIndex2] - (double)((double)sweepEnd[secondIndex2] / 2)) * Math.PI / 180) % (2 * Math.PI);
                        p2.setX(p2.getX() + (float)(explosionOffset * Math.cos(angt)));
                        p2.setY(p2.getY() - (float)(explosionOffset * Math.sin(angt)));
                    }
                    ShapeDrawer2.drawSegment(canvas, p1, p2, ctx.getDataLabels2());
                    ShapeDrawer2.drawSegment(canvas, n1, n2, ctx.getDataLabels2());
                } else {
                    double firstPointLine = 0D;
                    // Otherwise the first-pie ends are the two straight edges of the aggregate
                    // slice, at plus and minus half its angle. The share times pi is that
                    // half-angle in radians.
                    firstPointLine = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * Math.PI;
                    if(firstDoughnutValues.size() == 1)
                        firstPointLine = 0;
                    // Distance from the upper edge point of the aggregate slice to the second
                    // pie's center.
                    double radiusLine = Math.sqrt(Math.pow((centerLeftY - outerRadius * Math.sin(firstPointLine)) - centerRightY, 2) + Math.pow((centerLeftX + outerRadius * Math.cos(firstPointLine)) - centerRightX, 2));
                    // The angle of the line from the edge point to the second center, plus acos(r2
                    // / distance), locates the tangent point on the second circle as seen from
                    // that edge point. acos gives NaN when the edge point lies inside the second
                    // circle.
                    double secondPointLine = Math.acos((centerRightX - (centerLeftX + (outerRadius * Math.cos(firstPointLine)))) / radiusLine) + (Math.acos(secondDoughnutRadius / radiusLine));
                    PointF2 p1 = new PointF2((float)(centerLeftX + (outerRadius * Math.cos(firstPointLine))), (float)(centerLeftY - outerRadius * Math.sin(firstPointLine)));
                    PointF2 p2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(Math.PI - secondPointLine)), (float)(centerRightY - secondDoughnutRadius * Math.sin(Math.PI - secondPointLine)));
                    PointF2 n1 = new PointF2((float)(centerLeftX + (outerRadius * Math.cos(-firstPointLine))), (float)(centerLeftY - outerRadius * Math.sin(-firstPointLine)));
                    PointF2 n2 = new PointF2((float)(centerRightX + secondDoughnutRadius * Math.cos(secondPointLine + Math.PI)), (float)(centerRightY - secondDoughnutRadius * Math.sin(secondPointLine + Math.PI)));
                    if(plotArea.getExplosion() > 0) {
                        float explosionOffset = (float)(outerRadius * plotArea.getExplosion() / 100.0);
                        p1.setX(p1.getX() + explosionOffset);
                        n1.setX(n1.getX() + explosionOffset);
                    }
                    int secondIndex = findSectorIndex(startx, sweepEnd, secondPointLine * 180 / Math.PI);
                    ShapeNode3 shape2 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex);
                    if(shape2.getExplosion() > 0) {
                        float explosionOffset = (float)(secondDoughnutRadius * shape2.getExplosion() / 100.0);
                        double angt = ((360.0 - (double)startx[secondIndex] - (double)((double)sweepEnd[secondIndex] / 2)) * Math.PI / 180) % (2 * Math.PI);
                        n2.setX(n2.getX() + (float)(explosionOffset * Math.cos(angt)));
                        n2.setY(n2.getY() - (float)(explosionOffset * Math.sin(angt)));
                    }
                    int secondIndex2 = findSectorIndex(startx, sweepEnd, (360 - secondPointLine * 180 / Math.PI));
                    ShapeNode3 shape3 = context.getShapes().getSeriesPoint((firstDoughnutValues.size() - 1) + secondIndex2);
                    if(shape3.getExplosion() > 0) {
                        float explosionOffset = (float)(secondDoughnutRadius * shape3.getExplosion() / 100.0);
                        double angt = ((360.0 - (double)startx[secondIndex2] - (double)((double)sweepEnd[secondIndex2] / 2)) * Math.PI / 180) % (2 * Math.PI);
                        p2.setX(p2.getX() + (float)(explosionOffset * Math.cos(angt)));
                        p2.setY(p2.getY() - (float)(explosionOffset * Math.sin(angt)));
                    }
                    ShapeDrawer2.drawSegment(canvas, p1, p2, ctx.getDataLabels2());
                    ShapeDrawer2.drawSegment(canvas, n1, n2, ctx.getDataLabels2());
                }
            }
        }
        TextFormatState fmt = ctx.getTextFrame2();
        ShapeNode3 s;
        TextSize size;
        double currentPercentage = 0D;
        // Label angles run with the opposite sign to the fill angles because the label y offset is
        // subtracted from the center. First-pie labels start at plus half the aggregate angle.
        // With an aggregate of 90 degrees this is 45, so the aggregate label sits at 45 - 90 / 2 =
        // 0.
        currentPercentage = firstDeughnutTotal == 0 ? 0 : Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 180;
        if(firstDoughnutValues.size() == 1)
            currentPercentage = 0;
        double startingPointDegree = 0D;
        float lineSpacing = node.getSecondValue();
        for(int q = 0; q < firstDoughnutValues.size() + secondDoughnutValues.size(); q++) {
            s = null;
            if(q < firstDoughnutValues.size()) {
                s = firstDoughnutPoint.get(q);
            } else {
                s = secondDoughnutShapePoint.get(q - firstDoughnutValues.size());
            }
            int pointIndex = s.indexInParent();
            // The aggregate label is passed point index -1.
            if(q == 0)
                pointIndex = -1;
            double angle = 0D;
            double offsetPercentage = 0D;
            if(s != null) {
                fmt = s.getEffect();
                // Explosion is a percentage. As a fraction of the radius, it pushes the label
                // outward together with the slice.
                offsetPercentage = s.getExplosion() / 100F;
            }
            double sectionPercent = 0D;
            double angle1 = 0D;
            double sweepAngle1 = 0D;
            float baseSize = 0F;
            // Bold labels use a smaller base size, 0.175 instead of 0.2 of getFirstValue.
            if(fmt.getContextInternal().getFontInfo().isBold())
                baseSize = node.getFirstValue() * 0.175F;
            else
                baseSize = node.getFirstValue() * 0.2F;
            double offsetPercentage1 = 0D;
            double radius = 0D;
            double originPercentage = 0D;
            if(q < firstDoughnutValues.size()) {
                // Shares are taken of the overall total, so a second-pie label shows its point's
                // share of the whole series, not of the second pie.
                sectionPercent = total == 0 ? 0 : firstDoughnutValues.get(q) / total;
                angle = firstDeughnutTotal == 0 ? 0 : firstDoughnutValues.get(q) / firstDeughnutTotal * 360D;
                radius = outerRadius;
                originPercentage = outerRadius;
                offsetPercentage1 = originPercentage * offsetPercentage;
            } else {
                sectionPercent = total == 0 ? 0 : secondDoughnutValues.get(q - firstDoughnutValues.size()) / total;
                if(q == firstDoughnutValues.size()) {
                    // Switching to the second pie restarts the label angle at minus half the
                    // aggregate angle, mirroring the plus-half start of its fill.
                    currentPercentage = firstDeughnutTotal == 0 ? 0 : -Math.abs(firstDoughnutValues.get(0)) / firstDeughnutTotal * 180;
                    if(firstDoughnutValues.size() == 1)
                        currentPercentage = 0;
                }
                angle = secondDoughnutTotal == 0 ? 0 : secondDoughnutValues.get(q - firstDoughnutValues.size()) / secondDoughnutTotal * 360D;
                radius = originPercentage = secondDoughnutRadius;
                originPercentage = secondDoughnutRadius;
                offsetPercentage1 = originPercentage * offsetPercentage;
            }
            size = new TextSize(0F, 0F);
            size = computeSize2(canvas, node.getChildPanels(), seriesIndex, pointIndex, sectionPercent, baseSize, lineSpacing, firstDoughnutValues.get(0));
            // Zero-sweep slices get no label, but the aggregate label is always drawn, even when
            // its value is 0.
            if(angle != 0 || q == 0) {
                // The label sits at the middle of the slice, which is the running angle minus half
                // the slice's sweep.
                startingPointDegree = (currentPercentage - ((double)angle / 2)) % 360;
                double startingPoint = (startingPointDegree * Math.PI / 180);
                double point1X = 0D;
                double point1Y = 0D;
                switch(fmt.getLineSpacing()) {
                    case 1 :
                        // Case 1 places the label at half the radius plus the explosion offset and
                        // centers the text box on that point.
                        point1X = offsetPercentage1 + (radius * 0.5);
                        point1X = point1X * Math.cos(startingPoint);
                        point1Y = offsetPercentage1 + (radius * 0.5);
                        point1Y = point1Y * Math.sin(startingPoint);
                        point1X -= size.getWidth() / 2F;
                        point1Y += size.getHeight() / 2F;
                        break;
                    case 3 :
                        point1X = offsetPercentage1 + radius * 0.97;
                        point1X = point1X * Math.cos(startingPoint);
                        point1Y = offsetPercentage1 + radius * 0.97;
                        point1Y = point1Y * Math.sin(startingPoint);
                        // Single-element arrays carry the coordinates into and out of the
                        // adjusting helper.
                        double[] pt = new double[] { point1X };
                        double[] pt1 = new double[] { point1Y };
                        adjustLabelOffsetAlt(pt, pt1, startingPointDegree, size);
                        point1X = pt[0];
                        point1Y = pt1[0];
                        break;
                    default :
                        point1X = offsetPercentage1 + radius * 1.03;
                        point1X = point1X * Math.cos(startingPoint);
                        point1Y = offsetPercentage1 + radius * 1.03;
                        point1Y = point1Y * Math.sin(startingPoint);
                        double[] pt11 = new double[] { point1X };
                        double[] pt2 = new double[] { point1Y };
                        adjustLabelOffset(pt11, pt2, startingPointDegree, size);
                        point1X = pt11[0];
                        point1Y = pt2[0];
                        if(fmt.getLineSpacing() == 9) {
                            double angle2 = startingPoint;
                            if(!fmt.getContextInternal().isRotationFixed())
                                angle2 = (angle2 - fmt.getContextInternal().getRotation() * Math.PI / 180) % (2 * Math.PI);
                            double offset = offsetPercentage1 + radius * 1.03;
                            if(!fmt.getContextInternal().isPositionFixed()) {
                                offset += (radius * (double)fmt.getContextInternal().getOffsetPercent() / 500F);
                            }
                            point1X = offset * Math.cos(angle2);
                            point1Y = offset * Math.sin(angle2);
                            pt11 = new double[] { point1X };
                            pt2 = new double[] { point1Y };
                            adjustLabelOffset(pt11, pt2, startingPointDegree, size);
                            point1X = pt11[0];
                            point1Y = pt2[0];
                        }
                        break;
                }
                double x = 0D;
                double y = 0D;
                if(q < firstDoughnutValues.size()) {
                    x = centerLeftX + point1X;
                    y = centerLeftY - point1Y;
                } else {
                    x = centerRightX + point1X;
                    y = centerRightY - point1Y;
                }
                drawLabel(canvas, node, seriesIndex, pointIndex, sectionPercent, new RectangleF2((float)x, (float)y, size.getWidth(), size.getHeight()), firstDoughnutValues.get(0));
                // Moves the running angle past this slice. Labels advance in decreasing angle
                // while fills advance in increasing angle.
                currentPercentage -= angle;
            }
        }
    }

}
