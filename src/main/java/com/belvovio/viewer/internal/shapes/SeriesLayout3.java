/*
 * Positions and draws bubble-chart points, and widens axis ranges so bubbles fit inside the plot.
 * layoutPoints maps each item's X/Y values into the pixel bounds and feeds per-point extents to
 * the series' two fill objects. Unless it is only measuring, it also draws each bubble, sized
 * against the largest value found in series of kind 12 or 13. adjustAxisTicks works on the header
 * and sidebar axes: it finds the data range, turns the bubble size into a margin in axis units,
 * extends min/max by one major unit when bubbles would reach an edge, and rebuilds the tick list
 * with a doubled unit when it grows past 11 entries.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds only static methods and no fields, so no state is shared between calls.
 */
final class SeriesLayout3 {
   /**
    * Returns one Object[] {series index, point index, center, x axis} per recorded point. When
    * measureOnly is true nothing is drawn and the list stays empty, but both fills still receive
    * their points. baseY is the pixel Y that the origin value maps to.
    */
   static ArrayList layoutPoints(ChartGraphics graphics, Series series, Rectangle2 bounds, float baseY, double origin, int pointCount, boolean measureOnly) throws Exception {
      // The state is saved before grouping and clipping, so restoreState at the end removes the
      // clip for the caller.
      GraphicsState state = graphics.saveState();
      graphics.beginGroup();
      graphics.setRenderOption(4, true);
      graphics.setClip(bounds);
      PageView context = series.getChartContext();
      Axis xAxis;
      Axis yAxis;
      // Layout mode 1 measures against the header and sidebar axes; any other mode uses the footer
      // and right bar.
      if (series.getLayoutMode() == 1) {
         xAxis = context.getHeader();
         yAxis = context.getSideBar();
      } else {
         xAxis = context.getFooter();
         yAxis = context.getRightBar();
      }

      ItemCollection2 allSeries = context.getElements();
      allSeries.getCount();
      // On logarithmic axes the bounds and origin are converted with toLog, so the linear pixel
      // mapping below works in log space.
      double yMin = yAxis.isLogarithmic() ? yAxis.toLog(yAxis.getMinimum()) : yAxis.getMinimum();
      double yMax = yAxis.isLogarithmic() ? yAxis.toLog(yAxis.getMaximum()) : yAxis.getMaximum();
      double yOrigin = yAxis.isLogarithmic() ? yAxis.toLog(origin) : origin;
      double xMin = xAxis.isLogarithmic() ? xAxis.toLog(xAxis.getMinimum()) : xAxis.getMinimum();
      double xMax = xAxis.isLogarithmic() ? xAxis.toLog(xAxis.getMaximum()) : xAxis.getMaximum();
      double xMajorUnit = xAxis.isLogarithmic() ? xAxis.toLog(xAxis.getMajorUnit()) : xAxis.getMajorUnit();
      ArrayList result = new ArrayList();
      // Pixels per X unit: width 400 over range 0..10 gives 40. An equal min and max makes this an
      // infinite or NaN double rather than an exception.
      double xScale = bounds.getWidth() / (xMax - xMin);
      double maxValue = maxBubbleValue(allSeries, yMin, yMax, xMin, xMax);
      int seriesIndex = series.getIndex();
      SeriesList items = series.getItemList();

      for(int index = 0; index < pointCount; ++index) {
         CellContext item = items.getSeriesItem(index);
         if (item != null && !item.isEmpty()) {
            // With xScale 40 and xMin 0, an X value of 2.5 gives an offset of 100 px. That lands
            // at bounds.x + 100, or at bounds.x + 400 − 100 on a reversed axis.
            double xOffset = (float)xScale * (item.getXValue() - xMin);
            double x;
            if (xAxis.isReversed()) {
               x = bounds.getX() + bounds.getWidth() - xOffset;
            } else {
               x = bounds.getX() + xOffset;
            }

            double startY = (double)baseY;
            double yValue = item.getYValue();
            // Pixel distance from the origin: Y value 30, origin 0, range 0..100 and height 200
            // give 60 px. The point then sits 60 px above baseY, or below it on a reversed axis.
            double yOffset = (yValue - yOrigin) / (yMax - yMin) * bounds.getHeight();
            ShapeProperties fill = series.getFirstFill();
            PointF2 point = new PointF2((float)x, baseY);
            float firstExtent = 0.0F;
            float secondExtent = 0.0F;
            double firstAmount = 0.0D;
            double secondAmount = 0.0D;
            // The point is moved off baseY only when a first fill exists; it is used only to feed
            // the fills.
            if (fill != null) {
               // Level 0 reads per-index amounts from the fill's two lists, with 0 past their end.
               // Level 1 uses the thickness on both sides. Level 2 takes thickness as a percent of
               // the X value: thickness 5 at X 20 gives 1.
               switch(fill.getLevel()) {
               case 0:
                  firstAmount = fill.getFirstItems().size() > index ? fill.toDouble(fill.getFirstItems().get(index)) : 0.0D;
                  secondAmount = fill.getSecondItems().size() > index ? fill.toDouble(fill.getSecondItems().get(index)) : 0.0D;
                  break;
               case 1:
                  firstAmount = fill.getThickness();
                  secondAmount = firstAmount;
                  break;
               case 2:
                  firstAmount = fill.getThickness() * item.getXValue() / 100.0D;
                  secondAmount = firstAmount;
               }

               // Amounts are in X units, so they scale by width: amount 1 over range 10 in 400 px
               // gives 40 px.
               firstExtent = (float)(firstAmount / (xMax - xMin) * bounds.getWidth());
               secondExtent = (float)(secondAmount / (xMax - xMin) * bounds.getWidth());
               if (!yAxis.isReversed()) {
                  point.setY(point.getY() - (float)yOffset);
               } else {
                  point.setY(point.getY() + (float)yOffset);
               }
            }

            if (fill != null) {
               fill.addPoint(point, firstExtent, secondExtent);
            }
            // The second fill reuses the already shifted point, but its extents are vertical. It
            // is skipped for texture level 2, and for hidden items unless measuring.
            fill = series.getSecondFill();
            float lowerExtent = 0.0F;
            float upperExtent = 0.0F;
            double lowerAmount = 0.0D;
            double upperAmount = 0.0D;
            if (fill != null && fill.getTextureLevel() != 2 && (!item.isHidden() || measureOnly)) {
               double[] lower = new double[]{0.0D};
               double[] upper = new double[]{0.0D};
               // computeRange returns its lower and upper amounts through the single-element
               // arrays.
               ErrorBarRange.computeRange(yAxis, fill, yValue, index, series.getItemList(), pointCount, lower, upper);
               lowerAmount = lower[0];
               upperAmount = upper[0];
               if (!yAxis.isLogarithmic()) {
                  lowerExtent = (float)lowerAmount / (float)(yMax - yMin) * bounds.getHeight();
                  upperExtent = (float)upperAmount / (float)(yMax - yMin) * bounds.getHeight();
               } else {
                  // On a log axis the extents are taken relative to the value's own pixel height.
                  // With range 10, height 200, Y 5 and lower amount 3: valueExtent is 100 and
                  // lowerExtent is 100 − 60 = 40.
                  float valueRatio = (float)yValue / (float)(yMax - yMin);
                  float valueExtent = valueRatio * bounds.getHeight();
                  lowerExtent = valueExtent - (float)lowerAmount / (float)(yMax - yMin) * bounds.getHeight();
                  upperExtent = (float)upperAmount / (float)(yMax - yMin) * bounds.getHeight() - valueExtent;
               }
            }

            if (fill != null) {
               fill.addPoint(point, lowerExtent, upperExtent);
            }
            if (!measureOnly) {
               // Recomputed from startY rather than read from point, because point stays at baseY
               // when there is no first fill.
               double centerY;
               if (!yAxis.isReversed()) {
                  centerY = startY - yOffset;
               } else {
                  centerY = startY + yOffset;
               }

               PointF2 center = new PointF2((float)x, (float)centerY);
               float[] bubbleHeight = new float[]{0.0F};
               boolean drawn = false;
               // Only points inside both axis ranges are drawn; the rest keep bubbleHeight 0.
               if (item.getYValue() <= yMax && item.getYValue() >= yMin && item.getXValue() <= xMax && item.getXValue() >= xMin) {
                  // The base size is one eighth of the smaller side of the bounds, truncated to an
                  // int.
                  drawn = drawBubble(graphics, center, series, item, maxValue, (int)baseBubbleSize(bounds.getSize()), bubbleHeight);
               }

               // An auto-resizing context records every non-empty point, even an undrawn one,
               // whose widthFactor is then 0.
               if (drawn || context.isAutoResize()) {
                  Object[] entry = new Object[]{seriesIndex, index, center, xAxis};
                  item.widthFactor = bubbleHeight[0];
                  ListUtils.add(result, (Object)entry);
               }
            }
         }
      }

      graphics.restoreState(state);
      return result;
   }

   /**
    * Returns false for a zero value, or for a negative one unless absolute values are on.
    * Otherwise it adds the circle's path to the item's holders and writes the diameter to
    * bubbleHeight[0].
    */
   private static boolean drawBubble(ChartGraphics graphics, PointF2 center, Series series, CellContext item, double maxValue, int baseSize, float[] bubbleHeight) throws Exception {
      double value = item.getValue();
      float scale = series.getScalePercent() / 100.0F;
      int sizeMode = series.getLayoutFlag();
      boolean absolute = series.isAbsoluteValues();
      if (value == 0.0D) {
         return false;
      } else {
         if (absolute) {
            value = Math.abs(value);
         } else if (value < 0.0D) {
            return false;
         }

         // With baseSize 50, maxValue 100 and value 25, area mode gives sqrt(25·2500/100) = 25,
         // because the π factors cancel. Width mode gives 25·100/100/2 = 12.5.
         double radius = 0.0D;
         if (sizeMode == 0) {
            // bubble area proportional to the value
            radius = Math.sqrt(value * (3.141592653589793D * Math.pow((double)baseSize, 2.0D) / maxValue) / 3.141592653589793D);
         } else {
            // bubble width proportional to the value
            radius = value * ((double)(2 * baseSize) / maxValue) / 2.0D;
         }

         // The series scale is applied after sizing, so 150 percent turns radius 25 into 37.5.
         radius *= (double)scale;
         // A square of side 2·radius centered on the point, so the added ellipse is a circle.
         RectangleF2 bubble = new RectangleF2(center.getX() - (float)radius, center.getY() - (float)radius, MathUtil.positive((double)(2.0F * (float)radius)), MathUtil.positive((double)(2.0F * (float)radius)));
         item.setNumberFormat(new RectangleF2(center.getX(), center.getY(), (float)radius, (float)radius));
         PathBuilder path = new PathBuilder();
         path.addEllipse(bubble);
         // A value holder of kind 0 gets no path. A negative value with kind 1 or 2, which can
         // only reach here with absolute values on, is filled white directly instead of adding a
         // path.
         if (item.getValueHolder().getKind() != 0) {
            if (item.getValue() < 0.0D && (item.getValueHolder().getKind() == 1 || item.getValueHolder().getKind() == 2)) {
               graphics.fillEllipse(new SolidBrush2(ArgbColor.white()), bubble);
            } else {
               item.getValueHolder().addPath(path);
            }
         }

         item.getStyleHolder().addPath(path);
         bubbleHeight[0] = bubble.getHeight();
         return true;
      }
   }

   /**
    * Scans every item of kind 12 or 13 series, not just the first pointCount. It starts at 0, so
    * the result is never negative.
    */
   private static double maxBubbleValue(ItemCollection2 allSeries, double yMin, double yMax, double xMin, double xMax) {
      double maxValue = 0.0D;

      for(int seriesIndex = 0; seriesIndex < allSeries.getCount(); ++seriesIndex) {
         Series series = allSeries.getItemUnchecked(seriesIndex);
         boolean absolute = series.isAbsoluteValues();
         if (series.getKind() == 12 || series.getKind() == 13) {
            SeriesList items = series.getItemList();

            for(int index = 0; index < items.getCount(); ++index) {
               CellContext item = items.getSeriesItem(index);
               if (item != null && !item.isEmpty()) {
                  double value = item.getValue();
                  if (absolute) {
                     value = Math.abs(value);
                  }

                  if (maxValue < value) {
                     maxValue = value;
                  }
               }
            }
         }
      }

      return maxValue;
   }

   /**
    * A 400×200 size gives min(400, 200) / 8 = 25.
    */
   static float baseBubbleSize(Size2 size) {
      return minDimensionEighth(new TextSize(size.getWidth(), size.getHeight()));
   }

   static float minDimensionEighth(TextSize size) {
      return (size.getWidth() > size.getHeight() ? size.getHeight() : size.getWidth()) / 8.0F;
   }

   /**
    * Needs at least one series, since the context and scale percent come from the first. Each axis
    * keeps its ticks in values in descending order: index 0 becomes the maximum and the last entry
    * the minimum. Each auto flag decides which axis property may be written back.
    */
   static void adjustAxisTicks(boolean extendToFit, ChartGraphics graphics, ItemCollection2 allSeries, Rectangle2 bounds, int pointCount, boolean autoXMajor, boolean autoXMinor, boolean autoXMax, boolean autoXMin, boolean autoYMajor, boolean autoYMinor, boolean autoYMax, boolean autoYMin) throws Exception {
      PageView context = allSeries.getItemUnchecked(0).getChartContext();
      Axis xAxis = context.getHeader();
      Axis yAxis = context.getSideBar();
      double yMin = yAxis.getMinimum();
      double yMax = yAxis.getMaximum();
      double yMajorUnit = yAxis.getMajorUnit();
      double xMin = xAxis.getMinimum();
      double xMax = xAxis.getMaximum();
      double xMajorUnit = xAxis.getMajorUnit();
      // Half the current range is the fallback each bound keeps when no item supplies that
      // coordinate.
      double xMaxDefault = (xMax - xMin) / 2.0D;
      double xMinDefault = xMaxDefault;
      double yMaxDefault = (yMax - yMin) / 2.0D;
      double yMinDefault = yMaxDefault;
      double[] xMaxHolder = new double[]{xMaxDefault};
      double[] xMinHolder = new double[]{xMinDefault};
      double[] yMaxHolder = new double[]{yMaxDefault};
      double[] yMinHolder = new double[]{yMinDefault};
      computeDataRange(allSeries, pointCount, xMaxHolder, xMinHolder, yMaxHolder, yMinHolder);
      double dataXMax = xMaxHolder[0];
      double dataXMin = xMinHolder[0];
      double dataYMax = yMaxHolder[0];
      double dataYMin = yMinHolder[0];
      // Bubble size in pixels, then converted to axis units: 25 px over range 0..100 in 400 px
      // gives an X margin of 6.25.
      double bubbleSize = (double)baseBubbleSize(bounds.getSize()) * (allSeries.getItemUnchecked(0).getScalePercent() / 100.0F);
      double xMargin = bubbleSize * (xMax - xMin) / bounds.getWidth();
      double yMargin = bubbleSize * (yMax - yMin) / bounds.getHeight();
      if (!yAxis.isLogarithmic()) {
         ArrayList ticks = yAxis.values;
         boolean changed = false;
         // Data min 3, margin 6.25 and axis min 0 give −3.25 ≤ 0. The min then drops by one major
         // unit, is appended as the lowest tick, and the margin is recomputed for the wider range.
         if (autoYMin && dataYMin - yMargin <= yMin) {
            yMin = MathUtil.subtract(yMin, yMajorUnit);
            ListUtils.add(ticks, yMin);
            yMargin = bubbleSize * (yMax - yMin) / bounds.getHeight();
            changed = true;
         }

         // The new maximum is inserted at index 0 to keep descending order. yMax itself is left
         // unchanged.
         if (autoYMax && dataYMax + yMargin >= yMax) {
            double extendedMax = MathUtil.add(yMax, yMajorUnit);
            ticks.add(0, extendedMax);
            yMargin = bubbleSize * (extendedMax - yMin) / bounds.getHeight();
            changed = true;
         }

         rebuildTicks: {
            // Applies only with more than 11 ticks. It fires when the padded data comes within 35%
            // of a major unit of the lowest or highest tick.
            if (autoYMajor && yAxis.values.size() > 11) {
               double minGap = yMajorUnit * 0.35D;
               if (dataYMin - yMargin - (Double)ticks.get(ticks.size() - 1) < minGap || (Double)ticks.get(0) - (dataYMax + yMargin) < minGap) {
                  // bubbles come too close to the outer ticks: double the unit and rebuild the ticks
                  changed = true;
                  yMajorUnit *= 2.0D;
                  double first = (Double)ticks.get(0);
                  double last = (Double)ticks.get(ticks.size() - 1);
                  double step = yMajorUnit;
                  // Each tick is rounded to the magnitude of the step so repeated addition does
                  // not drift.
                  int magnitude = MathUtil.magnitudeOf(step);
                  ticks.clear();
                  int direction = tickDirection(autoYMax, autoYMin, first, last);
                  double tick;
                  if (direction == 1) {
                     // Steps down from first and stops at the first tick at or below last. With
                     // first 100, last −10 and step 20 it ends at −20, because −20 is still within
                     // one step of last.
                     for(tick = first; tick > last || MathUtil.subtract(last, tick) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) - step) {
                        ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
                     }
                  } else {
                     if (direction == 2) {
                        // Builds upward from last past first, then reverses to restore descending
                        // order.
                        for(tick = last; tick <= first || MathUtil.subtract(tick, first) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) + step) {
                           ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
                        }

                        Collections.reverse(ticks);
                        break rebuildTicks;
                     }

                     // Mode 3 anchors on zero: it builds 0 up past first, reverses, then appends
                     // −step, −2·step and so on until it passes last. Zero is therefore always a
                     // tick.
                     for(tick = 0.0D; tick <= first || MathUtil.subtract(tick, first) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) + step) {
                        ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
                     }

                     Collections.reverse(ticks);

                     for(tick = -step; tick > last || MathUtil.subtract(last, tick) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) - step) {
                        ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
                     }
                  }
               }
            }
         }

         if (changed) {
            // Fewer than two ticks leave the axis untouched. The minor unit is always one fifth of
            // the major.
            if (ticks.size() >= 2) {
               if (autoYMax) {
                  yAxis.setMaximum((Double)ticks.get(0));
               }

               if (autoYMin) {
                  yAxis.setMinimum((Double)ticks.get(ticks.size() - 1));
               }

               if (autoYMajor) {
                  yAxis.setMajorUnit(yMajorUnit);
               }

               if (autoYMinor) {
                  yAxis.setMinorUnit(yMajorUnit / 5.0D);
               }
            }

            // Labels are re-measured whenever the ticks changed, even when no axis property was
            // written.
            AxisLabelLayout.measureLabels(graphics, yAxis, allSeries.getItemUnchecked(0), false);
         }
      }

      if (!xAxis.isLogarithmic()) {
         ArrayList ticks = xAxis.values;
         boolean changed = false;
         if (autoXMin && dataXMin - xMargin <= xMin) {
            xMin = MathUtil.subtract(xMin, xMajorUnit);
            ListUtils.add(ticks, xMin);
            xMargin = bubbleSize * (xMax - xMin) / bounds.getWidth();
            changed = true;
         }

         // Unlike the Y branch, xMax itself moves to the extended value here.
         if (autoXMax && dataXMax + xMargin >= xMax) {
            xMax = MathUtil.add(xMax, xMajorUnit);
            ticks.add(0, xMax);
            xMargin = bubbleSize * (xMax - xMin) / bounds.getWidth();
            changed = true;
         }

         int magnitude;
         if (extendToFit) {
            if (autoXMin) {
               magnitude = MathUtil.magnitudeOf(xMajorUnit);
               // Both values are usually negative. For data 10..90, margin 5 and xMin 4: −90 / −91
               // ≈ 0.989 exceeds the threshold, so the min is pushed out one more unit. With xMin
               // 0 the ratio is 0.947 and nothing changes.
               double spread = dataXMin - xMargin - (dataXMax + xMargin);
               double span = xMin - (dataXMax + xMargin);
               if (spread / span > 0.9523809523809523D) {
                  double newMin = MathUtil.roundToMagnitude(xMin - xMajorUnit, magnitude);
                  ListUtils.add(ticks, newMin);
                  xMin = newMin;
                  xMargin = bubbleSize * (xMax - newMin) / bounds.getWidth();
                  changed = true;
               }
            }

            if (autoXMax) {
               magnitude = MathUtil.magnitudeOf(xMajorUnit);
               // Mirrors the min case, measuring how close the padded data max sits to xMax
               // relative to the span from the padded data min.
               double spread = dataXMax + xMargin - (dataXMin - xMargin);
               double span = xMax - (dataXMin - xMargin);
               if (spread / span > 0.9523809523809523D) {
                  double newMax = MathUtil.roundToMagnitude(xMax + xMajorUnit, magnitude);
                  ticks.add(0, newMax);
                  double widenedMargin = bubbleSize * (newMax - xMin) / bounds.getWidth();
                  changed = true;
               }
            }
         }

         // Unlike the Y axis, no gap test applies: any list over 11 ticks is rebuilt with a
         // doubled unit.
         if (autoXMajor && ticks.size() > 11) {
            changed = true;
            xMajorUnit *= 2.0D;
            double first = (Double)ticks.get(0);
            double last = (Double)ticks.get(ticks.size() - 1);
            double step = xMajorUnit;
            magnitude = MathUtil.magnitudeOf(step);
            ticks.clear();
            int direction = tickDirection(autoXMax, autoXMin, first, last);
            double tick;
            if (direction == 1) {
               for(tick = first; tick > last || MathUtil.subtract(last, tick) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) - step) {
                  ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
               }
            } else if (direction == 2) {
               for(tick = last; tick <= first || MathUtil.subtract(tick, first) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) + step) {
                  ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
               }

               Collections.reverse(ticks);
            } else {
               for(tick = 0.0D; tick <= first || MathUtil.subtract(tick, first) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) + step) {
                  ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
               }

               Collections.reverse(ticks);

               for(tick = -step; tick > last || MathUtil.subtract(last, tick) < step; tick = MathUtil.roundToMagnitude(tick, magnitude) - step) {
                  ListUtils.add(ticks, MathUtil.roundToMagnitude(tick, magnitude));
               }
            }
         }

         if (changed) {
            if (ticks.size() >= 2) {
               if (autoXMax) {
                  xAxis.setMaximum((Double)ticks.get(0));
               }

               if (autoXMin) {
                  xAxis.setMinimum((Double)ticks.get(ticks.size() - 1));
               }

               if (autoXMajor) {
                  xAxis.setMajorUnit(xMajorUnit);
               }

               if (autoXMinor) {
                  xAxis.setMinorUnit(xMajorUnit / 5.0D);
               }
            }

            // The X axis gets a full label layout against the bounds, not just a measurement.
            AxisLabelLayout.layoutLabels(graphics, xAxis, bounds, bounds, pointCount, false, allSeries.getItemUnchecked(0));
         }
      }

   }

   // 1: step down from the first tick, 2: step up from the last tick, 3: step out from zero in both directions
   private static int tickDirection(boolean autoMax, boolean autoMin, double first, double last) {
      // With both ends automatic, a zero first tick selects 2 and a zero last tick selects 1; if
      // both are zero, the last check wins. With only the min automatic, the max stays fixed and
      // ticks step down from it; otherwise they build up from the min.
      if (autoMax && autoMin) {
         byte direction = 3;
         if (first == 0.0D) {
            direction = 2;
         }

         if (last == 0.0D) {
            direction = 1;
         }

         return direction;
      } else {
         return !autoMax && autoMin ? 1 : 2;
      }
   }

   /**
    * Scans the first pointCount items of every series and returns its results through the
    * single-element arrays. X counts items that are not X-empty and Y counts items that are not
    * empty, so an item can count for one coordinate only. A bound with no contributing item keeps
    * the caller's value.
    */
   private static void computeDataRange(ItemCollection2 allSeries, int pointCount, double[] xMax, double[] xMin, double[] yMax, double[] yMin) {
      boolean hasX = false;
      boolean hasY = false;

      for(int seriesIndex = 0; seriesIndex < allSeries.getCount(); ++seriesIndex) {
         SeriesList items = allSeries.getItemUnchecked(seriesIndex).getItemList();

         for(int index = 0; index < pointCount; ++index) {
            CellContext item = items.getSeriesItem(index);
            if (item != null && !item.isXEmpty()) {
               if (!hasX) {
                  xMax[0] = item.getXValue();
                  xMin[0] = xMax[0];
                  hasX = true;
               } else {
                  if (item.getXValue() > xMax[0]) {
                     xMax[0] = item.getXValue();
                  }

                  if (item.getXValue() < xMin[0]) {
                     xMin[0] = item.getXValue();
                  }
               }
            }

            if (item != null && !item.isEmpty()) {
               if (!hasY) {
                  yMax[0] = item.getYValue();
                  yMin[0] = yMax[0];
                  hasY = true;
               } else {
                  if (item.getYValue() > yMax[0]) {
                     yMax[0] = item.getYValue();
                  }

                  if (item.getYValue() < yMin[0]) {
                     yMin[0] = item.getYValue();
                  }
               }
            }
         }
      }

   }
}
