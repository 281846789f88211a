package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.engine.shapes.rendering.common.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

import java.util.ArrayList;

// Draws a pie whose split-off points are gathered into a secondary stacked bar, together with
// the connector lines between them and the data labels of both.
final class PieLabelLayout2 {

    private static float epsilon = 0.05f;
    private static float labelRadiusRatio = 0.6f;

    /**
     * Returns the first slice whose interval (start, end] holds the angle, with start taken modulo
     * 360. Falls back to slice 0 when nothing matches.
     */
    private static int findSliceIndex(double[] starts, double[] sweeps, double angle) {
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = starts[i] + sweeps[i] % 360;
            if (angle > start && angle <= end) {
                return i;
            }
        }

        // Second pass retries with one full turn added, so a negative angle such as -30 can match
        // a slice covering 330.
        double normalized = 360.0 + angle;
        for (int i = 0; i < starts.length; i++) {
            double start = starts[i] % 360;
            double end = starts[i] + sweeps[i] % 360;
            if (normalized > start && normalized <= end) {
                return i;
            }
        }

        return 0;
    }

    private static void drawSeries(DrawingCanvas canvas, ChartModel ctx, Rectangle2 bounds, ChartContext2 chartLayoutFrame2) throws Exception {
        // The layer index doubles as the pie's horizontal offset and radius basis, and the order
        // index as the bar width. The bar is 2 * width tall, centred vertically like the pie.
        int actualSize = ctx.getLayerIndex();
        int width = ctx.getOrderIndex();
        ctx.getNestingLevel();
        SeriesPoint seriesPtLayout2 = chartLayoutFrame2.getRenderer();
        // Pie centre is (x1, y1). The bar's left edge x2 sits width pixels in from the right of
        // the bounds.
        int x1 = bounds.getX() + actualSize;
        int y1 = bounds.getY() + bounds.getHeight() / 2;
        int x2 = bounds.getX() + bounds.getWidth() - width;
        int y2 = bounds.getY() + bounds.getHeight() / 2;

        ctx.getChildPanels();
        int isFirstSeries = chartLayoutFrame2.getIndex6();
        PointList seriesPointCollection = chartLayoutFrame2.getShapes();
        int seriesPointCount = seriesPointCollection.getCount();
        ArrayList<Double> pieValues = new ArrayList<Double>();
        ArrayList<Double> ringValues = new ArrayList<Double>();
        ArrayList<SeriesPoint> pieSeriesPoint = new ArrayList<SeriesPoint>();
        ArrayList<SeriesPoint> ringSeriesPoint = new ArrayList<SeriesPoint>();
        double pieTotal = 0.0D; // total number in the pie
        double ringTotal = 0.0D; // total number in the ring
        double totalValue = 0.0D;
        // Sum of absolute values over every point, pie and bar alike. Every label's share is taken
        // against this sum.
        for (int i = 0; i < seriesPointCount; i++) {
            totalValue += Math.abs(seriesPointCollection.getItem(i).getValue());
        }

        // Column span chooses how points are split between the pie and the bar. Every point sent
        // to the bar is marked selected.
        if (chartLayoutFrame2.getColumnSpan() == 4)
        {
            for (int i = 0; i < seriesPointCount; i++) {
                boolean flag = false;
                // Mode 4: points whose index appears in the point array go to the bar. The break
                // stops a duplicate index from adding the same point twice.
                for (int j = 0; chartLayoutFrame2.getPointArray() != null && j < chartLayoutFrame2.getPointArray().length; j++) {
                    if (i == chartLayoutFrame2.getPointArray()[j]) {
                        flag = true;
                        seriesPointCollection.getMutableItem(i).selected = true;
                        ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                        ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                        ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                        break;
                    }
                }

                if (chartLayoutFrame2.getPointArray() == null || chartLayoutFrame2.getPointArray().length == 0 || !flag) {
                    ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        } else if (chartLayoutFrame2.getColumnSpan() == 3) {
            for (int i = 0; i < seriesPointCount; i++) {
                // Mode 3: a percentage of the absolute total, compared against the scale factor.
                // It uses the signed value, so a negative point always falls below a non-negative
                // threshold. With a zero total the share is NaN, the comparison fails, and every
                // point goes to the bar.
                double value = (double)seriesPointCollection.getItem(i).getValue() / totalValue * 100.0D;
                if (value >= (double)chartLayoutFrame2.getScaleFactor()) {
                    ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                } else {
                    seriesPointCollection.getMutableItem(i).selected = true;
                    ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                    ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));


                    ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        } else if (chartLayoutFrame2.getColumnSpan() == 2) {
            for (int i = 0; i < seriesPointCount; i++) {
                // Mode 2: raw value compared against the scale factor.
                if (seriesPointCollection.getItem(i).getValue() >= chartLayoutFrame2.getScaleFactor()) {
                    ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                } else {
                    seriesPointCollection.getMutableItem(i).selected = true;
                    ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                    ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));


                    ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        } else {
            int k;
            // Mode 1 sends the last k points to the bar, with k taken from the scale factor and
            // capped at the point count.
            if (chartLayoutFrame2.getColumnSpan() == 1) {
                k = (int) chartLayoutFrame2.getScaleFactor();
                if (k > seriesPointCount) {
                    k = seriesPointCount;
                }
            } else {
                // Any other mode sends the last third, rounded. For example, 7 points gives 2.33,
                // rounded to 2, so the last 2 go to the bar.
                k = MathUtil.roundToInt((double) (seriesPointCount / 3.0f));
            }

            for (int i = 0; i < seriesPointCount; i++) {
                if (i < seriesPointCount - k) {
                    ListUtils.add(pieSeriesPoint, seriesPointCollection.getItem(i));
                    ListUtils.add(pieValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    pieTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                } else {
                    seriesPointCollection.getMutableItem(i).selected = true;
                    ListUtils.add(ringSeriesPoint, seriesPointCollection.getItem(i));
                    ListUtils.add(ringValues, Double.valueOf(Math.abs(seriesPointCollection.getItem(i).getValue())));

                    ringTotal += Math.abs(seriesPointCollection.getItem(i).getValue());
                }
            }
        }

        // Slot 0 of the pie is always the aggregate slice standing for the whole bar. A zero
        // placeholder keeps that index when the bar is empty, so later get(0) calls and index
        // pairing with pieSeriesPoint stay valid.
        if (ringValues.size() == 0) {
            pieValues.add(0, 0.0D);
            pieSeriesPoint.add(0, seriesPtLayout2);
        } else {
            pieValues.add(0, ringTotal);
            // The aggregate slice counts toward the pie total, so pie sweeps add up to 360.
            pieTotal += ringTotal;
            pieSeriesPoint.add(0, seriesPtLayout2);
        }

        // Centres the aggregate slice on 0 degrees, facing the bar. For example, a bar total of 25
        // out of 100 gives a 90 degree slice starting at -45.
        double startAngle = (pieTotal == 0.0D) ? 0.0D : (-Math.abs(pieValues.get(0))) / pieTotal * 360.0D / 2.0D; // half the first slice
        // With only the aggregate entry there is nothing to centre against.
        if (pieValues.size() == 1) {
            startAngle = 0.0D;
        }

        double sweepAngle = 0.0D;
        // The pie radius shrinks as the scale grows. For example, actualSize 100 with scale 25
        // gives a radius of 80.
        double s5 = (double) actualSize / (1.0F + chartLayoutFrame2.getScale() / 100.0f);
        RectangleF2 r = new RectangleF2((float)((double)x1 - s5), (float)((double)y1 - s5), (float)(2.0D * s5), (float)(2.0D * s5)); // the bounds of the circle
        // Mirrored angle, walked in the opposite direction, for the label position lookup.
        double startAngle2 = -startAngle;
        for (int i = 0; i < pieValues.size(); i++) {
            if (pieValues.get(i).doubleValue() != 0.0D) {
                if (i == 0) {
                    ArgbColor color2 = ctx.selectPen(chartLayoutFrame2.isLocationLocked()).getColor(seriesPointCount);
                    if (seriesPtLayout2 != null) {
                        seriesPtLayout2.getText().setColor(color2);
                    }
                }

                SeriesPoint adL = pieSeriesPoint.get(i);
                sweepAngle = computeAngle(pieValues.get(i).doubleValue(), pieTotal);

                // A zero-width sweep is widened slightly so the chord still yields a path.
                if (sweepAngle == 0.0D) {
                    sweepAngle = 0.001D;
                }

                PointF2 point1 = new PointF2(x1, y1);
                GraphicsState gstate = null;
                if (adL.getExplosion() > 0.0F) {
                    // State saved before an exploded slice is restored after its fill, so nothing
                    // carries over to the next slice.
                    gstate = canvas.saveState();

                    point1 = findLabelPosition(adL, r, startAngle, (float)((sweepAngle == 0.0D) ? 0.01D : sweepAngle), startAngle2);

                }

                PathBuilder p = new PathBuilder();
                p.addChord(r.getX(), r.getY(), r.getWidth(), r.getHeight(), (float) startAngle, (float) sweepAngle);

                rotateBounds(r, (float) startAngle, (float) sweepAngle);

                Brush2 brush2 = SurfaceFactory.createSurface(adL.getText(), BitmapDecoder.toBounds(p));
                canvas.fillPath(brush2, p);
                if (brush2 != null) {
                    brush2.dispose();
                }

                if (adL.getExplosion() > 0.0F) {
                    // restore state;
                    canvas.restoreState(gstate);
                }

                // The slice's start and end angles are stored in the left and top margin fields.
                adL.setBounds(new RectangleF2(point1.getX(), point1.getY(), r.getWidth() / 2.0F, r.getHeight() / 2.0F));

                adL.setLeftMargin((float) startAngle);
                adL.setTopMargin((float) (startAngle + sweepAngle));

                startAngle += sweepAngle;
                startAngle2 -= sweepAngle;
            }
        }


        // Second pass repeats the same slice geometry to stroke outlines. It runs after all fills
        // so no neighbouring fill covers an outline.
        double startAngle7 = (pieTotal == 0.0D) ? 0.0D : (-Math.abs(pieValues.get(0))) / pieTotal * 360.0D / 2.0D; // half the first slice
        if (pieValues.size() == 1) {
            startAngle7 = 0.0D;
        }

        double sweepAngle7 = 0.0D;
        double startAngle8 = -startAngle7;
        for (int i = 0; i < pieValues.size(); i++) {
            if (pieValues.get(i).doubleValue() != 0.0D) {
                if (i == 0) {
                    ArgbColor color2 = ArgbColor.black();
                    if (seriesPtLayout2 != null) {
                        seriesPtLayout2.getFill2().setColor(color2);
                    }
                }

                SeriesPoint adL = pieSeriesPoint.get(i);
                sweepAngle7 = computeAngle(pieValues.get(i).doubleValue(), pieTotal);

                if (sweepAngle7 == 0.0D) {
                    sweepAngle7 = 0.001D;
                }

                GraphicsState gstate = null;
                if (adL.getExplosion() > 0.0F) {
                    gstate = canvas.saveState();

                    findLabelPosition(adL, r, startAngle7, (float) ((sweepAngle7 == 0.0D) ? 0.01D : sweepAngle7), startAngle8);
                }

                PathBuilder path1 = new PathBuilder();

                // A slice covering the whole circle is outlined as an arc rather than a chord.
                if (sweepAngle7 == 360.0D) {
                    path1.addArc(r, (float) startAngle7, (float) sweepAngle7);

                } else {
                    path1.addChord(r.getX(), r.getY(), r.getWidth(), r.getHeight(), (float) startAngle7, (float) sweepAngle7);
                }


                GraphicsState2 pen3 = ShapeDrawer2.createDashPen(adL.getFill2());
                canvas.strokePath(pen3, path1);
                if (pen3 != null) {
                    pen3.dispose();
                }

                if (adL.getExplosion() > 0.0F) {
                    // restore state;
                    canvas.restoreState(gstate);
                }


                startAngle7 += sweepAngle7;
                startAngle8 -= sweepAngle7;
            }
        }


        // Despite its name, this is a y coordinate. Segments stack downward from the top of the
        // bar at y2 - width.
        double positionX = (double)y2 - width;
        for (int i = 0; i < ringValues.size(); i++) {
            if (ringValues.get(i).doubleValue() != 0.0D) {
                SeriesPoint adL = ringSeriesPoint.get(i);
                // Each segment's height is its share of the bar total times the full bar height.
                // For example, width 40 and values 1 and 3 give heights of 20 and 60. ringTotal is
                // positive whenever this line is reached, because it sums absolute values and this
                // value is non-zero.
                double height = Math.abs(ringValues.get(i).doubleValue()) / ringTotal * 2.0D * width;
                RectangleF2 rect = new RectangleF2(x2, (float) positionX, width, (float) height);

                Brush2 brush2 = SurfaceFactory.createSurface(adL.getText(), rect);
                try {
                    canvas.fillRect(brush2, rect);

                } finally {
                    if (brush2 != null) {
                        brush2.release();
                    }
                }


                GraphicsState2 pen2 = ShapeDrawer2.createDashPen(adL.getFill2());
                try {
                    canvas.strokeRect(pen2, x2, (float) positionX, width, (float) height);
                }
                finally {
                    if (pen2 != null) {
                        pen2.release();
                    }
                }

                adL.setBounds(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));

                positionX += height;
            }
        }

        // An empty bar is still drawn as a grey box with a 3 pixel black border.
        if (ringValues.size() == 0) {
            RectangleF2 rc = new RectangleF2(x2, (float)positionX, width, 2.0F * width);

            SolidBrush2 brush2 = new SolidBrush2(ArgbColor.fromRgb(64, 64, 64));
            canvas.fillRect(brush2, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());

            GraphicsState2 pen2 = new GraphicsState2(ArgbColor.fromRgb(0, 0, 0), 3.0F);
            canvas.strokeRect(pen2, rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight());
        }

        // Connector lines are drawn only with auto spacing, a non-empty pie, and a non-empty bar.
        if (chartLayoutFrame2.isAutoSpacing() && pieTotal != 0.0D && ringValues.size() > 0)
        {
            // Full angle of the aggregate slice, in radians.
            double startAngle5 = (pieTotal == 0.0D) ? 0.0D :
                    Math.abs(pieValues.get(0).doubleValue()) / pieTotal * 2.0D * Math.PI;
            // When the aggregate slice covers more than half the pie, its edges point away from
            // the bar. The lines then start at points found from the centre distance instead.
            if (startAngle5 > Math.PI)
            {
                PointF2 line2Start = new PointF2(x2, y2 - width);
                PointF2 line2End = new PointF2(x2, y2 + width);
                double startAngle6 = (pieTotal == 0.0D) ? 0.0D : (Math.abs(pieValues.get(0)) / pieTotal) * Math.PI; // half the first slice
                if (pieValues.size() == 1) {
                    startAngle6 = 0.0D;
                }

                // Distance between the pie centre and the bar's left edge midpoint. Since y2
                // equals y1, this is the horizontal gap.
                double b1 = Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));
                // acos gives the tangent-point angle for a point at distance b1. asin then tilts
                // it toward the bar's half height.
                double angle1 = Math.acos(s5 / b1) + Math.asin(width / b1);
                PointF2 wedgeRight = new PointF2((float)((double)x1 + s5 * Math.cos(angle1)), (float)((double)y1 - s5 * Math.sin(angle1)));
                PointF2 wedgeLeft = new PointF2((float)((double)x1 + s5 * Math.cos(-angle1)), (float)((double)y1 - s5 * Math.sin(-angle1)));

                if (seriesPtLayout2.getExplosion() > 0.0F) {
                    // Explosion shifts both start points right by its percentage of the radius.
                    // For example, radius 80 with explosion 25 moves them 20 pixels.
                    float f88 = (float)(s5 * seriesPtLayout2.getExplosion() / 100.0D);
                    // offset x by explosion
                    wedgeRight.setX(wedgeRight.getX() + f88);
                    wedgeLeft.setX(wedgeLeft.getX() + f88);

                }
                ShapeDrawer2.drawSegment(canvas, wedgeRight, line2Start, chartLayoutFrame2.getDataLabels2());
                ShapeDrawer2.drawSegment(canvas, wedgeLeft, line2End, chartLayoutFrame2.getDataLabels2());
            } else {
                // Otherwise the lines start at the two edges of the aggregate slice, at plus and
                // minus half its angle.
                double startAngle6 = Math.abs(pieValues.get(0).doubleValue()) / pieTotal * Math.PI; // half the first slice

                PointF2 wedgeRight = new PointF2((float) ((double)x1 + s5 * Math.cos(startAngle6)), (float)((double)y1 - s5 * Math.sin(startAngle6)));
                PointF2 wedgeLeft = new PointF2((float)((double)x1 + s5 * Math.cos(-startAngle6)), (float)((double)y1 - s5 * Math.sin(-startAngle6)));

                PointF2 p1 = new PointF2(x2, y2 + width);

                if (seriesPtLayout2.getExplosion() > 0.0F) {
                    float f88 = (float)(s5 * seriesPtLayout2.getExplosion() / 100.0D);
                    // offset x by explosion
                    wedgeRight.setX(wedgeRight.getX() + f88);
                    wedgeLeft.setX(wedgeLeft.getX() + f88);

                }

                ShapeDrawer2.drawSegment(canvas, wedgeRight, new PointF2(x2, y2 - width), chartLayoutFrame2.getDataLabels2());
                ShapeDrawer2.drawSegment(canvas, wedgeLeft, p1, chartLayoutFrame2.getDataLabels2());
            }
        }


        ItemLabel tf2 = chartLayoutFrame2.getTextFrame2();
        pieValues.get(0).doubleValue();
        new TextSize(0.0F, 0.0F);
        double angle1 = 0.0D;
        double angle7 = 0.0D;
        // Label positions subtract the sine from y1, so here the walk starts at plus half the
        // first slice and decreases. This tracks slices drawn with increasing angle.
        double angle = (pieTotal == 0.0D) ? 0.0D : Math.abs(pieValues.get(0).doubleValue()) / pieTotal * 360.0D / 2.0D; // half the first
        // slice
        if (pieValues.size() == 1) {
            angle = 0.0D;
        }

        double angle10 = 0.0D;
        float f7 = ctx.getSecondValue();
        for (int i = 0; i < pieValues.size(); i++) {
            // Slot 0 is labelled even when its value is zero.
            if (pieValues.get(i).doubleValue() != 0.0D || i == 0) // the first entry is always labelled
            {
                SeriesPoint adL = pieSeriesPoint.get(i);

                int offsetIndex = adL.indexInParent();
                if (i == 0) {
                    // -1 marks the aggregate slice for label measuring and layout.
                    offsetIndex = -1;
                }
                float explosion8 = 0.0F;
                if (adL != null) {
                    tf2 = adL.getEffect();
                    explosion8 = adL.getExplosion() / 100.0F;
                }

                float sz = 0.0F;
                // Large fonts get 17.5% of the first value as size, others 20%.
                if (tf2.getContextInternal().getFontInfo().isLarge()) {
                    sz = ctx.getFirstValue() * 0.175F;
                } else {
                    sz = ctx.getFirstValue() * 0.2F;
                }

                double categoryNameWidth = (totalValue == 0.0D) ? 0.0D : pieValues.get(i).doubleValue() / totalValue;

                TextSize size = measureLabel(canvas, ctx.getChildPanels(), isFirstSeries, offsetIndex, categoryNameWidth, sz, f7, pieValues.get(0).doubleValue());


                angle10 = (pieTotal == 0.0D) ? 0.0D : (pieValues.get(i).doubleValue() / pieTotal * 360.0D / 2.0D) * 2.0D;
                // The explosion offset is based on the layer index, not the shrunken radius.
                double x = actualSize * (double)explosion8;

                // Middle of the current slice. For example, a 90 degree first slice gives 45 - 45
                // = 0, and a following 60 degree slice gives -45 - 30 = -75.
                double angle8 = (angle - angle10 / 2.0D) % 360.0D;

                double angle85 = angle8 * Math.PI / 180.0D;

                // position of text
                double newX = 0.0D;
                double newY = 0.0D;
                switch (tf2.getLineSpacing()) {
                    // Outside end: just beyond the rim. Unless auto-rotate is set, the rotation
                    // angle is subtracted and the position is recomputed with the offset.
                    case 9:
                        x = x + s5 * 1.03D;

                        newX = x * Math.cos(angle85);
                        newY = x * Math.sin(angle85);

                        double[] newXArray = new double[]{newX};
                        double[] newYArray = new double[]{newY};
                        adjustLabelOffset(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];

                        double angle52 = angle85;
                        if (!tf2.getContextInternal().isAutoRotate()) {
                            double angle5 = tf2.getContextInternal().getRotationAngle() * Math.PI / 180D;
                            angle52 = angle85 - angle5;
                            angle52 = angle52 % (2.0D * Math.PI);
                        }

                        if (!tf2.getContextInternal().isFixedOffset()) {
                            x += s5 * tf2.getContextInternal().getOffsetValue() / 500D;
                        }

                        newX = x * Math.cos(angle52);
                        newY = x * Math.sin(angle52);
                        newXArray = new double[]{newX};
                        newYArray = new double[]{newY};
                        adjustLabelOffset(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];
                        break;
                    // Halfway along the radius, with the label box centred on that point.
                    case 1: // center
                        double angle9 = angle85;
                        x = x + s5 * .5D; // halfway out from the centre

                        newX = x * Math.cos(angle9);
                        newY = x * Math.sin(angle9);

                        newX = newX - size.getWidth() / 2.0F;
                        newY = newY + size.getHeight() / 2.0F;
                        break;
                    // Inside end: just within the rim, using the alternate box adjustment.
                    case 3:
                        x = x + s5 * 0.97D;
                        double angle95 = angle85;

                        newX = x * Math.cos(angle95);
                        newY = x * Math.sin(angle95);

                        newXArray = new double[]{newX};
                        newYArray = new double[]{newY};
                        adjustLabelOffsetAlt(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];
                        break;
                    default:
                        x = x + s5 * 1.03D;
                        angle95 = angle85;
                        newX = x * Math.cos(angle95);
                        newY = x * Math.sin(angle95);

                        newXArray = new double[]{newX};
                        newYArray = new double[]{newY};
                        adjustLabelOffset(newXArray, newYArray, angle8, size);
                        newX = newXArray[0];
                        newY = newYArray[0];
                        break;
                }

                layoutLabel(canvas,
                        ctx, isFirstSeries, offsetIndex, categoryNameWidth,
                        new RectangleF2((float)((double)x1 + newX), (float)((double)y1 - newY), (float)size.getWidth(), (float)size.getHeight()), pieValues.get(0).doubleValue());

                angle -= angle10;
            }
        }



        // Ring labels walk the bar segments in the same order and with the same heights as the
        // fill loop.
        double positionX2 = (double)y2 - width;
        ItemLabel tf3 = chartLayoutFrame2.getTextFrame2();
        for (int i = 0; i < ringValues.size(); i++) {
            if (ringValues.get(i).doubleValue() != 0.0D) {
                SeriesPoint adL = ringSeriesPoint.get(i);

                int indexSinParent = adL.indexInParent();
                if (adL != null) {
                    tf3 = adL.getEffect();
                }

                float sz = 0.0F;
                if (tf3.getContextInternal().getFontInfo().isLarge()) {
                    sz = ctx.getFirstValue() * 0.175F;
                } else {

                    sz = ctx.getFirstValue() * 0.2F;
                }

                double width2 = Math.abs(ringValues.get(i).doubleValue()) / ringTotal * 2.0D * width;
                double x88 = x2;
                // The segment's top is kept before the running y is advanced.
                double y88 = positionX2;
                positionX2 += width2;

                double categoryNameWidth = (totalValue == 0.0D) ? 0.0D : ringValues.get(i).doubleValue() / totalValue;
                TextSize size = measureLabel(canvas, ctx.getChildPanels(), isFirstSeries, indexSinParent, categoryNameWidth, sz, f7, pieValues.get(0).doubleValue());

                double y81 = 0.0D;

                // position of text
                switch (tf3.getLineSpacing()) {
                    // Default and outside end place the label 1 pixel right of the bar, centred on
                    // the segment's height.
                    case 9:
                    default:
                        x88 = x88 + width + 1.0D;
                        y88 += (width2 - size.getHeight()) / 2.0D;
                        break;
                    case 1: // center
                        x88 = x88 + (width - size.getWidth()) / 2.0F;
                        y88 += (width2 - size.getHeight()) / 2.0D;
                        break;
                    // Inside end centres the label horizontally at the segment's top.
                    case 3:
                        x88 = x88 + (width - size.getWidth()) / 2.0F;
                        break;
                }

                layoutLabel(canvas,
                        ctx, isFirstSeries, indexSinParent, categoryNameWidth,
                        new RectangleF2((float) x88, (float) y88, (float) size.getWidth(), (float) size.getHeight()), pieValues.get(0).doubleValue());

            }
        }
    }

}
