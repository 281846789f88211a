/*
 * Lays out a pie-style chart and its data labels. adjustPlotArea and fitPie reshape the plot
 * rectangle for the pie's tilt and depth and store a scale factor on the shape. drawLabels colors
 * each point and builds label strings from the label flags. computeLayout then places the labels
 * and shrinks the plot area when they spill outside it, and drawLabels paints the frame and
 * slices. Label rectangles are saved on each point's effect as endPoint and read back by
 * computeOverflow, so positions must be computed before overflow is measured.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;

final class ChartLabelLayout {
   static void adjustPlotArea(ShapeNode shape, Rectangle2[] bounds) throws Exception {
      // A plot rectangle with no positive width or height is left as is.
      if (bounds[0].getWidth() <= 0 || bounds[0].getHeight() <= 0) {
         return;
      }

      // Only rotation values 45 and 48 are adjusted; any other value returns with the bounds
      // unchanged.
      if (shape.getRotation() == 45 || shape.getRotation() == 48) {
         int minSide = shape.getFirstValue();
         if (shape.getSecondValue() < minSide) {
            minSide = shape.getSecondValue();
         }

         // The inset grows with the smaller of the two shape values, e.g. 70 gives 6 and 300 gives
         // 6 + 14 = 20.
         int inset = 6 + MathUtil.truncate((double)((minSide - 70) * 14.0F / 230.0F));
         if (shape.getSecondaryTextFrame().isInset()) {
            bounds[0].setX(bounds[0].getX() + inset);
            bounds[0].setY(bounds[0].getY() + inset);
            bounds[0].setWidth(bounds[0].getWidth() - 2 * inset);
            bounds[0].setHeight(bounds[0].getHeight() - 2 * inset);
         }

         // fitPie gets the same inset, so with an inset frame and a pie that fits by height the
         // rectangle is shrunk by it a second time.
         fitPie(bounds, shape, inset);
      }
   }

   // Fits the tilted pie into the bounds and stores the resulting scale factor on the shape.
   static void fitPie(Rectangle2[] bounds, ShapeNode shape, int inset) {
      // Fixed depth ratio combined with the opacity percent and the tilt angle; t = sin(angle) +
      // depth term * cos(angle) is the height needed per unit of width.
      double depthFactor = 0.1428571492433548 / Math.cos(0.17453292519943295);
      // The stroke width is read as an angle in degrees and converted to radians.
      double angle = shape.getStrokeWidth() * Math.PI / 180.0;
      double projectedHeight = bounds[0].getWidth() * (Math.sin(angle) + depthFactor * shape.getOpacityPercent() / 100.0 * Math.cos(angle));
      double projectedWidth = bounds[0].getHeight() / (Math.sin(angle) + depthFactor * shape.getOpacityPercent() / 100.0 * Math.cos(angle));
      // If the full width fits vertically, the height becomes width * t, centered in the old
      // height; otherwise the width is cut to height / t and centered horizontally. E.g. at 90
      // degrees t is 1, so a 200 by 300 area with zero inset keeps width 200, gets height 200 and
      // moves down by 50.
      if (projectedHeight <= bounds[0].getHeight()) {
         bounds[0].setX(bounds[0].getX() + inset);
         bounds[0].setY(bounds[0].getY() + inset);
         bounds[0].setWidth(bounds[0].getWidth() - 2 * inset);
         bounds[0].setHeight(bounds[0].getHeight() - 2 * inset);
         double newHeight = bounds[0].getWidth() * (Math.sin(angle) + depthFactor * shape.getOpacityPercent() / 100.0 * Math.cos(angle));
         bounds[0].setY(MathUtil.round(bounds[0].getY() + bounds[0].getHeight() / 2.0F - newHeight / 2.0));
         bounds[0].setHeight(MathUtil.round(newHeight));
      } else {
         bounds[0].setX(MathUtil.round(bounds[0].getX() + bounds[0].getWidth() / 2.0F - projectedWidth / 2.0));
         bounds[0].setWidth(MathUtil.round(projectedWidth));
      }

      // The depth term divided by the final height; near 0 at 90 degrees, where the cosine
      // vanishes.
      shape.setScaleFactor((float)(bounds[0].getWidth() * depthFactor * shape.getOpacityPercent() / 100.0 * Math.cos(angle) / (double)bounds[0].getHeight()));
   }

   static void drawLabels(DrawingCanvas canvas, ShapeNode shape) throws Exception {
      // Only the first child panel item is used, and it must be a Worksheet.
      Worksheet series = (Worksheet)shape.getChildPanels().getItems().get(0);
      DataPointList points = series.getDataPoints();
      ArgbColor[] colors = new ArgbColor[points.getCount()];

      int i;
      for(i = 0; i < points.getCount(); ++i) {
         ShapeNode3 point = points.getPoint(i);
         // Cell-linked series take a per-point color from the shape's pen; other series give every
         // point the one series fill color.
         if (series.isCellLinked()) {
            point.getFill().setColor(shape.selectPen(series.isLocationLocked()).valueAt(i));
         } else {
            point.getFill().setColor(series.getSeriesFill().getColor());
         }

         colors[i] = point.getFill().getColor();
      }

      double[] values = new double[points.getCount()];
      for(i = 0; i < points.getCount(); ++i) {
         values[i] = Math.abs(points.getPoint(i).getValue());
      }

      String[] labels = new String[points.getCount()];
      double total = 0.0;
      // The total sums the raw point values while each share uses getPoint; a zero total gives
      // every label a share of 0 instead of dividing by zero.
      for(i = 0; i < points.getCount(); ++i) {
         total += Math.abs(points.getRawPoint(i).getValue());
      }

      for(i = 0; i < points.getCount(); ++i) {
         double value = points.getPoint(i).getValue();
         labels[i] = formatLabel(series, i, total == 0.0 ? 0.0 : Math.abs(value) / total);
      }

      Rectangle2 plotArea = shape.getSecondaryTextFrame().plotArea;
      // Rotation 48 takes 5 units off the top and 5 off the bottom before layout.
      if (shape.getRotation() == 48) {
         plotArea.setY(plotArea.getY() + 5);
         plotArea.setHeight(plotArea.getHeight() - 10);
      }

      Rectangle2 layout = computeLayout(canvas, series, plotArea, values, colors, labels);
      // The frame gets a new rectangle equal to the final layout, so the frame painting and the
      // layout data below both use the shrunk area.
      shape.getSecondaryTextFrame().plotArea = new Rectangle2(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight());
      RoundedRectPainter.paintNode(canvas, shape.getSecondaryTextFrame());
      LabelLayoutData layoutData = new LabelLayoutData(layout.getX(), layout.getY(), layout.getWidth(), layout.getHeight(), values, colors, shape.getScaleFactor(), labels, points);
      layoutData.setWorksheet(series);
      layoutData.draw(canvas);
      layoutData.drawWithWorksheet(canvas, series);
   }

   private static String formatLabel(Worksheet series, int index, double percent) {
      ShapeNode shape = series.getOwnerShape();
      ShapeNode3 point = series.getDataPoints().getPoint(index);
      ArrayList seriesLabels = shape.getChildPanels().getAttributes();
      Axis2 axis = shape.getStartEdge();
      LabelEffect effect = point.getEffect();
      boolean ready = effect.isReady();
      boolean autoFit = effect.isAutoFit();
      // When the percent part is shown the number format is blank, and the percent format falls
      // back to 0% when the effect text is empty.
      String numberFormat = effect.isCentered() ? "" : effect.getText();
      String percentFormat = "".equals(effect.getText()) ? "0%" : effect.getText();
      String seriesName = series.getSeriesName();
      // An index outside the category list yields empty category text instead of an exception.
      String categoryText = index < axis.categories.size() ? LabelFormatter2.format(shape.getBorder(), axis.categories.get(index), numberFormat, ready, shape.isAnchored()) : "";
      // Auto fit reformats the category with the series label's name and visibility at the same
      // index, and the value with the point's own label settings.
      if (autoFit) {
         String labelName = index >= 0 && index < seriesLabels.size() ? ((SeriesLabel)seriesLabels.get(index)).getName() : "";
         boolean labelVisible = index >= 0 && index < seriesLabels.size() ? ((SeriesLabel)seriesLabels.get(index)).isVisible() : false;
         categoryText = index >= 0 && index < axis.categories.size() ? LabelFormatter2.format(shape.getBorder(), axis.categories.get(index), labelName, labelVisible, shape.isAnchored()) : "";
      }

      String valueText = LabelFormatter2.format(shape.getBorder(), point.getValue(), numberFormat, ready, shape.isAnchored());
      if (autoFit) {
         valueText = LabelFormatter2.format(shape.getBorder(), point.getValue(), point.getLabelText(), point.isVisibleLabel(), shape.isAnchored());
      }

      String percentText = LabelFormatter2.format(shape.getBorder(), percent, percentFormat, ready, shape.isAnchored());
      String separator = effect.getSeparator();
      effect.getContextInternal().refresh();
      effect.getOffset();
      effect.getScale();
      effect.getZoom();
      String label = "";
      // Parts join in a fixed order (series name, category, value, percent), and the separator is
      // added only after a non-empty prefix; e.g. with only the name and percent flags set the
      // result is name, separator, percent.
      if (effect.isInverted()) {
         label = label + seriesName;
      }

      if (effect.isWrapped()) {
         if (!"".equals(label)) {
            label = label + separator;
         }

         label = label + categoryText;
      }

      if (effect.isKeepTogether()) {
         if (!"".equals(label)) {
            label = label + separator;
         }

         label = label + valueText;
      }

      if (effect.isCentered()) {
         if (!"".equals(label)) {
            label = label + separator;
         }

         label = label + percentText;
      }

      return label;
   }

   static Rectangle2 computeLayout(DrawingCanvas canvas, Worksheet series, Rectangle2 area, double[] values, ArgbColor[] colors, String[] labels) throws Exception {
      ShapeNode shape = series.getOwnerShape();
      DataPointList points = series.getDataPoints();
      LabelLayoutData layoutData = new LabelLayoutData(area.getX(), area.getY(), area.getWidth(), area.getHeight(), values, colors, shape.getScaleFactor(), labels, points);
      layoutData.setWorksheet(series);
      new Rectangle2();
      // result is the same object as area, so the shrinking below also changes the caller's
      // rectangle.
      Rectangle2 result = area;
      // Must run before computeOverflow, which reads the endPoint rectangles this step stores on
      // each effect.
      computeLabelPositions(canvas, layoutData);
      if (series.getOwnerShape().getSecondaryTextFrame().isRightAligned()) {
         TextSize overflow = computeOverflow(area, series);
         // Each overflow is capped at 30% of the area; e.g. width 400 with an overflow of 150 caps
         // it at 120, so x moves by 120 and the width drops to 160 before fitPie reshapes the area
         // with no inset.
         if (overflow.getWidth() > area.getWidth() * 0.3F) {
            overflow.setWidth(area.getWidth() * 0.3F);
         }

         if (overflow.getHeight() > area.getHeight() * 0.3F) {
            overflow.setHeight(area.getHeight() * 0.3F);
         }

         result.setX(area.getX() + (int)overflow.getWidth());
         result.setWidth(area.getWidth() - 2 * (int)overflow.getWidth());
         result.setY(area.getY() + (int)overflow.getHeight());
         result.setHeight(area.getHeight() - 2 * (int)overflow.getHeight());
         Rectangle2[] holder = new Rectangle2[]{result};
         fitPie(holder, shape, 0);
         result = holder[0];
      }

      return result;
   }

   private static ArrayList computeLabelPositions(DrawingCanvas canvas, LabelLayoutData layoutData) throws Exception {
      TextStyle style = new TextStyle();
      style.setAlignment(1);
      style.setVerticalAlign(1);
      ShapeNode shape = layoutData.getOwner().getModel();
      double total = 0.0;
      double[] values = layoutData.getValues();
      for (double value : values) {
         total += value;
      }

      ArrayList positions = new ArrayList();
      for (PieSlice slice : layoutData.getSlices()) {
         // Null slices and slices with an empty name get no label rectangle and no endPoint
         // update.
         if (slice != null && slice.getName().length() >= 1) {
            ShapeNode3 point = slice.getEffect();
            Worksheet series = point.getLayer().getSheet();
            LabelEffect effect = point.getEffect();
            double share;
            if (total == 0.0) {
               share = 0.0;
            } else {
               share = Math.abs(point.getValue()) / total;
            }

            // The label width limit is 17.5% of the shape's first value when the style keeps text
            // together and 20% otherwise, whichever way the frame is aligned.
            float maxWidth;
            if (shape.getSecondaryTextFrame().isRightAligned()) {
               if (effect.getContextInternal().getStyle().isKeepTogether()) {
                  maxWidth = (float)shape.getFirstValue() * 0.175F;
               } else {
                  maxWidth = (float)shape.getFirstValue() * 0.2F;
               }
            } else if (effect.getContextInternal().getStyle().isKeepTogether()) {
               maxWidth = (float)shape.getFirstValue() * 0.175F;
            } else {
               maxWidth = (float)shape.getFirstValue() * 0.2F;
            }

            float maxHeight = (float)shape.getSecondValue();
            TextSize size = PieLabelLayout2.measureLabel(canvas, shape.getChildPanels(), series.getIndex6(), point.indexInParent(), share, maxWidth, maxHeight, 0.0);
            RectangleF2.reset();
            float angle = 0.0F;
            PointF2 position;
            // Line spacing 1 centers the label on the point given for 0.25; 3 subtracts the label
            // size times the cosine or sine of the angle where those are positive; any other value
            // shifts the label by angle bands.
            switch(effect.getLineSpacing()) {
            case 1: {
               float[] angleOut = new float[]{0.0F};
               position = slice.pointOnCircle(0.25F, angleOut);
               angle = angleOut[0];
               position.setX(position.getX() - size.getWidth() / 2.0F);
               position.setY(position.getY() - size.getHeight() / 2.0F);
               break;
            }
            case 3: {
               float[] angleOut = new float[]{0.0F};
               position = slice.pointOnCircle(0.5F, angleOut);
               angle = angleOut[0];
               double radians = angle * Math.PI / 180.0;
               if (angle > 270.0F || angle < 90.0F) {
                  position.setX(position.getX() - (float)(size.getWidth() * Math.cos(radians)));
               }

               if (angle > 0.0F && angle < 180.0F) {
                  position.setY(position.getY() - (float)(size.getHeight() * Math.sin(radians)));
               }
               break;
            }
            default: {
               float[] angleOut = new float[]{0.0F};
               position = slice.pointOnCircle(0.5F, angleOut);
               angle = angleOut[0];
               // The horizontal shift ramps with the angle: 0 at 67.5 degrees, half the width at
               // 90, the full width from 112.5 to 247.5, then back to 0 at 292.5.
               if (angle > 67.5 && angle < 112.5) {
                  position.setX((float)(position.getX() - (angle - 67.5) * size.getWidth() / 45.0));
               } else if (angle >= 112.5 && angle <= 247.5) {
                  position.setX(position.getX() - size.getWidth());
               } else if (angle > 247.5 && angle < 292.5) {
                  position.setX((float)(position.getX() - size.getWidth() + (angle - 247.5) * size.getWidth() / 45.0));
               }

               // Angles up to 180 move the label down by the slice spacing. From 180 to 225 it
               // moves up by between half and all of its height, from 225 to 315 by its full
               // height, and above 315 by an amount falling from its full height back to half.
               if (angle >= 0.0F && angle <= 180.0F) {
                  position.setY(position.getY() + slice.spacing());
               } else if (angle < 225.0F && angle > 180.0F) {
                  position.setY(position.getY() - (angle - 135.0F) * size.getHeight() / 90.0F);
               } else if (angle >= 225.0F && angle <= 315.0F) {
                  position.setY(position.getY() - size.getHeight());
               } else if (angle > 315.0F && angle <= 360.0F) {
                  position.setY(position.getY() - size.getHeight() + (angle - 315.0F) * size.getHeight() / 90.0F);
               }
            }
            }

            RectangleF2 bounds = new RectangleF2(position, size);
            // A copy is kept on the effect so computeOverflow can see where the label landed.
            effect.endPoint = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            ListUtils.add(positions, bounds);
         }
      }

      return positions;
   }

   private static TextSize computeOverflow(RectangleF2 area, Worksheet series) {
      TextSize overflow = new TextSize(0.0F, 0.0F);

      for(int i = 0; i < series.getDataPoints().getCount(); ++i) {
         LabelEffect effect = series.getDataPoints().getPoint(i).getEffect();
         // Only labels with line spacing 0, 4 or 9 count toward the overflow.
         if (effect.getLineSpacing() == 0 || effect.getLineSpacing() == 4 || effect.getLineSpacing() == 9) {
            // The one-element array lets expandBounds update the running size in place.
            TextSize[] holder = new TextSize[]{overflow};
            expandBounds(area, effect.endPoint, holder);
            overflow = holder[0];
         }
      }

      return overflow;
   }

   private static TextSize computeOverflow(Rectangle2 area, Worksheet series) {
      return computeOverflow(new RectangleF2(area.getX(), area.getY(), area.getWidth(), area.getHeight()), series);
   }

   private static void expandBounds(RectangleF2 area, RectangleF2 labelBounds, TextSize[] overflow) {
      // Keeps the largest excess per axis: left and right compete for the width, top and bottom
      // for the height. E.g. a label's left edge at 10 with the area's left at 30 sets the width
      // to 20 unless a larger value is already stored.
      if (labelBounds != null && !labelBounds.isEmpty()) {
         float excess;
         if (labelBounds.getLeft() < area.getLeft()) {
            excess = area.getLeft() - labelBounds.getLeft();
            if (excess > overflow[0].getWidth()) {
               overflow[0].setWidth(excess);
            }
         }

         if (labelBounds.getRight() > area.getRight()) {
            excess = labelBounds.getRight() - area.getRight();
            if (excess > overflow[0].getWidth()) {
               overflow[0].setWidth(excess);
            }
         }

         if (labelBounds.getTop() < area.getTop()) {
            excess = area.getTop() - labelBounds.getTop();
            if (excess > overflow[0].getHeight()) {
               overflow[0].setHeight(excess);
            }
         }

         if (labelBounds.getBottom() > area.getBottom()) {
            excess = labelBounds.getBottom() - area.getBottom();
            if (excess > overflow[0].getHeight()) {
               overflow[0].setHeight(excess);
            }
         }
      }

   }
}
