/*
 * Sizes and draws the three-dimensional plot box of a chart. layoutRotated fits the box's width,
 * height and depth inside a bounds rectangle, using the chart's gap settings, slot count,
 * elevation and rotation. It stores the results, with the box's left and bottom, on
 * chart.getBox(). drawOutline reads that box back and projects its eight corners for the
 * rotation's 45-degree octant. It then fills the floor and wall faces and draws gridlines, floor
 * edges, wall borders and an optional crossing line. Both entry points return without doing
 * anything for the chart types that isExcludedType matches.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.core.document.charts.render.pens.GraphicsState;
import com.belvovio.viewer.internal.core.document.charts.system.common.collections.ListUtils;
import com.belvovio.viewer.internal.core.document.charts.system.common.drawing.Brush;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Holds only static methods and no fields. Every result is either written into the ShapeNode's box
 * or drawn onto the canvas that is passed in.
 */
final class BoxLayout {
   /**
    * Returns early for excluded chart types and for empty bounds. The three gap settings are
    * percentages and are turned into fractions, so a gap width of 150 becomes 1.5. The horizontal
    * flag decides whether depth follows the box width or the box height. Both branches end with
    * the box centred in bounds.
    */
   static void layoutRotated(ShapeNode chart, Rectangle2 bounds, boolean horizontal) {
      if (!isExcludedType(chart) && !MathUtil.isEmpty(bounds)) {
         double gapWidth = chart.getGapWidth() / 100.0;
         double gapDepth = chart.getGapDepth() / 100.0;
         double seriesGap = chart.getSeriesGap() / 100.0;
         int categoryCount = chart.getSeriesCollection().getCategoryCount();
         int seriesCount = chart.getSeriesCollection().getCount();
         // Flipped types are sized as if they had a single series, whatever getCount() reports.
         boolean flipped = isFlippedType(chart.getChartType());
         if (flipped) {
            seriesCount = 1;
         }

         int slotCount;
         // For category type 2, slots are counted with DateUnits.countUnits between the axis
         // maximum and minimum. One is added unless a curved type has neither between-categories
         // nor shifted categories.
         if (chart.getCategoryAxis().getCategoryType() == 2) {
            if (isCurvedType(chart.getChartType())) {
               if (!chart.getCategoryAxis().isBetweenCategories() && !chart.isCategoriesShifted()) {
                  slotCount = DateUnits.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaximum(), (int)chart.getCategoryAxis().getMinimum(), chart.getDateSystem());
                  // A zero count is raised to 1 so that depthRatio below cannot become zero and
                  // turn the later divisions by it into infinities.
                  if (slotCount == 0) {
                     slotCount = 1;
                  }
               } else {
                  slotCount = DateUnits.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaximum(), (int)chart.getCategoryAxis().getMinimum(), chart.getDateSystem()) + 1;
               }
            } else {
               slotCount = DateUnits.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaximum(), (int)chart.getCategoryAxis().getMinimum(), chart.getDateSystem()) + 1;
            }
         } else if (isCurvedType(chart.getChartType())) {
            // With points sitting on the category lines, a curved type needs one slot fewer than
            // it has categories. For example, 5 categories give 4 slots. A single category would
            // give 0, which is raised to 1.
            if (!chart.getCategoryAxis().isBetweenCategories() && !chart.isCategoriesShifted()) {
               slotCount = categoryCount - 1;
               if (slotCount == 0) {
                  slotCount = 1;
               }
            } else {
               slotCount = categoryCount;
            }
         } else {
            slotCount = categoryCount;
         }

         // ratio of the box width to its depth
         double depthRatio;
         // Example for the general formula: slotCount 4, seriesCount 3, seriesGap 1.5, gapWidth
         // 1.5, gapDepth 1.5 gives 4*(3+1.5)/(1.5+2.25) = 4.8. With the same numbers, a flipped
         // type gets 4/1.5 ≈ 2.67 and a special-label type gets 4/(3*1.5) ≈ 0.89.
         if (flipped) {
            depthRatio = slotCount / gapWidth;
         } else if (!isSpecialLabelType(chart)) {
            depthRatio = slotCount * (seriesCount + seriesGap) / (gapWidth + gapDepth * gapWidth);
         } else {
            depthRatio = slotCount / (seriesCount * gapWidth);
         }

         // The elevation is in degrees and is converted to radians. The absolute value keeps the
         // vertical depth offset positive for negative elevations.
         double elevationSin = Math.abs(Math.sin(chart.getElevation() * 3.141592653589793 / 180.0));
         // Folds the rotation into 0..45 so its sine peaks at sin 45 ≈ 0.707. For example, 80
         // becomes 10 and 130 stays 40 (130 % 90 = 40).
         int rotation = chart.getRotation() % 90;
         if (rotation >= 45) {
            rotation = 90 - rotation;
         }

         double rotationSin = Math.sin(rotation * 3.141592653589793 / 180.0);
         // Selects which box face is seen frontally. A rotation of 360 gives octant 8, which every
         // switch groups with 0.
         int octant = chart.getRotation() / 45;
         // Auto-scaled boxes keep the aspect ratio of bounds. Otherwise heightPercent fixes the
         // ratio of box height to box width.
         if (chart.isAutoScaled()) {
            float heightScale = 1.0F;
            // A single series of types 17, 27, 34 or 56 gets its fitted height cut to 67%.
            if (chart.getSeriesCollection().getCount() == 1 && (chart.getChartType() == 17 || chart.getChartType() == 27 || chart.getChartType() == 34 || chart.getChartType() == 56)) {
               heightScale = 0.67F;
            }

            double widthByRotation = 0.0;
            double widthByElevation = 0.0;
            // Computes two candidate widths. One is limited by horizontal room (width plus
            // depth*rotationSin must fit bounds width). The other is limited by vertical room
            // (height plus depth*elevationSin must fit bounds height). In octants 1, 2, 5 and 6
            // depth and width swap roles, matching drawOutline's frontWidth/sideDepth swap.
            switch (octant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
               if (!horizontal) {
                  // Example: W=400, H=300, depthRatio 2, rotation 30 and elevation 30 (both sines
                  // 0.5). widthByRotation = 400/1.25 = 320 and widthByElevation = 120000/(100+300)
                  // = 300.
                  widthByRotation = bounds.getWidth() / (1.0 + rotationSin / depthRatio);
                  widthByElevation = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * elevationSin / depthRatio + bounds.getHeight());
               } else {
                  widthByRotation = bounds.getWidth() * bounds.getWidth() / (bounds.getHeight() * rotationSin / depthRatio + bounds.getWidth());
                  widthByElevation = bounds.getWidth() / (1.0 + elevationSin / depthRatio);
               }
               break;
            case 1:
            case 2:
            case 5:
            case 6:
               widthByRotation = bounds.getWidth() / (1.0 / depthRatio + rotationSin);
               widthByElevation = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * elevationSin + bounds.getHeight());
               break;
            default:
               break;
            }

            // Both heights use the bounds aspect ratio. Continuing the example, they are 240 and
            // 225.
            double heightByRotation = widthByRotation * bounds.getHeight() / bounds.getWidth();
            double heightByElevation = widthByElevation * bounds.getHeight() / bounds.getWidth();
            // Takes the smaller candidate, the tighter constraint, so both limits hold. In the
            // example elevation wins: width 300 and height 225. The depth is then 150, giving
            // 225+150*0.5 = 300 vertically and 300+150*0.5 = 375 ≤ 400 horizontally.
            if (heightByRotation < heightByElevation) {
               chart.getBox().setWidth((float)widthByRotation);
               chart.getBox().setHeight((float)heightByRotation);
            } else {
               chart.getBox().setWidth((float)widthByElevation);
               chart.getBox().setHeight((float)heightByElevation);
            }

            // The 0.67 factor is applied after fitting, so the box only gets shorter. When
            // horizontal is false, depth is taken from the unscaled width.
            chart.getBox().setHeight(chart.getBox().getHeight() * heightScale);
            // Depth follows width for vertical layouts and height for horizontal ones, using the
            // same depthRatio as the fit.
            if (!horizontal) {
               chart.getBox().setDepth((float)(chart.getBox().getWidth() / depthRatio));
            } else {
               chart.getBox().setDepth((float)(chart.getBox().getHeight() / depthRatio));
            }

            // Centres the box in bounds. Y grows downward here, so the bottom edge is the larger
            // coordinate. In the example, left = x+50 and bottom = y+300-37.5 = y+262.5.
            chart.getBox().setLeft(bounds.getX() + (bounds.getWidth() - chart.getBox().getWidth()) / 2.0F);
            chart.getBox().setBottom(bounds.getY() + bounds.getHeight() - (bounds.getHeight() - chart.getBox().getHeight()) / 2.0F);
         } else {
            // heightPercent of 50 gives 0.5, meaning the box height is half its width in vertical
            // layouts. In horizontal layouts the width is half the height.
            double heightScale = chart.getHeightPercent() / 100.0;
            if (chart.getSeriesCollection().getCount() == 1 && (chart.getChartType() == 17 || chart.getChartType() == 27 || chart.getChartType() == 34 || chart.getChartType() == 56)) {
               heightScale *= (double)0.67F;
            }

            double widthByRotation = 0.0;
            double widthByElevation = 0.0;
            switch (octant) {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
               if (!horizontal) {
                  widthByRotation = bounds.getWidth() / (1.0 + rotationSin / depthRatio);
                  // Solves width*heightScale + (width/depthRatio)*elevationSin = bounds height for
                  // width.
                  widthByElevation = bounds.getHeight() / (heightScale + elevationSin / depthRatio);
               } else {
                  // Here depth is height/depthRatio = width/heightScale/depthRatio, so the
                  // rotation term is also divided by heightScale.
                  widthByRotation = bounds.getWidth() / (1.0 + rotationSin / depthRatio / heightScale);
                  widthByElevation = bounds.getHeight() * heightScale / (1.0 + elevationSin / depthRatio);
               }
               break;
            case 1:
            case 2:
            case 5:
            case 6:
               // With the side face in front, the visible width is depth plus width*rotationSin.
               // The same equation is used whether or not the layout is horizontal.
               widthByRotation = bounds.getWidth() / (1.0 / depthRatio + rotationSin);
               widthByElevation = bounds.getHeight() / (elevationSin + heightScale);
               break;
            default:
               break;
            }

            double heightByRotation;
            double heightByElevation;
            // The same heightScale that was used in the width equations gives the height, so the
            // chosen pair satisfies its own constraint.
            if (!horizontal) {
               heightByRotation = widthByRotation * heightScale;
               heightByElevation = widthByElevation * heightScale;
            } else {
               heightByRotation = widthByRotation / heightScale;
               heightByElevation = widthByElevation / heightScale;
            }

            // As in the auto-scaled branch, the smaller height marks the tighter of the two
            // limits.
            if (heightByRotation < heightByElevation) {
               chart.getBox().setWidth((float)widthByRotation);
               chart.getBox().setHeight((float)heightByRotation);
            } else {
               chart.getBox().setWidth((float)widthByElevation);
               chart.getBox().setHeight((float)heightByElevation);
            }

            if (!horizontal) {
               chart.getBox().setDepth((float)(chart.getBox().getWidth() / depthRatio));
            } else {
               chart.getBox().setDepth((float)(chart.getBox().getHeight() / depthRatio));
            }

            chart.getBox().setLeft(bounds.getX() + (bounds.getWidth() - chart.getBox().getWidth()) / 2.0F);
            chart.getBox().setBottom(bounds.getY() + bounds.getHeight() - (bounds.getHeight() - chart.getBox().getHeight()) / 2.0F);
         }

      }
   }

   /**
    * Sixteen chart type codes that are laid out as one series with depthRatio =
    * slotCount/gapWidth.
    */
   private static boolean isFlippedType(int type) {
      switch (type) {
         case 10:
         case 11:
         case 19:
         case 20:
         case 22:
         case 23:
         case 25:
         case 26:
         case 29:
         case 30:
         case 32:
         case 33:
         case 51:
         case 52:
         case 54:
         case 55:
            return true;
         default:
            return false;
      }
   }

   /**
    * Chart type codes whose slot count depends on between-categories and shifted settings.
    */
   private static boolean isCurvedType(int type) {
      switch (type) {
         case 3:
         case 4:
         case 5:
         case 43:
            return true;
         default:
            return false;
      }
   }

   /**
    * Expects layoutRotated, or other code, to have set the box's width, height, depth and
    * position. Corners 0..3 lie on the box's base line and 4..7 lie directly above them. Which
    * faces are filled, and which corner pairs feed each axis's gridlines, depends on horizontal,
    * the octant and each axis's reversed flag. Does nothing for excluded types or a hidden plot
    * area.
    */
   static void drawOutline(DrawingCanvas canvas, ShapeNode chart, boolean horizontal) throws Exception {
      if (!isExcludedType(chart) && !chart.getPlotArea().isHidden()) {
         float centerX = chart.getBox().getCenterX();
         float baseY = chart.getBox().getBaseY();
         PointF2 origin = new PointF2(centerX, baseY);
         int rotation = chart.getRotation() % 90;
         if (rotation >= 45) {
            rotation = 90 - rotation;
         }

         int octant = chart.getRotation() / 45;
         float frontWidth;
         float sideDepth;
         // Octants 0, 3, 4, 7 and 8 show the width face in front. The rest show the depth face in
         // front, as the layout formulas assumed.
         switch (octant) {
         case 0:
         case 3:
         case 4:
         case 7:
         case 8:
            frontWidth = chart.getBox().getWidth();
            sideDepth = chart.getBox().getDepth();
            break;
         default:
            frontWidth = chart.getBox().getDepth();
            sideDepth = chart.getBox().getWidth();
            break;
         }

         // Screen offsets of the receding edge. For example, depth 150 with rotation 30 and
         // elevation 30 gives 75 horizontally and 75 vertically.
         float depthShiftX = sideDepth * (float)Math.sin(rotation * 3.141592653589793 / 180.0);
         float depthShiftY = sideDepth * (float)Math.sin(chart.getElevation() * 3.141592653589793 / 180.0);
         PointF2[] corners = new PointF2[8];
         MathUtil.fillPoints(corners);
         // Places the base quadrilateral so its x span (frontWidth+depthShiftX) and y span
         // (depthShiftY) are centred on origin. Example for octant 0, with origin (200,250),
         // frontWidth 300 and both shifts 75: corners 0 and 1 sit at x 12.5 and 312.5 with y
         // 287.5, and corners 3 and 2 sit at x 87.5 and 387.5 with y 212.5. Octants 4 to 7 start
         // from the right edge and subtract.
         switch (octant) {
         case 0:
         case 8:
            corners[0].setX(origin.getX() - (frontWidth + depthShiftX) / 2.0F);
            corners[1].setX(corners[0].getX() + frontWidth);
            corners[2].setX(corners[1].getX() + depthShiftX);
            corners[3].setX(corners[0].getX() + depthShiftX);
            corners[0].setY(origin.getY() + depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() - depthShiftY);
            corners[3].setY(corners[2].getY());
            break;
         case 1:
            corners[0].setX(origin.getX() - (frontWidth + depthShiftX) / 2.0F);
            corners[1].setX(corners[0].getX() + depthShiftX);
            corners[2].setX(corners[1].getX() + frontWidth);
            corners[3].setX(corners[0].getX() + frontWidth);
            corners[0].setY(origin.getY() - depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY() + depthShiftY);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;
         case 2:
            corners[1].setX(origin.getX() - (frontWidth + depthShiftX) / 2.0F);
            corners[0].setX(corners[1].getX() + depthShiftX);
            corners[2].setX(corners[1].getX() + frontWidth);
            corners[3].setX(corners[0].getX() + frontWidth);
            corners[0].setY(origin.getY() - depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY() + depthShiftY);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;
         case 3:
            corners[1].setX(origin.getX() - (frontWidth + depthShiftX) / 2.0F);
            corners[0].setX(corners[1].getX() + frontWidth);
            corners[2].setX(corners[1].getX() + depthShiftX);
            corners[3].setX(corners[2].getX() + frontWidth);
            corners[0].setY(origin.getY() - depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() + depthShiftY);
            corners[3].setY(corners[2].getY());
            break;
         case 4:
            corners[0].setX(origin.getX() + (frontWidth + depthShiftX) / 2.0F);
            corners[1].setX(corners[0].getX() - frontWidth);
            corners[2].setX(corners[1].getX() - depthShiftX);
            corners[3].setX(corners[2].getX() + frontWidth);
            corners[0].setY(origin.getY() - depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() + depthShiftY);
            corners[3].setY(corners[2].getY());
            break;
         case 5:
            corners[0].setX(origin.getX() + (frontWidth + depthShiftX) / 2.0F);
            corners[1].setX(corners[0].getX() - depthShiftX);
            corners[2].setX(corners[1].getX() - frontWidth);
            corners[3].setX(corners[0].getX() - frontWidth);
            corners[0].setY(origin.getY() + depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY() - depthShiftY);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;
         case 6:
            corners[1].setX(origin.getX() + (frontWidth + depthShiftX) / 2.0F);
            corners[0].setX(corners[1].getX() - depthShiftX);
            corners[2].setX(corners[1].getX() - frontWidth);
            corners[3].setX(corners[0].getX() - frontWidth);
            corners[0].setY(origin.getY() + depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY() - depthShiftY);
            corners[2].setY(corners[1].getY());
            corners[3].setY(corners[0].getY());
            break;
         case 7:
            corners[1].setX(origin.getX() + (frontWidth + depthShiftX) / 2.0F);
            corners[0].setX(corners[1].getX() - frontWidth);
            corners[2].setX(corners[1].getX() - depthShiftX);
            corners[3].setX(corners[2].getX() - frontWidth);
            corners[0].setY(origin.getY() + depthShiftY / 2.0F);
            corners[1].setY(corners[0].getY());
            corners[2].setY(corners[1].getY() - depthShiftY);
            corners[3].setY(corners[2].getY());
            break;
         // Any other octant value leaves the corners as MathUtil.fillPoints produced them.
         default:
            break;
         }

         // corners 4..7 lie one box height above corners 0..3
         corners[4].setX(corners[0].getX());
         corners[5].setX(corners[1].getX());
         corners[6].setX(corners[2].getX());
         corners[7].setX(corners[3].getX());
         corners[4].setY(corners[0].getY() - chart.getBox().getHeight());
         corners[5].setY(corners[1].getY() - chart.getBox().getHeight());
         corners[6].setY(corners[2].getY() - chart.getBox().getHeight());
         corners[7].setY(corners[3].getY() - chart.getBox().getHeight());

         // Stores new point objects, not the corner objects that edge[] will reference below.
         // Nothing here clears the list, so each call adds eight more points.
         for (int index = 0; index <= 7; ++index) {
            PointF2 copy = new PointF2(corners[index].getX(), corners[index].getY());
            ListUtils.add(chart.getBox().points, copy);
         }

         // Six points in three pairs. drawGuideLines steps along edge[0]→edge[1] and draws each
         // gridline through points offset from edge[0], edge[2] and edge[4]. A reversed axis swaps
         // the start and end of each pair.
         PointF2[] edge = new PointF2[6];
         MathUtil.fillPoints(edge);
         if (horizontal) {
            // In horizontal layouts the floor polygon is also filled at zero elevation. The
            // vertical branch below requires elevation above zero.
            if (chart.getElevation() >= 0) {
               RectangleF2 floorBounds = intersectsBox(new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
               Brush floorBrush = SurfaceFactory.createSurface(chart.getFloor().getAreaFill(), floorBounds);

               // The brush is disposed even if the fill throws.
               try {
                  canvas.fillPolygon(floorBrush, new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
               } finally {
                  if (floorBrush != null) {
                     floorBrush.dispose();
                  }

               }
            }

            RectangleF2 frontBounds = intersectsBox(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
            Brush frontBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), frontBounds);

            try {
               canvas.fillPolygon(frontBrush, new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
            } finally {
               if (frontBrush != null) {
                  frontBrush.dispose();
               }

            }

            RectangleF2 sideBounds = intersectsBox(new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
            Brush sideBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), sideBounds);

            try {
               canvas.fillPolygon(sideBrush, new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
            } finally {
               if (sideBrush != null) {
                  sideBrush.dispose();
               }

            }

            // The value axis runs along edge 0→1, and its gridlines cross the faces through 3→2
            // and 7→6.
            if (!chart.getValueAxis().isReversed()) {
               edge[0] = corners[0];
               edge[1] = corners[1];
               edge[2] = corners[3];
               edge[3] = corners[2];
               edge[4] = corners[7];
               edge[5] = corners[6];
            } else {
               edge[0] = corners[1];
               edge[1] = corners[0];
               edge[2] = corners[2];
               edge[3] = corners[3];
               edge[4] = corners[6];
               edge[5] = corners[7];
            }

            drawGuideLines(canvas, chart.getValueAxis(), edge);
            // The category axis runs up edge 0→4, and its lines cross faces 0-3-7-4 and 3-2-6-7.
            if (!chart.getCategoryAxis().isReversed()) {
               edge[0] = corners[0];
               edge[1] = corners[4];
               edge[2] = corners[3];
               edge[3] = corners[7];
               edge[4] = corners[2];
               edge[5] = corners[6];
            } else {
               edge[0] = corners[4];
               edge[1] = corners[0];
               edge[2] = corners[7];
               edge[3] = corners[3];
               edge[4] = corners[6];
               edge[5] = corners[2];
            }

            drawGuideLines(canvas, chart.getCategoryAxis(), edge);
            // Drawn after the gridlines so the floor border and the wall borders that follow lie
            // on top of them.
            drawEdges(canvas, chart, corners, horizontal);
            GraphicsState pen = ShapeDrawer2.createPen(chart.getBox().getWallBorder());

            try {
               canvas.drawLine(pen, corners[0], corners[1]);
               canvas.drawLine(pen, corners[1], corners[2]);
               canvas.drawLine(pen, corners[2], corners[3]);
               canvas.drawLine(pen, corners[0], corners[3]);
               canvas.drawLine(pen, corners[2], corners[6]);
               canvas.drawLine(pen, corners[6], corners[7]);
               canvas.drawLine(pen, corners[7], corners[3]);
            } finally {
               if (pen != null) {
                  pen.dispose();
               }

            }
         } else {
            // A vertical layout fills the base quadrilateral as the floor only when the box is
            // viewed from above.
            if (chart.getElevation() > 0) {
               RectangleF2 floorBounds = intersectsBox(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
               Brush floorBrush = SurfaceFactory.createSurface(chart.getFloor().getAreaFill(), floorBounds);

               try {
                  canvas.fillPolygon(floorBrush, new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
               } finally {
                  if (floorBrush != null) {
                     floorBrush.dispose();
                  }

               }
            }

            GraphicsState pen = ShapeDrawer2.createPen(chart.getBox().getWallBorder());

            try {
               // Each pair of octants fills a different pair of walls and routes each axis's
               // gridlines along different corner edges. All of these cases draw three axes,
               // whereas the horizontal branch draws two.
               switch (octant) {
               case 0:
               case 1:
               case 8: {
                  PathBuilder leftPath = new PathBuilder();
                  leftPath.addPolygon(new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                  // These octants take brush bounds from a path via BitmapDecoder.getBounds. The
                  // other cases use intersectsBox.
                  Brush leftBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), BitmapDecoder.getBounds(leftPath));

                  try {
                     canvas.fillPolygon(leftBrush, new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                  } finally {
                     if (leftBrush != null) {
                        leftBrush.dispose();
                     }

                  }

                  PathBuilder backPath = new PathBuilder();
                  backPath.addPolygon(new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
                  Brush backBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), BitmapDecoder.getBounds(backPath));

                  try {
                     canvas.fillPolygon(backBrush, new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
                  } finally {
                     if (backBrush != null) {
                        backBrush.dispose();
                     }

                  }

                  if (!chart.getValueAxis().isReversed()) {
                     edge[0] = corners[0];
                     edge[1] = corners[4];
                     edge[2] = corners[3];
                     edge[3] = corners[7];
                     edge[4] = corners[2];
                     edge[5] = corners[6];
                  } else {
                     edge[0] = corners[4];
                     edge[1] = corners[0];
                     edge[2] = corners[7];
                     edge[3] = corners[3];
                     edge[4] = corners[6];
                     edge[5] = corners[2];
                  }

                  drawGuideLines(canvas, chart.getValueAxis(), edge);
                  if (!chart.getCategoryAxis().isReversed()) {
                     edge[0] = corners[0];
                     edge[1] = corners[1];
                     edge[2] = corners[3];
                     edge[3] = corners[2];
                     edge[4] = corners[7];
                     edge[5] = corners[6];
                  } else {
                     edge[0] = corners[1];
                     edge[1] = corners[0];
                     edge[2] = corners[2];
                     edge[3] = corners[3];
                     edge[4] = corners[6];
                     edge[5] = corners[7];
                  }

                  drawGuideLines(canvas, chart.getCategoryAxis(), edge);
                  // The series axis is drawn only in vertical layouts. Here it steps along edge
                  // 1→2.
                  if (!chart.getSeriesAxis().isReversed()) {
                     edge[0] = corners[1];
                     edge[1] = corners[2];
                     edge[2] = corners[0];
                     edge[3] = corners[3];
                     edge[4] = corners[4];
                     edge[5] = corners[7];
                  } else {
                     edge[0] = corners[2];
                     edge[1] = corners[1];
                     edge[2] = corners[3];
                     edge[3] = corners[0];
                     edge[4] = corners[7];
                     edge[5] = corners[4];
                  }

                  drawGuideLines(canvas, chart.getSeriesAxis(), edge);
                  drawEdges(canvas, chart, corners, horizontal);
                  // The border lines outline the two filled walls after all the gridlines.
                  canvas.drawLine(pen, corners[0], corners[4]);
                  canvas.drawLine(pen, corners[3], corners[7]);
                  canvas.drawLine(pen, corners[2], corners[6]);
                  canvas.drawLine(pen, corners[0], corners[3]);
                  canvas.drawLine(pen, corners[3], corners[2]);
                  canvas.drawLine(pen, corners[7], corners[4]);
                  canvas.drawLine(pen, corners[7], corners[6]);
                  break;
               }
               // Fills walls 0-3-7-4 and 0-1-5-4, so corner 0's vertical edge is shared.
               case 2:
               case 3: {
                  RectangleF2 leftBounds = intersectsBox(new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                  Brush leftBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), leftBounds);

                  try {
                     canvas.fillPolygon(leftBrush, new PointF2[]{corners[0], corners[3], corners[7], corners[4]});
                  } finally {
                     if (leftBrush != null) {
                        leftBrush.dispose();
                     }

                  }

                  RectangleF2 backBounds = intersectsBox(new PointF2[]{corners[0], corners[1], corners[5], corners[4]});
                  Brush backBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), backBounds);

                  try {
                     canvas.fillPolygon(backBrush, new PointF2[]{corners[0], corners[1], corners[5], corners[4]});
                  } finally {
                     if (backBrush != null) {
                        backBrush.dispose();
                     }

                  }

                  if (!chart.getValueAxis().isReversed()) {
                     edge[0] = corners[1];
                     edge[1] = corners[5];
                     edge[2] = corners[0];
                     edge[3] = corners[4];
                     edge[4] = corners[3];
                     edge[5] = corners[7];
                  } else {
                     edge[0] = corners[5];
                     edge[1] = corners[1];
                     edge[2] = corners[4];
                     edge[3] = corners[0];
                     edge[4] = corners[7];
                     edge[5] = corners[3];
                  }

                  drawGuideLines(canvas, chart.getValueAxis(), edge);
                  if (!chart.getCategoryAxis().isReversed()) {
                     edge[0] = corners[3];
                     edge[1] = corners[2];
                     edge[2] = corners[0];
                     edge[3] = corners[1];
                     edge[4] = corners[4];
                     edge[5] = corners[5];
                  } else {
                     edge[0] = corners[2];
                     edge[1] = corners[3];
                     edge[2] = corners[1];
                     edge[3] = corners[0];
                     edge[4] = corners[5];
                     edge[5] = corners[4];
                  }

                  drawGuideLines(canvas, chart.getCategoryAxis(), edge);
                  if (!chart.getSeriesAxis().isReversed()) {
                     edge[0] = corners[1];
                     edge[1] = corners[2];
                     edge[2] = corners[0];
                     edge[3] = corners[3];
                     edge[4] = corners[4];
                     edge[5] = corners[7];
                  } else {
                     edge[0] = corners[2];
                     edge[1] = corners[1];
                     edge[2] = corners[3];
                     edge[3] = corners[0];
                     edge[4] = corners[7];
                     edge[5] = corners[4];
                  }

                  drawGuideLines(canvas, chart.getSeriesAxis(), edge);
                  drawEdges(canvas, chart, corners, horizontal);
                  canvas.drawLine(pen, corners[0], corners[4]);
                  canvas.drawLine(pen, corners[3], corners[7]);
                  canvas.drawLine(pen, corners[1], corners[5]);
                  canvas.drawLine(pen, corners[0], corners[3]);
                  canvas.drawLine(pen, corners[0], corners[1]);
                  canvas.drawLine(pen, corners[7], corners[4]);
                  canvas.drawLine(pen, corners[4], corners[5]);
                  break;
               }
               // Fills walls 0-1-5-4 and 1-2-6-5, sharing corner 1's vertical edge.
               case 4:
               case 5: {
                  RectangleF2 leftBounds = intersectsBox(new PointF2[]{corners[0], corners[1], corners[5], corners[4]});
                  Brush leftBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), leftBounds);

                  try {
                     canvas.fillPolygon(leftBrush, new PointF2[]{corners[0], corners[1], corners[5], corners[4]});
                  } finally {
                     if (leftBrush != null) {
                        leftBrush.dispose();
                     }

                  }

                  RectangleF2 backBounds = intersectsBox(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
                  Brush backBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), backBounds);

                  try {
                     canvas.fillPolygon(backBrush, new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
                  } finally {
                     if (backBrush != null) {
                        backBrush.dispose();
                     }

                  }

                  if (!chart.getValueAxis().isReversed()) {
                     edge[0] = corners[0];
                     edge[1] = corners[4];
                     edge[2] = corners[1];
                     edge[3] = corners[5];
                     edge[4] = corners[2];
                     edge[5] = corners[6];
                  } else {
                     edge[0] = corners[4];
                     edge[1] = corners[0];
                     edge[2] = corners[5];
                     edge[3] = corners[1];
                     edge[4] = corners[6];
                     edge[5] = corners[2];
                  }

                  drawGuideLines(canvas, chart.getValueAxis(), edge);
                  if (!chart.getCategoryAxis().isReversed()) {
                     edge[0] = corners[3];
                     edge[1] = corners[2];
                     edge[2] = corners[0];
                     edge[3] = corners[1];
                     edge[4] = corners[4];
                     edge[5] = corners[5];
                  } else {
                     edge[0] = corners[2];
                     edge[1] = corners[3];
                     edge[2] = corners[1];
                     edge[3] = corners[0];
                     edge[4] = corners[5];
                     edge[5] = corners[4];
                  }

                  drawGuideLines(canvas, chart.getCategoryAxis(), edge);
                  if (!chart.getSeriesAxis().isReversed()) {
                     edge[0] = corners[3];
                     edge[1] = corners[0];
                     edge[2] = corners[2];
                     edge[3] = corners[1];
                     edge[4] = corners[6];
                     edge[5] = corners[5];
                  } else {
                     edge[0] = corners[0];
                     edge[1] = corners[3];
                     edge[2] = corners[1];
                     edge[3] = corners[2];
                     edge[4] = corners[5];
                     edge[5] = corners[6];
                  }

                  drawGuideLines(canvas, chart.getSeriesAxis(), edge);
                  drawEdges(canvas, chart, corners, horizontal);
                  canvas.drawLine(pen, corners[0], corners[4]);
                  canvas.drawLine(pen, corners[1], corners[5]);
                  canvas.drawLine(pen, corners[2], corners[6]);
                  canvas.drawLine(pen, corners[0], corners[1]);
                  canvas.drawLine(pen, corners[1], corners[2]);
                  canvas.drawLine(pen, corners[4], corners[5]);
                  canvas.drawLine(pen, corners[5], corners[6]);
                  break;
               }
               // Fills walls 1-2-6-5 and 2-3-7-6, sharing corner 2's vertical edge.
               case 6:
               case 7: {
                  RectangleF2 leftBounds = intersectsBox(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
                  Brush leftBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), leftBounds);

                  try {
                     canvas.fillPolygon(leftBrush, new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
                  } finally {
                     if (leftBrush != null) {
                        leftBrush.dispose();
                     }

                  }

                  RectangleF2 backBounds = intersectsBox(new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
                  Brush backBrush = SurfaceFactory.createSurface(chart.getBox().getWallFill(), backBounds);

                  try {
                     canvas.fillPolygon(backBrush, new PointF2[]{corners[2], corners[3], corners[7], corners[6]});
                  } finally {
                     if (backBrush != null) {
                        backBrush.dispose();
                     }

                  }

                  if (!chart.getValueAxis().isReversed()) {
                     edge[0] = corners[3];
                     edge[1] = corners[7];
                     edge[2] = corners[2];
                     edge[3] = corners[6];
                     edge[4] = corners[1];
                     edge[5] = corners[5];
                  } else {
                     edge[0] = corners[7];
                     edge[1] = corners[3];
                     edge[2] = corners[6];
                     edge[3] = corners[2];
                     edge[4] = corners[5];
                     edge[5] = corners[1];
                  }

                  drawGuideLines(canvas, chart.getValueAxis(), edge);
                  if (!chart.getCategoryAxis().isReversed()) {
                     edge[0] = corners[0];
                     edge[1] = corners[1];
                     edge[2] = corners[3];
                     edge[3] = corners[2];
                     edge[4] = corners[7];
                     edge[5] = corners[6];
                  } else {
                     edge[0] = corners[1];
                     edge[1] = corners[0];
                     edge[2] = corners[2];
                     edge[3] = corners[3];
                     edge[4] = corners[6];
                     edge[5] = corners[7];
                  }

                  drawGuideLines(canvas, chart.getCategoryAxis(), edge);
                  if (!chart.getSeriesAxis().isReversed()) {
                     edge[0] = corners[3];
                     edge[1] = corners[0];
                     edge[2] = corners[2];
                     edge[3] = corners[1];
                     edge[4] = corners[6];
                     edge[5] = corners[5];
                  } else {
                     edge[0] = corners[0];
                     edge[1] = corners[3];
                     edge[2] = corners[1];
                     edge[3] = corners[2];
                     edge[4] = corners[5];
                     edge[5] = corners[6];
                  }

                  drawGuideLines(canvas, chart.getSeriesAxis(), edge);
                  drawEdges(canvas, chart, corners, horizontal);
                  canvas.drawLine(pen, corners[3], corners[7]);
                  canvas.drawLine(pen, corners[1], corners[5]);
                  canvas.drawLine(pen, corners[2], corners[6]);
                  canvas.drawLine(pen, corners[2], corners[3]);
                  canvas.drawLine(pen, corners[1], corners[2]);
                  canvas.drawLine(pen, corners[6], corners[7]);
                  canvas.drawLine(pen, corners[5], corners[6]);
                  break;
               }
               default:
                  break;
               }
            } finally {
               if (pen != null) {
                  pen.dispose();
               }

            }
         }

         // A nonzero shift means the value axis crosses away from its start. A line in the
         // category axis line format is then drawn at that offset from corner point 2 returned by
         // PieLabelLayout.getCornerPoints.
         int shift = computeShift(chart.getValueAxis(), horizontal);
         if (shift != 0) {
            PointF2[] cornerPoints = PieLabelLayout.getCornerPoints(chart);
            // In horizontal layouts the line is vertical and spans the box height. Otherwise it
            // joins corner points 2 and 3, raised by shift.
            if (horizontal) {
               ShapeDrawer2.drawLine(canvas, cornerPoints[2].getX() + shift, cornerPoints[2].getY(), cornerPoints[2].getX() + shift, cornerPoints[2].getY() - chart.getBox().getHeight(), chart.getCategoryAxis().getAxisLine());
            } else {
               ShapeDrawer2.drawLine(canvas, cornerPoints[2].getX(), cornerPoints[2].getY() - shift, cornerPoints[3].getX(), cornerPoints[3].getY() - shift, chart.getCategoryAxis().getAxisLine());
            }

         }
      }
   }

   /**
    * Outlines the floor polygon that drawOutline filled (0-3-7-4 when horizontal, 0-1-2-3
    * otherwise), but only when elevation is above zero. The pen is disposed even if drawing
    * throws.
    */
   private static void drawEdges(DrawingCanvas canvas, ShapeNode chart, PointF2[] corners, boolean horizontal) {
      GraphicsState pen = ShapeDrawer2.createPen(chart.getFloor().getAreaBorder());

      try {
         if (chart.getElevation() > 0) {
            if (horizontal) {
               canvas.drawLine(pen, corners[0], corners[3]);
               canvas.drawLine(pen, corners[3], corners[7]);
               canvas.drawLine(pen, corners[7], corners[4]);
               canvas.drawLine(pen, corners[4], corners[0]);
            } else {
               canvas.drawLine(pen, corners[0], corners[1]);
               canvas.drawLine(pen, corners[1], corners[2]);
               canvas.drawLine(pen, corners[2], corners[3]);
               canvas.drawLine(pen, corners[3], corners[0]);
            }
         }
      } finally {
         if (pen != null) {
            pen.dispose();
         }

      }
   }

   /**
    * Draws major and then minor gridlines for one axis across two faces. Each position is a
    * fraction of the axis range mapped linearly onto edge[0]→edge[1].
    */
   private static void drawGuideLines(DrawingCanvas canvas, Axis2 axis, PointF2[] edge) {
      ShapeNode chart = axis.getChart();
      int baseUnit = axis.getBaseUnit();
      // Logarithmic axes convert their bounds and units with MathUtil.log, so positions are linear
      // in log space.
      double maximum = axis.isLogarithmic() ? MathUtil.log(axis.getMaximum()) : axis.getMaximum();
      double minimum = axis.isLogarithmic() ? MathUtil.log(axis.getMinimum()) : axis.getMinimum();
      double majorUnit = axis.isLogarithmic() ? MathUtil.log(axis.getMajorUnit()) : axis.getMajorUnit();
      double minorUnit = axis.isLogarithmic() ? MathUtil.log(axis.getMinorUnit()) : axis.getMinorUnit();
      double span;
      // For scale mode 0 with category type 2, the span is DateUnits.countUnits between maximum
      // and minimum, plus one. Otherwise it is simply maximum minus minimum.
      if (axis.getScaleMode() == 0 && axis.getCategoryType() == 2) {
         span = DateUnits.countUnits(baseUnit, (int)maximum, (int)minimum, chart.getDateSystem()) + 1;
      } else {
         span = maximum - minimum;
      }

      // Screen movement per axis unit. For example, a range of 0 to 100 along an edge from x 0 to
      // x 300 gives stepX = 3.
      double stepX = (edge[1].getX() - edge[0].getX()) / span;
      double stepY = (edge[1].getY() - edge[0].getY()) / span;
      // A zero or negative unit is skipped because the loop would never advance.
      if (axis.getMajorGridLines().isVisible() && majorUnit > 0.0) {
         double value;
         if (axis.getScaleMode() == 0 && axis.getCategoryType() == 2) {
            value = DateUnits.addUnits(axis.getBaseUnit(), axis.getMajorUnitScale(), (int)majorUnit, (int)minimum, chart.getDateSystem());
         } else {
            // The first line is one unit past the minimum, so no gridline is drawn on the axis
            // edge itself. Example: minimum 0, maximum 100 and unit 20 give lines at 20, 40, 60,
            // 80 and 100, which is x 60 through 300.
            value = minimum + majorUnit;
         }

         // These three points are reused on every pass. Their coordinates are reset from the edge
         // points each time, so the edge points themselves are not moved.
         PointF2 first = MathUtil.copyPoint(edge[0]);
         PointF2 middle = MathUtil.copyPoint(edge[2]);
         PointF2 last = MathUtil.copyPoint(edge[4]);

         while (value <= maximum || axis.getScaleMode() == 0 && axis.getCategoryType() == 2 && value <= maximum) {
            double offset;
            if (axis.getScaleMode() == 0 && axis.getCategoryType() == 2) {
               offset = DateUnits.countUnits(baseUnit, (int)value, (int)minimum, chart.getDateSystem());
            } else {
               offset = value - minimum;
            }

            first.setX(edge[0].getX() + (float)(stepX * offset));
            first.setY(edge[0].getY() + (float)(stepY * offset));
            middle.setX(edge[2].getX() + (float)(stepX * offset));
            middle.setY(edge[2].getY() + (float)(stepY * offset));
            last.setX(edge[4].getX() + (float)(stepX * offset));
            last.setY(edge[4].getY() + (float)(stepY * offset));
            // Two segments form one gridline that bends at the middle point where the two faces
            // meet.
            ShapeDrawer2.drawSegment(canvas, first, middle, axis.getMajorGridLines());
            ShapeDrawer2.drawSegment(canvas, middle, last, axis.getMajorGridLines());
            if (axis.getScaleMode() == 0 && axis.getCategoryType() == 2) {
               value = DateUnits.addUnits(axis.getBaseUnit(), axis.getMajorUnitScale(), (int)majorUnit, (int)value, chart.getDateSystem());
            } else {
               value += majorUnit;
            }
         }
      }

      // Same walk as the major gridlines, using the minor unit and minor gridline format.
      if (axis.getMinorGridLines().isVisible() && minorUnit > 0.0) {
         double value;
         if (axis.getScaleMode() == 0 && axis.getCategoryType() == 2) {
            value = DateUnits.addUnits(axis.getBaseUnit(), axis.getMinorUnitScale(), (int)axis.getMinorUnit(), (int)minimum, chart.getDateSystem());
         } else {
            value = minimum + minorUnit;
         }

         PointF2 first = MathUtil.copyPoint(edge[0]);
         PointF2 middle = MathUtil.copyPoint(edge[2]);
         PointF2 last = MathUtil.copyPoint(edge[4]);

         while (value <= maximum || axis.getScaleMode() == 0 && axis.getCategoryType() == 2 && value <= maximum) {
            double offset;
            if (axis.getScaleMode() == 0 && axis.getCategoryType() == 2) {
               offset = DateUnits.countUnits(baseUnit, (int)value, (int)minimum, chart.getDateSystem());
            } else {
               offset = value - minimum;
            }

            first.setX(edge[0].getX() + (float)(stepX * offset));
            first.setY(edge[0].getY() + (float)(stepY * offset));
            middle.setX(edge[2].getX() + (float)(stepX * offset));
            middle.setY(edge[2].getY() + (float)(stepY * offset));
            last.setX(edge[4].getX() + (float)(stepX * offset));
            last.setY(edge[4].getY() + (float)(stepY * offset));
            ShapeDrawer2.drawSegment(canvas, first, middle, axis.getMinorGridLines());
            ShapeDrawer2.drawSegment(canvas, middle, last, axis.getMinorGridLines());
            if (axis.getScaleMode() == 0 && axis.getCategoryType() == 2) {
               value = DateUnits.addUnits(axis.getBaseUnit(), axis.getMinorUnitScale(), (int)axis.getMinorUnit(), (int)value, axis.getChart().getDateSystem());
            } else {
               value += minorUnit;
            }
         }
      }
   }

   /**
    * Returns the pixel distance from the axis start to where the axis crosses, truncated to an
    * int. Example: range 0 to 100, crossesAt 25 and length 200 give 50. With the axis reversed the
    * distance is counted from the maximum, giving 150.
    */
   private static int computeShift(Axis2 axis, boolean horizontal) {
      ShapeNode chart = axis.getChart();
      double crossesAt = axis.isLogarithmic() ? MathUtil.log(axis.getCrossesAt()) : axis.getCrossesAt();
      double maximum = axis.isLogarithmic() ? MathUtil.log(axis.getMaximum()) : axis.getMaximum();
      double minimum = axis.isLogarithmic() ? MathUtil.log(axis.getMinimum()) : axis.getMinimum();
      double distance;
      if (axis.isReversed()) {
         distance = maximum - crossesAt;
      } else {
         distance = crossesAt - minimum;
      }

      // Uses the box height for vertical layouts and the box width for horizontal ones.
      float length = chart.getBox().getHeight();
      if (horizontal) {
         length = chart.getBox().getWidth();
      }

      return (int)(distance / (maximum - minimum) * length);
   }

   /**
    * Chart type codes 45 and 48 get no box layout and no outline.
    */
   private static boolean isExcludedType(ShapeNode chart) {
      switch (chart.getChartType()) {
         case 45:
         case 48:
            return true;
         default:
            return false;
      }
   }

   /**
    * Non-private. Chart type codes whose depthRatio divides slots by seriesCount*gapWidth instead
    * of using the series gap.
    */
   static boolean isSpecialLabelType(ShapeNode chart) {
      switch (chart.getChartType()) {
         case 3:
         case 17:
         case 27:
         case 34:
         case 43:
         case 56:
            return true;
         default:
            return false;
      }
   }

   // bounding rectangle of the given points, truncated to whole units
   private static RectangleF2 intersectsBox(PointF2[] points) {
      // Minima start at a large value so the first point replaces them.
      float minY = 2.1474836E09F;
      float maxY = 0.0F;
      float minX = 2.1474836E09F;
      float maxX = 0.0F;

      for (int index = 0; index < points.length; ++index) {
         PointF2 point = points[index];
         if (point.getX() < minX) {
            minX = point.getX();
         }

         if (point.getX() > maxX) {
            maxX = point.getX();
         }

         if (point.getY() < minY) {
            minY = point.getY();
         }

         if (point.getY() > maxY) {
            maxY = point.getY();
         }
      }

      // Each value is truncated toward zero. For example, x from 12.7 to 87.9 gives a left of 12
      // and a width of (int)75.2 = 75.
      return new RectangleF2((int)minX, (int)minY, (int)(maxX - minX), (int)(maxY - minY));
   }
}
