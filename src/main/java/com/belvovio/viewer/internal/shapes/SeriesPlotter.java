/*
 * Sizes, places and draws circular markers for chart series whose points carry a size. layoutAxes
 * finds the data extremes of all series and converts the largest marker radius into axis units. It
 * then widens the value and category axes or doubles their major unit so markers fit, writes the
 * new limits back and re-measures labels. drawPoints maps each point of one series into the
 * clipped plot area, gives the footer and header parts their per-point depths, draws the marker
 * and returns the placed locations. Marker radius comes from the plot area's shorter side and the
 * largest size among series of chart type 12 or 13.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.office.shapes.system.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import java.util.ArrayList;
import java.util.Collections;

final class SeriesPlotter {
   /**
    * Returns one Object[] {series index, point index, center, category axis} for each drawn
    * marker. Points that are missing, fall outside the axis ranges, or get no marker add nothing.
    * The graphics state is saved and clipped to plotArea, then restored before returning.
    */
   static ArrayList drawPoints(DrawingCanvas graphics, Worksheet series, Rectangle2 plotArea, float baseY, double pivotValue, int pointCount) throws Exception {
      GraphicsState state = graphics.save();
      graphics.resetClip();
      graphics.setClip(plotArea);
      ShapeNode chart = series.getDocument();
      Axis2 categoryAxis;
      Axis2 valueAxis;
      // Spacing mode 1 uses the chart's start and top edges as the category and value axes; any
      // other mode uses the end and bottom edges.
      if (series.getSpacingMode() == 1) {
         categoryAxis = chart.getStartEdge();
         valueAxis = chart.getTopEdge();
      } else {
         categoryAxis = chart.getEndEdge();
         valueAxis = chart.getBottomEdge();
      }

      SeriesCollection seriesCollection = chart.getChildPanels();
      seriesCollection.getCount();
      // On log-scaled axes the limits, pivot and unit are taken as log10, so all later ratios work
      // in log space.
      double valueMin = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMinValue()) : valueAxis.getMinValue();
      double valueMax = valueAxis.isLogScale() ? MathUtil.log10(valueAxis.getMaxValue()) : valueAxis.getMaxValue();
      double valuePivot = valueAxis.isLogScale() ? MathUtil.log10(pivotValue) : pivotValue;
      double catMin = categoryAxis.isLogScale() ? MathUtil.log10(categoryAxis.getMinValue()) : categoryAxis.getMinValue();
      double catMax = categoryAxis.isLogScale() ? MathUtil.log10(categoryAxis.getMaxValue()) : categoryAxis.getMaxValue();
      double catUnit = categoryAxis.isLogScale() ? MathUtil.log10(categoryAxis.getMajorUnit()) : categoryAxis.getMajorUnit();
      ArrayList locations = new ArrayList();
      // Pixels per category unit. For example, a width of 400 over a range of 0..10 gives 40.
      double unitWidth = (double)plotArea.getWidth() / (catMax - catMin);
      // Marker radii are scaled against the largest size across the whole collection, so markers
      // of different series share one scale.
      double maxAbs = maxAbsValue(seriesCollection);
      int seriesId = series.getSeriesIndex();
      ArrayList alsoNull = new ArrayList();
      DataPointList shapes = series.getShapes();

      for(int i = 0; i < pointCount; ++i) {
         ShapeNode3 cube = shapes.get(i);
         if (cube != null && !cube.isValueMissing()) {
            // Points outside either axis range are skipped: they get no location and no marker.
            if (!cube.isCategoryMissing() && !(cube.getYValue() > valueMax) && !(cube.getYValue() < valueMin) && !(cube.getXValue() > catMax) && !(cube.getXValue() < catMin)) {
               float unit = (float)unitWidth;
               double euclidDax = (double)unit * (cube.getXValue() - catMin);
               double curLeft;
               // A reversed category axis mirrors x. With x 2.5 and the scale above, the offset of
               // 100 places the point at plotArea.x + 300 instead of plotArea.x + 100.
               if (categoryAxis.isReversed()) {
                  curLeft = (double)plotArea.getX() + (double)plotArea.getWidth() - euclidDax;
               } else {
                  curLeft = (double)plotArea.getX() + euclidDax;
               }

               double baseLine = baseY;
               // Pixel distance of the value from the pivot. A range of 0..50, pivot 0, height 200
               // and value 20 give 80.
               double cubeBottom = (cube.getYValue() - valuePivot) / (valueMax - valueMin) * (double)plotArea.getHeight();
               DrawingState foot = series.getFooterPart();
               PointF2 upperLeft = new PointF2((float)curLeft, baseY);
               double footDepth = 0.0;
               double footDepthY = 0.0;
               float footYLength = 0.0F;
               float footRadius = 0.0F;
               if (foot != null) {
                  // Footer depth depends on the line width mode. Mode 0 reads the i-th source and
                  // target entries when they exist. Mode 1 uses the opacity as a fixed amount for
                  // both. Mode 2 takes opacity percent of the X value. Any other mode leaves 0.
                  switch(foot.getLineWidth()) {
                  case 0:
                     if (foot.getSourceList().size() > i) {
                        footDepth = foot.toDouble(foot.getSourceList().get(i));
                     }

                     if (foot.getTargetList().size() > i) {
                        footDepthY = foot.toDouble(foot.getTargetList().get(i));
                     }
                     break;
                  case 1:
                     footDepth = (double)foot.getOpacity();
                     footDepthY = footDepth;
                     break;
                  case 2:
                     footDepth = foot.getOpacity() * cube.getXValue() / 100.0;
                     footDepthY = footDepth;
                     break;
                  default:
                     break;
                  }

                  // Footer depths are converted to pixels through the category scale.
                  footYLength = (float)(footDepth / (catMax - catMin) * (double)plotArea.getWidth());
                  footRadius = (float)(footDepthY / (catMax - catMin) * (double)plotArea.getWidth());
                  // The vertical shift to the point's value happens only in this branch, so
                  // without a footer part upperLeft stays at baseY.
                  if (!valueAxis.isReversed()) {
                     upperLeft.setY(upperLeft.getY() - (float)cubeBottom);
                  } else {
                     upperLeft.setY(upperLeft.getY() + (float)cubeBottom);
                  }
               }

               if (foot != null) {
                  foot.addItem(upperLeft, footYLength, footRadius);
               }
               DrawingState barState = series.getHeaderPart();
               double barDepth = 0.0;
               double barDepthY = 0.0;
               float barHeight = 0.0F;
               float barX = 0.0F;
               if (barState != null) {
                  // Uses the same modes as the footer, except that mode 2 takes a percentage of
                  // the Y value and the depths are converted through the value scale.
                  switch(barState.getLineWidth()) {
                  case 0:
                     if (barState.getSourceList().size() > i) {
                        barDepth = barState.toDouble(barState.getSourceList().get(i));
                     }

                     if (barState.getTargetList().size() > i) {
                        barDepthY = barState.toDouble(barState.getTargetList().get(i));
                     }
                     break;
                  case 1:
                     barDepth = (double)barState.getOpacity();
                     barDepthY = barDepth;
                     break;
                  case 2:
                     barDepth = barState.getOpacity() * cube.getYValue() / 100.0;
                     barDepthY = barDepth;
                     break;
                  default:
                     break;
                  }

                  barX = (float)barDepth / (float)(valueMax - valueMin) * plotArea.getHeight();
                  barHeight = (float)barDepthY / (float)(valueMax - valueMin) * plotArea.getHeight();
                  barState.addItem(upperLeft, barX, barHeight);
               }

               double markerY;
               // Screen y grows downward, so a normal value axis subtracts the offset from the
               // baseline and a reversed one adds it.
               if (!valueAxis.isReversed()) {
                  markerY = baseLine - cubeBottom;
               } else {
                  markerY = baseLine + cubeBottom;
               }

               PointF2 center = new PointF2((float)curLeft, (float)markerY);
               float[] smallestRadius = new float[]{0.0F};
               // The int cast truncates the maximum marker radius. The one-element array receives
               // the drawn marker's width.
               boolean okRes = drawMarker(graphics, center, series, cube, maxAbs, (int)computeMarkerSize(plotArea), smallestRadius);
               float depthRadius = smallestRadius[0];
               if (okRes) {
                  Object[] arr = new Object[]{seriesId, i, center, categoryAxis};
                  // markerHeight holds the marker's full width, not its radius.
                  cube.markerHeight = depthRadius;
                  ListUtils.add(locations, (Object)arr);
               }
            }
         } else {
            ListUtils.add(alsoNull, (Object)null);
         }
      }

      graphics.restore(state);
      return locations;
   }

   /**
    * Draws one point's marker as a circle centered on unit. It returns false and draws nothing
    * when the size is zero, or negative while negative bubbles are not shown.
    */
   private static boolean drawMarker(DrawingCanvas graphics, PointF2 unit, Worksheet series, ShapeNode3 cube, double maxAbs, int smallerSideLen, float[] placed) throws Exception {
      double yLength = cube.getSize();
      float ratio = series.getBubbleScale() / 100.0F;
      int sizeMode = series.getBubbleSizeMode();
      boolean absValue = series.isShowNegativeBubbles();
      if (yLength == 0.0) {
         return false;
      }

      // Negative sizes are drawn by their magnitude only when the series shows negative bubbles.
      if (absValue) {
         yLength = Math.abs(yLength);
      } else if (yLength < 0.0) {
         return false;
      }

      double area;
      // Size mode 0 scales the marker's area with the value, any other mode its width.
      if (sizeMode == 0) {
         // This reduces to smallerSideLen * sqrt(size / maxAbs). With side 25, maxAbs 100 and size
         // 25 it gives radius 12.5, while the other mode gives 25 * 25 / 100 = 6.25.
         area = Math.sqrt(yLength * (3.141592653589793 * Math.pow(smallerSideLen, 2.0) / maxAbs) / 3.141592653589793);
      } else {
         area = yLength * (2 * smallerSideLen / maxAbs) / 2.0;
      }

      // The bubble scale is a percentage, so a scale of 50 halves the radius held in area.
      area *= (double)ratio;
      // The drawn square is centered on the point, with sides twice the radius.
      RectangleF2 marker = new RectangleF2(unit.getX() - (float)area, unit.getY() - (float)area, 2.0F * (float)area, 2.0F * (float)area);
      // The stored bounds differ from the drawn square: their origin is the center, and their
      // width and height equal the radius.
      cube.setBounds(new RectangleF2(unit.getX(), unit.getY(), (float)area, (float)area));
      // Fill type 0 skips the fill, but the outline below is still drawn.
      if (cube.getText().getType() != 0) {
         Brush2 brush2;
         // Positive sizes use the point's own fill. A negative size drawn by magnitude is filled
         // solid white.
         if (cube.getSize() > 0.0) {
            brush2 = SurfaceFactory.createSurface(cube.getText(), marker);

            try {
               graphics.fillEllipse(brush2, marker);
            } finally {
               if (brush2 != null) {
                  brush2.dispose();
               }

            }
         } else {
            brush2 = new SolidBrush2(ArgbColor.white());

            try {
               graphics.fillEllipse(brush2, marker);
            } finally {
               if (brush2 != null) {
                  brush2.dispose();
               }

            }
         }
      }

      // Each brush and pen is released in a finally block, so a failed draw still frees it.
      GraphicsState2 brush = ShapeDrawer2.createDashPen(cube.getBorder());

      try {
         graphics.drawEllipse(brush, marker);
      } finally {
         if (brush != null) {
            brush.release();
         }

      }

      // drawPoints stores this width as the point's marker extent.
      placed[0] = marker.getWidth();
      return true;
   }

   /**
    * Finds the largest point size across series of chart type 12 or 13, counting every point of
    * each series rather than only pointCount. Sizes are taken as absolute values only in series
    * that show negative bubbles, so negative sizes elsewhere never raise the result. The result
    * starts at 0.
    */
   private static double maxAbsValue(SeriesCollection seriesCollection) {
      double maxAbs = 0.0;

      for(int i = 0; i < seriesCollection.getCount(); ++i) {
         Worksheet curSeries = seriesCollection.get(i);
         boolean absValue = curSeries.isShowNegativeBubbles();
         if (curSeries.getChartType() == 12 || curSeries.getChartType() == 13) {
            DataPointList shapes = curSeries.getShapes();

            for(int j = 0; j < shapes.getCount(); ++j) {
               ShapeNode3 cur = shapes.get(j);
               if (cur != null && !cur.isValueMissing()) {
                  double yLength = cur.getSize();
                  if (absValue) {
                     yLength = Math.abs(yLength);
                  }

                  if (maxAbs < yLength) {
                     maxAbs = yLength;
                  }
               }
            }
         }
      }

      return maxAbs;
   }

   static float computeMarkerSize(Rectangle2 plotArea) {
      return computeMarkerRadius(new RectangleF2(plotArea.getX(), plotArea.getY(), plotArea.getWidth(), plotArea.getHeight()));
   }

   /**
    * Uses one eighth of the shorter side, so a 400 by 240 area gives 30.
    */
   static float computeMarkerRadius(RectangleF2 plotArea) {
      float min = plotArea.getWidth() > plotArea.getHeight() ? plotArea.getHeight() : plotArea.getWidth();
      return min / 8.0F;
   }

   /**
    * Widens the axes of the first series' chart so that markers around the extreme points stay
    * inside, and coarsens crowded tick lists. Each adjust flag permits changing one limit or unit.
    * Tick lists are held in descending order, with the max at index 0 and the min at the end. The
    * collection must hold at least one series.
    */
   static void layoutAxes(DrawingCanvas graphics, SeriesCollection seriesCollection, Rectangle2 plotArea, int pointCount, boolean adjustCategoryMajorUnit, boolean adjustCategoryMinorUnit, boolean adjustCategoryMax, boolean adjustCategoryMin, boolean adjustValueMajorUnit, boolean adjustValueMinorUnit, boolean adjustValueMax, boolean adjustValueMin) throws Exception {
      ShapeNode chart = seriesCollection.get(0).getDocument();
      // Unlike drawPoints, this always uses the start and top edges, whatever the spacing mode.
      Axis2 catAxis = chart.getStartEdge();
      Axis2 valAxis = chart.getTopEdge();
      double valMin = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMinValue()) : valAxis.getMinValue();
      double valMax = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMaxValue()) : valAxis.getMaxValue();
      double valUnit = valAxis.isLogScale() ? MathUtil.log10(valAxis.getMajorUnit()) : valAxis.getMajorUnit();
      double catMin = catAxis.isLogScale() ? MathUtil.log10(catAxis.getMinValue()) : catAxis.getMinValue();
      double catMax = catAxis.isLogScale() ? MathUtil.log10(catAxis.getMaxValue()) : catAxis.getMaxValue();
      double catUnit = catAxis.isLogScale() ? MathUtil.log10(catAxis.getMajorUnit()) : catAxis.getMajorUnit();
      double catRangeHalf = (catMax - catMin) / 2.0;
      double valRangeHalf = (valMax - valMin) / 2.0;
      // Half the range is the fallback when no point has a category or value. Otherwise
      // findExtremes overwrites these values with real data.
      double[] xmax = new double[]{catRangeHalf};
      double[] xmin = new double[]{catRangeHalf};
      double[] ymax = new double[]{valRangeHalf};
      double[] ymin = new double[]{valRangeHalf};
      findExtremes(seriesCollection, pointCount, xmax, xmin, ymax, ymin);
      double xmaxVal = xmax[0];
      double xminVal = xmin[0];
      double ymaxVal = ymax[0];
      double yminVal = ymin[0];
      // Largest marker radius in pixels, scaled by the first series' bubble scale.
      double markerSize = (double)computeMarkerSize(plotArea) * (double)(seriesCollection.get(0).getBubbleScale() / 100.0F);
      // Marker radius in axis units. 30 pixels over a width of 400 with a range of 10 gives 0.75.
      double markerHeightU = markerSize * (catMax - catMin) / (double)plotArea.getWidth();
      double markerHeightV = markerSize * (valMax - valMin) / (double)plotArea.getHeight();
      if (!valAxis.isLogScale()) {
         ArrayList valTicks = valAxis.tickValues;
         boolean changed = false;
         // Lowering the minimum by one unit appends the new minimum at the end of the descending
         // tick list. The marker height is then recomputed for the larger range.
         if (adjustValueMin && yminVal - markerHeightV <= valMin) {
            valMin = MathUtil.subtract(valMin, valUnit);
            ListUtils.add(valTicks, valMin);
            markerHeightV = markerSize * (valMax - valMin) / (double)plotArea.getHeight();
            changed = true;
         }

         // The new maximum goes to the front of the list; valMax itself keeps its old value.
         if (adjustValueMax && ymaxVal + markerHeightV >= valMax) {
            double valMaxNew = MathUtil.add(valMax, valUnit);
            valTicks.add(0, valMaxNew);
            markerHeightV = markerSize * (valMaxNew - valMin) / (double)plotArea.getHeight();
            changed = true;
         }

         valueTicksDone: {
            // The rebuild applies only to a list of more than 11 ticks, and only when a marker
            // edge lies within 0.35 of a unit of the outermost ticks.
            if (adjustValueMajorUnit && valAxis.tickValues.size() > 11) {
               double maxDist = valUnit * 0.35;
               if (yminVal - markerHeightV - (Double)valTicks.get(valTicks.size() - 1) < maxDist || (Double)valTicks.get(0) - (ymaxVal + markerHeightV) < maxDist) {
                  // Markers come too close to the outer ticks: double the unit and rebuild the ticks.
                  changed = true;
                  valUnit *= 2.0;
                  double valFirst = (Double)valTicks.get(0);
                  double valLast = (Double)valTicks.get(valTicks.size() - 1);
                  double curStep = valUnit;
                  int defPrec = MathUtil.getDecimalPlaces(curStep);
                  valTicks.clear();
                  // Which end of the list stays fixed depends on which limits may move.
                  int mode = axisMode(adjustValueMax, adjustValueMin, valFirst, valLast);
                  if (mode == 1) {
                     double cur = valFirst;
                     // Steps down from the first tick until one tick is at or below the last.
                     // First 10, last 0 and step 4 give 10, 6, 2, -2. The labeled break then skips
                     // the other modes, so their loops do not append to this list.
                     while(true) {
                        if (!(cur > valLast) && !(MathUtil.subtract(valLast, cur) < curStep)) {
                           break valueTicksDone;
                        }

                        // Each tick is rounded to the step's decimal places, and the next tick
                        // steps from that rounded value so that errors do not add up.
                        double rounded = MathUtil.round(cur, defPrec);
                        ListUtils.add(valTicks, rounded);
                        cur = rounded - curStep;
                     }
                  }

                  if (mode == 2) {
                     double rounded;
                     // Steps up from the last tick until the first is covered, then reverses to
                     // keep descending order. Last 0, first 10 and step 4 give 12, 8, 4, 0.
                     for(double cur = valLast; cur <= valFirst || MathUtil.subtract(cur, valFirst) < curStep; cur = rounded + curStep) {
                        rounded = MathUtil.round(cur, defPrec);
                        ListUtils.add(valTicks, rounded);
                     }

                     Collections.reverse(valTicks);
                  } else {
                     double rounded;
                     // Builds up from zero until the first tick is covered, reverses, then appends
                     // ticks going down from zero until the last is covered.
                     for(double cur = 0.0; cur <= valFirst || MathUtil.subtract(cur, valFirst) < curStep; cur = rounded + curStep) {
                        rounded = MathUtil.round(cur, defPrec);
                        ListUtils.add(valTicks, rounded);
                     }

                     Collections.reverse(valTicks);
                     double roundedDown;
                     for(double cur = 0.0; cur > valLast || MathUtil.subtract(valLast, cur) < curStep; cur = roundedDown - curStep) {
                        roundedDown = MathUtil.round(cur, defPrec);
                        ListUtils.add(valTicks, roundedDown);
                     }
                  }
               }
            }
         }

         if (changed) {
            // Limits and units are written back only from a list of at least two ticks, and only
            // for the flags that allow it. The minor unit becomes a fifth of the major unit.
            if (valTicks.size() >= 2) {
               if (adjustValueMax) {
                  valAxis.setMaxValue((Double)valTicks.get(0));
               }

               if (adjustValueMin) {
                  valAxis.setMinValue((Double)valTicks.get(valTicks.size() - 1));
               }

               if (adjustValueMajorUnit) {
                  valAxis.setMajorUnit(valUnit);
               }

               if (adjustValueMinorUnit) {
                  valAxis.setMinorUnit(valUnit / 5.0);
               }
            }

            // Labels are re-measured whenever anything changed, even when nothing was written
            // back.
            CategoryMath.measureLabels(graphics, valAxis, seriesCollection.get(0), false);
         }
      }

      if (!catAxis.isLogScale()) {
         ArrayList catTicks = catAxis.tickValues;
         boolean changed = false;
         if (adjustCategoryMin && xminVal - markerHeightU <= catMin) {
            catMin = MathUtil.subtract(catMin, catUnit);
            ListUtils.add(catTicks, catMin);
            markerHeightU = markerSize * (catMax - catMin) / (double)plotArea.getWidth();
            changed = true;
         }

         if (adjustCategoryMax && xmaxVal + markerHeightU >= catMax) {
            catMax = MathUtil.add(catMax, catUnit);
            catTicks.add(0, catMax);
            markerHeightU = markerSize * (catMax - catMin) / (double)plotArea.getWidth();
            changed = true;
         }

         // Widen the axis by one more unit when the points fill nearly the whole range.
         if (adjustCategoryMin) {
            // The ratio is the points' span, markers included, over the distance from catMin to
            // the upper marker edge. With catMin 0, xmin 0.8, xmax 9 and marker 0.5 it is 9.2 /
            // 9.5 = 0.968, above the limit, so catMin drops one rounded unit. With xmin 1 it is 9
            // / 9.5 = 0.947, and nothing changes.
            int defPrec = MathUtil.getDecimalPlaces(catUnit);
            double spanRatio = xminVal - markerHeightU - (xmaxVal + markerHeightU);
            spanRatio /= catMin - (xmaxVal + markerHeightU);
            if (spanRatio > 0.9523809523809523) {
               double catMinNew = MathUtil.round(catMin - catUnit, defPrec);
               ListUtils.add(catTicks, catMinNew);
               catMin = catMinNew;
               markerHeightU = markerSize * (catMax - catMinNew) / (double)plotArea.getWidth();
               changed = true;
            }
         }

         if (adjustCategoryMax) {
            // Mirrors the minimum check, measured from the lower marker edge to catMax. The new
            // maximum goes to the front of the tick list.
            int defPrec = MathUtil.getDecimalPlaces(catUnit);
            double spanRatio = xmaxVal + markerHeightU - (xminVal - markerHeightU);
            spanRatio /= catMax - (xminVal - markerHeightU);
            if (spanRatio > 0.9523809523809523) {
               double catMaxNew = MathUtil.round(catMax + catUnit, defPrec);
               catTicks.add(0, catMaxNew);
               markerHeightU = markerSize * (catMaxNew - catMin) / (double)plotArea.getWidth();
               changed = true;
            }
         }

         categoryTicksDone: {
            // Unlike the value axis, the category rebuild depends only on the tick count, not on
            // marker distance.
            if (adjustCategoryMajorUnit && catTicks.size() > 11) {
               // Too many ticks: double the unit and rebuild the ticks.
               changed = true;
               catUnit *= 2.0;
               double catFirst = (Double)catTicks.get(0);
               double catLast = (Double)catTicks.get(catTicks.size() - 1);
               double curStep = catUnit;
               int defPrec = MathUtil.getDecimalPlaces(curStep);
               catTicks.clear();
               int mode = axisMode(adjustCategoryMax, adjustCategoryMin, catFirst, catLast);
               // Uses the same three rebuild modes as the value axis, with the labeled break
               // ending mode 1.
               if (mode == 1) {
                  double cur = catFirst;
                  while(true) {
                     if (!(cur > catLast) && !(MathUtil.subtract(catLast, cur) < curStep)) {
                        break categoryTicksDone;
                     }

                     double rounded = MathUtil.round(cur, defPrec);
                     ListUtils.add(catTicks, rounded);
                     cur = rounded - curStep;
                  }
               }

               if (mode == 2) {
                  double rounded;
                  for(double cur = catLast; cur <= catFirst || MathUtil.subtract(cur, catFirst) < curStep; cur = rounded + curStep) {
                     rounded = MathUtil.round(cur, defPrec);
                     ListUtils.add(catTicks, rounded);
                  }

                  Collections.reverse(catTicks);
               } else {
                  double rounded;
                  for(double cur = 0.0; cur <= catFirst || MathUtil.subtract(cur, catFirst) < curStep; cur = rounded + curStep) {
                     rounded = MathUtil.round(cur, defPrec);
                     ListUtils.add(catTicks, rounded);
                  }

                  Collections.reverse(catTicks);
                  double roundedDown;
                  for(double cur = 0.0; cur > catLast || MathUtil.subtract(catLast, cur) < curStep; cur = roundedDown - curStep) {
                     roundedDown = MathUtil.round(cur, defPrec);
                     ListUtils.add(catTicks, roundedDown);
                  }
               }
            }
         }

         if (changed) {
            if (catTicks.size() >= 2) {
               if (adjustCategoryMax) {
                  catAxis.setMaxValue((Double)catTicks.get(0));
               }

               if (adjustCategoryMin) {
                  catAxis.setMinValue((Double)catTicks.get(catTicks.size() - 1));
               }

               if (adjustCategoryMajorUnit) {
                  catAxis.setMajorUnit(catUnit);
               }

               if (adjustCategoryMinorUnit) {
                  catAxis.setMinorUnit(catUnit / 5.0);
               }
            }

            // Category labels are laid out again for the changed axis, using the first series.
            CategoryMath.layoutLabels(graphics, catAxis, plotArea, pointCount, false, seriesCollection.get(0));
         }
      }
   }

   // 1: step down from the first tick, 2: step up from the last tick, 3: build outward from zero.
   private static int axisMode(boolean adjustMax, boolean adjustMin, double firstTick, double lastTick) {
      byte case2 = 2;
      int axisMode;
      // When both limits may move, ticks are built from zero, unless an end tick is already zero;
      // that end then stays fixed, and a zero last tick wins over a zero first tick. When only the
      // minimum may move, the first (max) tick is kept. Otherwise the last (min) tick is kept.
      if (adjustMax && adjustMin) {
         axisMode = 3;
         if (firstTick == 0.0) {
            axisMode = 2;
         }

         if (lastTick == 0.0) {
            axisMode = 1;
         }
      } else if (!adjustMax && adjustMin) {
         axisMode = 1;
      } else {
         axisMode = case2;
      }

      return axisMode;
   }

   /**
    * Scans the first pointCount points of every series. X extremes come from points with a
    * category and Y extremes from points with a value, and the first such point replaces the
    * fallback values passed in.
    */
   private static void findExtremes(SeriesCollection seriesCollection, int pointCount, double[] xmax, double[] xmin, double[] ymax, double[] ymin) {
      boolean xInited = false;
      boolean yInited = false;

      for(int i = 0; i < seriesCollection.getCount(); ++i) {
         Worksheet series = seriesCollection.get(i);
         DataPointList shapes = series.getShapes();

         for(int j = 0; j < pointCount; ++j) {
            ShapeNode3 cur = shapes.get(j);
            if (cur != null && !cur.isCategoryMissing()) {
               if (!xInited) {
                  xmax[0] = cur.getXValue();
                  xmin[0] = xmax[0];
                  xInited = true;
               } else {
                  if (cur.getXValue() > xmax[0]) {
                     xmax[0] = cur.getXValue();
                  }

                  if (cur.getXValue() < xmin[0]) {
                     xmin[0] = cur.getXValue();
                  }
               }
            }

            if (cur != null && !cur.isValueMissing()) {
               if (!yInited) {
                  ymax[0] = cur.getYValue();
                  ymin[0] = ymax[0];
                  yInited = true;
               } else {
                  if (cur.getYValue() > ymax[0]) {
                     ymax[0] = cur.getYValue();
                  }

                  if (cur.getYValue() < ymin[0]) {
                     ymin[0] = cur.getYValue();
                  }
               }
            }
         }
      }

   }
}
