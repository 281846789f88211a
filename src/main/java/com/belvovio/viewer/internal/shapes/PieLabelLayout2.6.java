package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.TextSize;

import java.util.ArrayList;

final class PieLabelLayout2
{
    /**
     * This is the share of the gap used for the leader-line gap in the helpers below.
     */
    private static float epsilon = 0.05f;
    private static float labelRadiusRatio = 0.60f;

    /**
     * Sums how far the labels that belong to no overlap group extend
     * beyond the plot area.
     */
    static float computeTotalOffset(com.belvovio.viewer.internal.color.RectangleF2 plotArea, ChartContext2 context)
    {
        // Find overlap groups — sets of labels that overlap with each other
        ArrayList overlapGroups = findOverlapGroups(context, plotArea);

        float totalOffset = 0;
        for (int i = 0; i < context.getShapes().getCount(); i++)
        {
            // Skip labels that are in an overlap group
            boolean inOverlapGroup = false;
            // Group membership is a linear scan of every group for each label.
            for (int g = 0; g < overlapGroups.size(); g++)
            {
                ArrayList group = (ArrayList)overlapGroups.get(g);
                for (int j = 0; j < group.size(); j++)
                {
                    if (((Integer)group.get(j)).intValue() == i)
                    {
                        inOverlapGroup = true;
                        break;
                    }
                }
                if (inOverlapGroup)
                    break;
            }
            if (inOverlapGroup)
                continue;

            ItemLabel dl = context.getShapes().getPoint(i).getEffect();
            // Modes 0 and 4 measure the final box, and mode 9 measures the box before the custom
            // offset. Any other mode adds nothing.
            if (dl.getLineSpacing() == 0 || dl.getLineSpacing() == 4)
            {
                // Compute how much this label extends beyond the plot area
                float[] result = new float[] { totalOffset };
                accumulateOverflow(plotArea, dl.endPoint, result);
                totalOffset = result[0];
            }
            else if (dl.getLineSpacing() == 9)
            {
                float[] result = new float[] { totalOffset };
                accumulateOverflow(plotArea, dl.startPoint, result);
                totalOffset = result[0];
            }
        }

        return totalOffset;
    }

    /**
     * Lays out the pie labels inside the given bounds.
     */
    static void layoutAtBounds(DrawingCanvas canvas, ShapeNode series,
        com.belvovio.viewer.internal.color.Rectangle2 bounds, ChartContext2 context) throws Exception
    {
        // The layout reads only the centre and width of this rectangle, plus its position.
        com.belvovio.viewer.internal.color.RectangleF2 dataLabelArea = new com.belvovio.viewer.internal.color.RectangleF2(
            bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        layoutLabels(canvas, series, dataLabelArea, context);
    }

    /**
     * Places each pie label around the middle angle of its sector,
     * according to the label's position mode.
     *
     * @param dataLabelArea The actual bounding rectangle of the pie chart area within the chart.
     */
    static void layoutLabels(DrawingCanvas canvas, ShapeNode series, com.belvovio.viewer.internal.color.RectangleF2 dataLabelArea, ChartContext2 context) throws Exception
    {
        int seriesIndex = context.getIndex6();

        // Calculate total sum for proportional arc fraction
        double sum = 0.0;
        PointList points = context.getShapes();
        for (int i = 0; i < points.getCount(); i++)
        {
            // Absolute values are summed so a negative value takes space by its size.
            sum += Math.abs(points.getDataPoint(i).getValue());
        }

        double cx = dataLabelArea.getX() + dataLabelArea.getWidth() / 2.0;
        double cy = dataLabelArea.getY() + dataLabelArea.getHeight() / 2.0;
        double startAngle = 90.0f - context.getFirstSliceAngle();

        for (int i = 0; i < points.getCount(); i++)
        {
            SeriesPoint point = points.getPoint(i);
            ItemLabel dl = point.getEffect();

            // Measure label using canvas text metrics
            float maxWidth;
            if (dl.getContextInternal().getTextFormat().isCompact())
            {
                // Compact text gets 17.5% of the first value as its width limit, otherwise 20%. A
                // value of 400 gives 70 or 80.
                maxWidth = series.getFirstValue() * 0.175f;
            }
            else
            {
                maxWidth = series.getFirstValue() * 0.2f;
            }
            float maxHeight = series.getSecondValue();

            // The zero check avoids dividing by zero when all values are 0. Each label is then
            // measured with a fraction of 0.
            double arcFraction = sum == 0 ? 0.0 : Math.abs(points.getDataPoint(i).getValue()) / sum;
            TextSize textSize = measureLabel(canvas, series.getChildPanels(),
                seriesIndex, i, arcFraction, maxWidth, maxHeight, 0.0);

            // Slices run clockwise from startAngle, so the middle angle is startAngle minus half
            // the arc. With startAngle 90 and a 90-degree arc it is 45, the upper right. Java's %
            // keeps the sign, so with a first slice angle between 0 and 360 the result stays
            // between -360 and 90, the range the offset helpers test.
            double arcAngle = computeAngle(points.getDataPoint(i).getValue(), sum);

            // Middle angle of the sector in degrees
            double displayAngle = (startAngle - arcAngle / 2.0) % 360.0;

            // Convert to radians
            double beta = displayAngle * Math.PI / 180.0;

            // The angle is stored in radians. moveGroupedLabels later takes its sine and cosine.
            dl.angle = beta;

            double ratio30 = point.y() / 100.0f;
            // Mode 44 uses the full half width as the radius. Otherwise the radius shrinks so the
            // pushed-out edge still fits. Width 200 and y 25 give r = 100 / 1.25 = 80, and the
            // edge point lies 1.25 * 80 = 100 from the centre.
            double r = series.getRotation() == 44
                ? dataLabelArea.getWidth() / 2.0
                : dataLabelArea.getWidth() / 2.0 / (1.0 + ratio30);

            // Point on the outer edge of the (exploded) sector
            double actualOffset = r * ratio30;
            double sx = (ratio30 + 1.0) * r * Math.cos(beta);
            double sy = (ratio30 + 1.0) * r * Math.sin(beta);
            // Screen y grows downward, so the sine term is subtracted from cy.
            dl.borderNone = new com.belvovio.viewer.internal.color.PointF2((float)(cx + sx), (float)(cy - sy));

            double tx = 0;
            double ty = 0;

            int lineSpacing = dl.getLineSpacing();
            // Middle labels sit at half the radius beyond the offset. The half width is subtracted
            // and the half height added to ty, so the box is centred on that point.
            if (lineSpacing == 1)
            {
                // Middle
                double tx2 = (actualOffset + r * 0.5) * Math.cos(beta);
                double ty2 = (actualOffset + r * 0.5) * Math.sin(beta);
                // Adjust to center text
                tx = tx2 - textSize.getWidth() / 2.0f;
                ty = ty2 + textSize.getHeight() / 2.0f;
            }
            else if (lineSpacing == 3)
            {
                // Best
                double tx2 = (actualOffset + r * 0.97) * Math.cos(beta);
                double ty2 = (actualOffset + r * 0.97) * Math.sin(beta);
                // The one-element arrays let the helper change both offsets in place.
                double[] txs = new double[] { tx2 };
                double[] tys = new double[] { ty2 };
                adjustBestFitOffset(txs, tys, displayAngle, textSize);
                tx = txs[0];
                ty = tys[0];
            }
            else
            {
                // Outside
                double labelRadius = actualOffset + r * 1.03;
                double tx2 = labelRadius * Math.cos(beta);
                double ty2 = labelRadius * Math.sin(beta);

                com.belvovio.viewer.internal.color.PointF2 pt = new com.belvovio.viewer.internal.color.PointF2((float)tx2, (float)ty2);

                // Adjust based on angle
                double[] txs = new double[] { tx2 };
                double[] tys = new double[] { ty2 };
                BorderStyle(txs, tys, displayAngle, textSize);
                tx = txs[0];
                ty = tys[0];

                // startPoint keeps the box at the plain outside position, before any custom angle
                // or distance. computeTotalOffset reads it for mode 9 labels.
                dl.startPoint = new com.belvovio.viewer.internal.color.RectangleF2((float)(cx + tx), (float)(cy - ty), textSize.getWidth(), textSize.getHeight());

                // Label with its own angle and distance
                if (dl.getLineSpacing() == 9)
                {
                    double tmpAngle = beta;
                    if ((dl.getContextInternal().isAutoAngle()) == false)
                        tmpAngle = (tmpAngle - dl.getContextInternal().getAngleOffset() * Math.PI / 180.0) % (2.0 * Math.PI);

                    if ((dl.getContextInternal().isAutoDistance()) == false)
                        labelRadius += r * (dl.getContextInternal().getDistanceOffset()) / 500.0;

                    tx2 = labelRadius * Math.cos(tmpAngle);
                    ty2 = labelRadius * Math.sin(tmpAngle);
                    txs = new double[] { tx2 };
                    tys = new double[] { ty2 };
                    // The text is still aligned by the sector's displayAngle, not by the custom
                    // angle tmpAngle.
                    BorderStyle(txs, tys, displayAngle, textSize);
                    tx = txs[0];
                    ty = tys[0];
                }
            }

            // The box's top-left corner is (cx + tx, cy - ty).
            com.belvovio.viewer.internal.color.RectangleF2 endR = new com.belvovio.viewer.internal.color.RectangleF2((float)(cx + tx), (float)(cy - ty), textSize.getWidth(), textSize.getHeight());

            // This must follow the use of startAngle for this slice. Subtracting the arc moves the
            // next slice clockwise.
            startAngle -= arcAngle;
            // endPoint and anchorPoint refer to the same rectangle, so a later setX or setY on
            // endPoint also moves anchorPoint until one of the two fields is reassigned.
            dl.endPoint = endR;
            dl.anchorPoint = endR;
        }
    }

    // Shifts an outside label's offset so that its text box lies outside the
    // pie for the given angle in degrees.
    private static void BorderStyle(double[] tx, double[] ty, double angle, TextSize textSize)
    {
        // Within 17.5 degrees of the bottom (-90) or the top (-270 or 90), the x shift grows
        // linearly over 35 degrees. At -90 it is (-72.5 + 90) * w / 35 = w / 2, so the box is
        // centred. On the left side the full width is taken so the box ends at the anchor.
        double topBottomBoundary = 17.5;
        double transRange = topBottomBoundary * 2.0;

        if (angle <= (-90 + topBottomBoundary) && angle >= (-90 - topBottomBoundary))
        {
            tx[0] -= (-90 + topBottomBoundary - angle) * textSize.getWidth() / transRange;
        }
        else if (angle <= (-90 - topBottomBoundary) && angle >= (-270 + topBottomBoundary))
        {
            tx[0] -= (double)textSize.getWidth();
        }
        else if (angle <= (-270 + topBottomBoundary) && angle >= (-270 - topBottomBoundary))
        {
            tx[0] -= (angle - (-270 - topBottomBoundary)) * textSize.getWidth() / transRange;
        }
        else if (angle >= (90 - topBottomBoundary) && angle <= 90)
        {
            tx[0] -= (angle - (90 - topBottomBoundary)) * textSize.getWidth() / transRange;
        }

        // The box top is later cy - ty, so adding the height to ty lifts the box above the anchor.
        // At 0 or -360 the shift is h / 2 and the box is centred. At -45 it is 0, so the box hangs
        // below.
        if (angle <= -135 && angle >= -225)
        {
            ty[0] += (-135 - angle) * textSize.getHeight() / 90.0;
        }
        else if ((angle <= -225 && angle >= -315) || (angle <= 90 && angle >= 45))
        {
            ty[0] += (double)textSize.getHeight();
        }
        else if (angle < -315 && angle >= -360)
        {
            ty[0] += (angle - (-360 - 45)) * textSize.getHeight() / 90.0;
        }
        else if (angle <= 45 && angle >= -45)
        {
            ty[0] += (angle - (-45)) * textSize.getHeight() / 90.0;
        }
    }

    // Shifts a best-fit label's offset for the given angle in degrees.
    private static void adjustBestFitOffset(double[] tx, double[] ty, double angle, TextSize textSize)
    {
        // A best-fit label sits inside the pie, so the shifts mirror the outside case. Right-side
        // labels take the full width. At -90 the shift is (-90 + 112.5) * w / 45 = w / 2. The
        // lower half takes the full height.
        double halfRange = 45;

        if (angle >= -112.5 && angle <= -67.5)
        {
            tx[0] -= (angle - -112.5) * textSize.getWidth() / halfRange;
        }
        else if (angle >= -292.5 && angle <= -247.5)
        {
            tx[0] -= (-247.5 - angle) * textSize.getWidth() / halfRange;
        }
        else if (angle > 67.5 && angle <= 90)
        {
            tx[0] -= (112.5 - angle) * textSize.getWidth() / halfRange;
        }
        else if ((angle >= -67.5 && angle <= 67.5) || (angle <= -292.5))
        {
            tx[0] -= (double)textSize.getWidth();
        }

        if (angle <= 22.5 && angle >= -22.5)
        {
            ty[0] += (22.5 - angle) * textSize.getHeight() / halfRange;
        }
        else if (angle <= -337.5)
        {
            ty[0] += (-337.5 - angle) * textSize.getHeight() / halfRange;
        }
        else if (angle >= -202.5 && angle <= -157.5)
        {
            ty[0] += (angle - -202.5) * textSize.getHeight() / halfRange;
        }
        else if (angle >= -157.5 && angle <= -22.5)
        {
            ty[0] += (double)textSize.getHeight();
        }
    }

    // Sets leader line points for labels in position mode 9 that have none yet.
    private static void prepareCustomLabelLeaders(ChartContext2 context, double gap)
    {
        PointList points = context.getShapes();

        // The leader gap is 5% of gap, so a gap of 40 gives 2.
        double gap2 = gap * PieLabelLayout2.epsilon;
        double requiredGap = gap2;
        ArrayList groupsComp2 = new ArrayList();

        // Nothing is set unless leader lines are shown, and only mode 9 labels without leader
        // points get new ones.
        if (context.showLeaderLines())
        {
            for (int i = 0; i < points.getCount(); i++)
            {
                if (points.getPoint(i).getEffect().getLineSpacing() == 9)
                {
                    com.belvovio.viewer.internal.collections.ListUtils.add(groupsComp2, Integer.valueOf(i));

                    ItemLabel dl = points.getPoint(i).getEffect();
                    dl.reversed = true;

                    if (dl.shadingNone.isEmpty())
                    {
                        if (dl.isQuadrantThree() == false)
                        {
                            // fillNone is the middle of the label edge facing the pie: the left
                            // edge, or the right edge for quadrant three. shadingNone lies
                            // requiredGap further out on the same y.
                            dl.fillNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getX(), dl.endPoint.getY() + dl.endPoint.getHeight() / 2);
                            dl.shadingNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getX() - (float)requiredGap, dl.fillNone.getY());
                        }
                        else
                        {
                            dl.fillNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getRight(), dl.endPoint.getTop() + dl.endPoint.getHeight() / 2);
                            dl.shadingNone = new com.belvovio.viewer.internal.color.PointF2(dl.endPoint.getRight() + (float)requiredGap, dl.fillNone.getY());
                        }
                    }
                }
            }
        }
    }

    // Moves the labels of the given groups away from their sector edge point
    // and sets their leader line points.
    private static void moveGroupedLabels(ChartContext2 context, double gap, ArrayList groups)
    {
        double gap3 = gap * epsilon;
        double requiredGap = gap3;

        for (int i = 0; i < groups.size(); i++)
        {
            ArrayList group = (ArrayList)groups.get(i);

            for (int k = 0; k < group.size(); k++)
            {
                ItemLabel label2 = context.getShapes().getPoint((Integer)group.get(k)).getEffect();
                label2.reversed = true;

                // Only labels without leader points are moved, so running this again does not move
                // a label twice.
                if (label2.shadingNone.isEmpty())
                {
                    if (label2.isQuadrantThree() == false)
                    {
                        // Without leader points yet, the label's near edge is placed gap3 plus
                        // gap3 * |cos(angle)| from the sector edge point. With gap 40, gap3 is 2,
                        // so at angle 0 the offset is 4. Quadrant-three labels are placed to its
                        // left, right edge first.
                        label2.endPoint.setX((float)(label2.borderNone.getX() + gap3 + requiredGap * Math.abs(Math.cos(label2.angle))));
                    }
                    else
                    {
                        label2.endPoint.setX((float)(label2.borderNone.getX() - label2.endPoint.getWidth() - gap3 - requiredGap * Math.abs(Math.cos(label2.angle))));
                    }

                    if (label2.isNearHorizontal())
                    {
                        // Move down
                        label2.endPoint.setY((float)(label2.borderNone.getY() + requiredGap * Math.abs(Math.sin(label2.angle)) - label2.endPoint.getHeight() / 2.0f));
                    }
                    else
                    {
                        // Move up
                        label2.endPoint.setY((float)(label2.borderNone.getY() - requiredGap * Math.abs(Math.sin(label2.angle)) - label2.endPoint.getHeight() / 2.0f));
                    }

                    if (label2.isQuadrantThree() == false)
                    {
                        label2.fillNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getX(), label2.endPoint.getY() + label2.endPoint.getHeight() / 2);
                        label2.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getX() - (float)gap3, label2.fillNone.getY());
                    }
                    else
                    {
                        label2.fillNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getRight(), label2.endPoint.getTop() + label2.endPoint.getHeight() / 2);
                        label2.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label2.endPoint.getRight() + (float)gap3, label2.fillNone.getY());
                    }
                }
            }
        }
    }

    // Sets leader line points for the grouped labels that are not listed in groupA6.
    private static void setLeadersForUnmovedLabels(ChartContext2 context, double gap, ArrayList groups, ArrayList groupA6)
    {
        double gap4 = gap * epsilon;
        double requiredGap = gap4;

        for (int i = 0; i < groups.size(); i++)
        {
            ArrayList group = (ArrayList)groups.get(i);

            for (int k = 0; k < group.size(); k++)
            {
                // Skip labels listed in groupA6
                int found = -1;
                for (int j = 0; j < groupA6.size(); j++)
                {
                    if (((Integer)group.get(k)).intValue() == ((Integer)groupA6.get(j)).intValue())
                    {
                        found = j;
                        break;
                    }
                }

                if (found != -1)
                {
                    continue;
                }

                ItemLabel label = context.getShapes().getPoint((Integer)group.get(k)).getEffect();

                {
                    // Unlike the other leader helpers, this does not check shadingNone first, so
                    // any existing leader points are overwritten.
                    if (label.isQuadrantThree() == false)
                    {
                        label.fillNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getX(), label.endPoint.getY() + label.endPoint.getHeight() / 2);
                        label.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getX() - (float)gap4, label.fillNone.getY());
                    }
                    else
                    {
                        label.fillNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getRight(), label.endPoint.getTop() + label.endPoint.getHeight() / 2);
                        label.shadingNone = new com.belvovio.viewer.internal.color.PointF2(label.endPoint.getRight() + (float)gap4, label.fillNone.getY());
                    }
                }
            }
        }
    }

    // Arranges every overlap group, then puts the labels listed in groupA6
    // back at their anchor rectangle without leader line points.
    private static void arrangeAllGroups(ChartContext2 context, ArrayList overlapGroups, com.belvovio.viewer.internal.color.Rectangle2 plotArea,
        com.belvovio.viewer.internal.color.Rectangle2 dataArea, ArrayList groupA6)
    {
        for (int i = 0; i < overlapGroups.size(); i++)
        {
            arrangeShapes(context, (ArrayList)overlapGroups.get(i), plotArea, dataArea, groupA6);
        }

        // This runs after every group is arranged, so labels listed in groupA6 return to their
        // anchor rectangle whatever arrangeShapes did. Afterwards endPoint and anchorPoint are the
        // same object again.
        for (int i = 0; i < groupA6.size(); i++)
        {
            ItemLabel label = context.getShapes().getPoint((Integer)groupA6.get(i)).getEffect();
            label.endPoint = label.anchorPoint;

            label.fillNone = com.belvovio.viewer.internal.color.PointF2.getEmpty();
            label.shadingNone = com.belvovio.viewer.internal.color.PointF2.getEmpty();
        }
    }
}
