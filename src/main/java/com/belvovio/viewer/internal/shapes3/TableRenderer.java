/*
 * Lays out and paints a data table under a chart: measureTableSize and computeHeaderHeight work
 * out its size, and drawTable paints it. computeHeaderHeight stores the height of the single-level
 * title band on the secondary axis renderer through setColumnIndex, and drawTable reads that value
 * back through getColumnIndex to size the column titles and their dividers. drawTable paints the
 * optional borders and row dividers, then one title per category column and any nested multi-level
 * headers through drawNestedHeaders and drawSpanLines. Last it paints one row per series with an
 * optional legend key, the series name and each point's text.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.Macros;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class TableRenderer extends AbstractValueProvider {
  public TableRenderer() {
  }

  /**
   * x, y is the top-left corner of the value columns and width is their total width; the
   * series-name column sits to the left of x. Nothing is drawn when the chart element is not
   * available.
   */
  static void drawTable(int x, int y, int width, boolean invertAxis, ChartLayout3 cxinfo) {
    if (!cxinfo.getChartElement().isAvailable()) {
      return;
    }
    DataLabelOptions options = (DataLabelOptions) (cxinfo.getChartElement().getOptions());
    int em = TextLayoutHelper.measureTextSize("a", cxinfo.getSecondaryAxisRenderer().getScaledBounds()).toSizeI().getWidth();
    // Scales the width of "a" by the axis alignment over 300 with integer division: a width of 9
    // and an alignment of 100 give 3, and a width of 8 gives 2.
    em = em * cxinfo.getAxisA().getAlignment() / 300;
    // The shadow size carries the name column width and the combined height of all rows.
    IntSize tableSize = cxinfo.getSecondaryAxisRenderer().getShadow().toSizeI();
    int tableHeight = tableSize.getHeight();
    int titleHeight = cxinfo.getSecondaryAxisRenderer().getRowIndex();
    int tableTotalHeight = tableHeight + titleHeight;
    SizeF2 keyBox = ItemLayoutHelper.computeSlotSize(cxinfo).duplicate();
    ItemList groups = ItemLayoutHelper.orderGroups(true, invertAxis, cxinfo.getSecondaryAxisRenderer().getItems(), cxinfo);
    // axisTitleRect covers the title band and the rows below it, across the value columns only.
    IntRect axisTitleRect = new IntRect(x, y, width, tableTotalHeight);
    // tableRect starts one name column to the left of x and just below the title band: with x =
    // 100 and a name width of 40 it starts at 60 and is width + 40 wide.
    IntRect tableRect = new IntRect(x - tableSize.getWidth(), y + cxinfo.getSecondaryAxisRenderer().getRowIndex(), width + tableSize.getWidth(), tableSize.getHeight());
    if (options.isShowBorders()) {
      ShapePainter.renderFromUnit(cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), ArgbColor.empty.duplicate(), cxinfo, RectangleF2.fromRect(axisTitleRect).copy(), (FillShapeFormat) options.getShapeFormat());
      ShapePainter.renderFromUnit(cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), ArgbColor.empty.duplicate(), cxinfo, RectangleF2.fromRect(tableRect).copy(), (FillShapeFormat) options.getShapeFormat());
    }
    // The rows share the table height evenly: a height of 60 with 3 series gives rows 20 high.
    float rowHeight = tableSize.getHeight() / (float) groups.size();
    if (options.isShowRowDividers()) {
      // Starts at 1, so lines are drawn only between rows, never along the top edge.
      for (int i = 1; i < groups.size(); i++) {
        ShapePainter.renderEffect(new FloatPoint(tableRect.getLeft(), tableRect.getTop() + rowHeight * i), new FloatPoint(tableRect.getRight(), tableRect.getTop() + rowHeight * i), cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), (DefaultBlock) (options.getShapeFormat().getLineFormat()), cxinfo);
      }
    }
    int maxSeriesCount = ChartLayout3.getMaxPointCount(cxinfo.getAllPoints());
    // Every column has the same width, the value width divided by the largest point count: 300
    // over 4 points gives 75.
    float columnWidth = width / (float) maxSeriesCount;
    FontValue font = cxinfo.getSecondaryAxisRenderer().getBounds();
    boolean isTextCategoryLabel = false;
    ItemList labels = cxinfo.getCategoryLabels();
    ItemList[] multiLabels = cxinfo.getCategoryLevelArrays();
    // Labels are treated as text when any exist and either the axis is general or multi-level
    // arrays are present; otherwise each label value is formatted as an axis value.
    if (cxinfo.getAxisA().isGeneral()) {
      if (labels.size() > 0) {
        isTextCategoryLabel = true;
      }
    }
    if (multiLabels != null && multiLabels.length > 0) {
      if (labels.size() > 0) {
        isTextCategoryLabel = true;
      }
    }
    for (int i = 0; i < maxSeriesCount; i++) {
      if (options.isShowColumnDividers()) {
        ShapePainter.renderEffect(new FloatPoint(x + columnWidth * i, axisTitleRect.getTop()), new FloatPoint(x + columnWidth * i, axisTitleRect.getTop() + cxinfo.getSecondaryAxisRenderer().getColumnIndex()), cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), (DefaultBlock) (options.getShapeFormat().getLineFormat()), cxinfo);
      }
      int rn = i;
      // On a reversed axis the titles run backwards: with 4 columns, column 0 shows label 3.
      if (cxinfo.getAxisA().getElement().isReversed()) {
        rn = maxSeriesCount - i - 1;
      }
      String titleValue = "";
      // Columns beyond the last label keep an empty title.
      if (rn <= cxinfo.getCategoryLabels().size() - 1) {
        Cell3 level1 = (Cell3) labels.get_Item(rn);
        if (!isTextCategoryLabel) {
          titleValue = AxisLabelLayout.formatValueFor(level1.getValue(), cxinfo.getAxisA());
        } else {
          String subtitle = "";
          String separator = "";
          if (rn < labels.size()) {
            subtitle = level1.getText();
          }
          boolean subtitleForSeparator = false;
          if (rn < labels.size()) {
            subtitleForSeparator = level1.isExpanded();
          }
          titleValue = LabelTextBuilder.build(level1.getValue(), subtitle, subtitleForSeparator);
        }
      }
      // The title box starts em below y and is the stored title-band height less em tall.
      TextLayoutHelper.placeRotatedText(new RectangleF2(x + i * columnWidth, y + em, columnWidth, cxinfo.getSecondaryAxisRenderer().getColumnIndex() - em).copy(), titleValue, 0, cxinfo.getSecondaryAxisRenderer().getBounds(), cxinfo.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, cxinfo);
    }

    // Nested headers are drawn only when there are multi-level arrays and at least one
    // single-level label.
    if (multiLabels != null && multiLabels.length > 0 && cxinfo.getCategoryLabels().size() > 0) {
      ChartAxis2 xAxis = cxinfo.getAxisA();
      float CTWidth = columnWidth;
      float segmentHeight = em;
      boolean rotateCats = false;
      int segmentOffset = y;
      float segmentTop = tableRect.getTop();
      float segmentLeft = 0;
      // On a reversed axis the nested headers start at the right edge and advance leftwards.
      if (!cxinfo.getAxisA().getElement().isReversed()) {
        segmentLeft = axisTitleRect.getLeft();
      } else {
        segmentLeft = axisTitleRect.getRight();
      }
      // rotateCats is false here, so each header level is stacked upwards from the top of the
      // rows.
      drawNestedHeaders(multiLabels, segmentLeft, segmentTop, (float) segmentHeight, rotateCats, CTWidth, 2, (float) segmentOffset, axisTitleRect.copy(), false, xAxis, cxinfo);
    }

    for (int i = 0; i < groups.size(); i++) {
      TextFormatState group = (TextFormatState) groups.get_Item(i);
      ChartSeries gs = group.getPen();
      float groupTop = tableRect.getTop() + rowHeight * i;
      float groupLeft = 0;
      // The legend key sits 4 pixels in from the table's left edge, and the series name moves
      // right by that inset plus the key width.
      if (options.isShowLegendKey()) {
        ItemLayoutHelper.drawItem(new RectangleF2((float) tableRect.getLeft() + 4, groupTop, keyBox.getWidth(), rowHeight).copy(), group, cxinfo);
        groupLeft = 4 + keyBox.getWidth();
      }
      String groupLabel = gs.getName();
      SizeF2 sizeLabel = TextLayoutHelper.measureTextUnbounded(groupLabel, cxinfo.getSecondaryAxisRenderer().getScaledBounds()).duplicate();
      // Centres the name vertically in its row: a row at 100 that is 20 high with text 12 high
      // puts the text at 106.
      FloatPoint pointLabel = new FloatPoint(x - tableSize.getWidth() + groupLeft, groupTop + rowHeight / 2.0F - sizeLabel.getHeight() / 2.0F);
      TextLayoutHelper.placeRotatedText(new RectangleF2(pointLabel.copy(), sizeLabel.duplicate()), groupLabel, 0, font, cxinfo.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, cxinfo);

      for (int j = 0; j < gs.getPoints().size(); j++) {
        // A divider goes at the right edge of every point but the last, placed by the point index
        // j rather than the mirrored column.
        if (options.isShowColumnDividers() && j < gs.getPoints().size() - 1) {
          ShapePainter.renderEffect(new FloatPoint(x + (j + 1) * columnWidth, groupTop), new FloatPoint(x + (j + 1) * columnWidth, groupTop + rowHeight), cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), (DefaultBlock) (options.getShapeFormat().getLineFormat()), cxinfo);
        }
        // On a reversed category axis, point j goes to the column mirrored against the column
        // count, as the titles do.
        int column = j;
        if (cxinfo.getAxisA().getElement().isReversed()) {
          column = maxSeriesCount - j - 1;
        }
        ChartPoint2 point = (ChartPoint2) gs.getPoints().get_Item(j);
        // An empty point leaves its cell blank, though the divider above has already been drawn.
        if (!point.isEmpty()) {
          String groupLabelText = point.computeText();
          String category = point.computeValue();
          String categoryLabel = LabelTextBuilder.build(category, groupLabelText, false);
          TextLayoutHelper.measureTextUnbounded(categoryLabel, cxinfo.getSecondaryAxisRenderer().getScaledBounds()).copyTo(sizeLabel);
          // Centres the text in its column: x = 100, column 2, width 75 and text width 30 give 100
          // + 150 + 37.5 - 15 = 272.5.
          pointLabel = new FloatPoint(x + column * columnWidth + columnWidth / 2.0F - sizeLabel.getWidth() / 2.0F, groupTop + rowHeight / 2.0F - sizeLabel.getHeight() / 2.0F);
          TextLayoutHelper.placeRotatedText(new RectangleF2(pointLabel.copy(), sizeLabel.duplicate()), categoryLabel, 0, font, cxinfo.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, cxinfo);
        }
      }
    }
  }

  /**
   * Draws each level of nested category headers as a band. Each item spans its leaf count times
   * categoryWidth, and each band sits one em plus the level's tallest text above the last, or
   * below it when rotateCats is set. With column dividers on it also draws the item edges and,
   * through drawSpanLines, the edges of the item's children.
   */
  private static void drawNestedHeaders(ItemList<Cell3>[] labelsAll, float tableLeft, float segmentTop, float segmentHeight, boolean rotateCats, double categoryWidth, int centered, float segmentOffset, IntRect rect, boolean swapSeries, ChartAxis2 xAxis, ChartLayout3 cxinfo) {
    ItemList level1;
    int levelIndex = 0;
    float nextLeft = 0;
    float labelsTop = segmentTop;
    BulletFormat ds = cxinfo.getChartElement().getOptions();
    PageContext stf = cxinfo.getSecondaryAxisRenderer();
    SizeF2 labelSize = new SizeF2((float) categoryWidth, rect.getHeight() / 2.0F);
    for (int levelLbl = 0; levelLbl < labelsAll.length; levelLbl++) {
      level1 = labelsAll[levelLbl];
      // One box size, the largest over the level, is used for every item, so all titles in a level
      // share the same width and height.
      IntSize stringSize = measureHeaders(level1, levelIndex, stf, labelSize.duplicate()).copy();
      // Every level starts again from the same edge, so the levels line up.
      nextLeft = tableLeft;
      for (int i = 0; i < level1.size(); i++) {
        Cell3 merger = (Cell3) level1.get_Item(i);
        String catTitle = LabelTextBuilder.build(merger.getValue(), merger.getText(), merger.isExpanded());
        // A merged item covers all its leaves: 3 leaves at a column width of 75 span 225.
        float catSize = (float) (AxisLabelLayout.countLeafItems(merger) * categoryWidth);
        float xTitle = 0;
        if (!xAxis.getElement().isReversed()) {
          // Centres the title in its span: left 60, span 225 and text width 50 give 60 + 112.5 -
          // 25 = 147.5. When reversed, the span lies to the left of nextLeft, so its centre is
          // subtracted.
          xTitle = (float) (nextLeft + catSize / 2.0 - stringSize.getWidth() / 2.0);
        } else {
          xTitle = (float) (nextLeft - catSize / 2.0 - stringSize.getWidth() / 2.0);
        }
        float yTitle = 0;
        if (rotateCats) {
          yTitle = labelsTop;
        } else {
          // Without rotation the title sits just above the current level line.
          yTitle = labelsTop - stringSize.getHeight();
        }
        TextLayoutHelper.placeRotatedText(RectangleF2.fromRect(IntRect.roundOf(new RectangleF2(xTitle, yTitle, stringSize.getWidth(), stringSize.getHeight()).copy())).copy(), catTitle, levelIndex, stf.getBounds(), stf.getColor().duplicate(), 1, centered, cxinfo);
        if (cxinfo.getChartElement().getOptions().isShowColumnDividers()) {
          // Draws the item's leading edge from segmentOffset down to the current level line.
          ShapePainter.renderEffect(new FloatPoint(nextLeft, segmentOffset), new FloatPoint(nextLeft, labelsTop), cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), (DefaultBlock) (ds.getShapeFormat().getLineFormat()), cxinfo);
          float sy1 = labelsTop;
          float sy2 = 0;
          if (rotateCats) {
            sy2 = labelsTop + (segmentHeight + (float) stringSize.getHeight());
          } else {
            // sy2 is the far edge of this band, one em plus the text height beyond the level line;
            // drawSpanLines uses it as the end of its lines.
            sy2 = labelsTop - (segmentHeight + (float) stringSize.getHeight());
          }
          drawSpanLines(merger.getChildren(), nextLeft, segmentOffset, sy2, rotateCats, categoryWidth, xAxis, cxinfo);
        }
        if (!xAxis.getElement().isReversed()) {
          nextLeft += catSize;
        } else {
          nextLeft -= catSize;
        }
      }
      // Closes the last item's trailing edge once the whole level has been laid out.
      if (ds.isShowColumnDividers()) {
        ShapePainter.renderEffect(new FloatPoint(nextLeft, segmentOffset), new FloatPoint(nextLeft, labelsTop), cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), (DefaultBlock) (ds.getShapeFormat().getLineFormat()), cxinfo);
      }
      if (rotateCats) {
        labelsTop += (segmentHeight + (float) stringSize.getHeight());
      } else {
        labelsTop -= (segmentHeight + (float) stringSize.getHeight());
      }
    }
  }

  /**
   * Takes the largest width and the largest height over the level separately, so the result can
   * pair one title's width with another title's height. An empty level gives 0 x 0.
   */
  static IntSize measureHeaders(ItemList<Cell3> level, int textAngle, PageContext stf, SizeF2 labelSize) {
    int width = 0;
    int height = 0;
    for (int i = 0; i < level.size(); i++) {
      Cell3 merger = level.get_Item(i);
      String catTitle = LabelTextBuilder.build(merger.getValue(), merger.getText(), merger.isExpanded());
      IntSize sz = TextLayoutHelper.measureTextFit(catTitle, textAngle, stf.getScaledBounds(), labelSize.duplicate(), 1, 1).toSizeI();
      if (sz.getWidth() > width) {
        width = sz.getWidth();
      }
      if (sz.getHeight() > height) {
        height = sz.getHeight();
      }
    }
    return new IntSize(width, height);
  }

  /**
   * Draws a divider at the trailing edge of each child, moving by each child's leaf span. From a
   * left of 60 with children of 1 and 2 leaves at width 75, lines fall at 135 and 285. The
   * segmentHeight argument is the y where each line ends, not a height.
   */
  private static void drawSpanLines(ItemList<Cell3> merge, float tableLeft, float segmentTop, float segmentHeight, boolean rotateCats, double categoryWidth, ChartAxis2 xAxis, ChartLayout3 cxinfo) {
    float nextLeft = tableLeft;
    for (int i = 0; i < merge.size(); i++) {
      float catSize = (float) (AxisLabelLayout.countLeafItems(merge.get_Item(i)) * categoryWidth);
      if (!xAxis.getElement().isReversed()) {
        nextLeft += catSize;
      } else {
        nextLeft -= catSize;
      }
      ShapePainter.renderEffect(new FloatPoint(nextLeft, segmentTop), new FloatPoint(nextLeft, segmentHeight), cxinfo.getSecondaryAxisRenderer().getBackgroundColor().duplicate(), (DefaultBlock) cxinfo.getChartElement().getOptions().getShapeFormat().getLineFormat(), cxinfo);
    }
  }

  /**
   * The width is the name column: the widest series name, plus the key slot and 4 when keys are
   * shown, plus 1. It gains 4 more when no key is shown and the names have no width. The returned
   * height is one row height times the series count.
   */
  static IntSize measureTableSize(ChartLayout3 cxinfo) {
    SizeF2 textSize = new SizeF2();
    DataLabelOptions dtm = (DataLabelOptions) (cxinfo.getChartElement().getOptions());
    SizeF2 bSz = measureMaxSeriesLabel(cxinfo);
    bSz.copyTo(textSize);
    int width = 0;
    int height = 0;
    if (dtm.isShowLegendKey()) {
      width += Macros.toInt(ItemLayoutHelper.computeSlotSize(cxinfo).duplicate().getWidth() + textSize.getWidth(), 13) + 4 + 1;
    } else {
      width += (Macros.toInt(textSize.getWidth(), 13)) + 1;
      if (textSize.getWidth() == 0) {
        width += 4;
      }
    }
    // With no measured height, as when there are no series, the row height comes from measuring
    // "A" on a scratch 1 x 1 bitmap instead.
    if (textSize.getHeight() == 0) {
      RasterBitmap bmp = new RasterBitmap(1, 1);
      Graphics2 gr = Graphics2.create(bmp);
      height += (Macros.toInt((gr.measureString("A", cxinfo.getSecondaryAxisRenderer().getScaledBounds()).duplicate().getHeight()) + 0.5, 14)) + 1 + 4;
    } else {
      height += (Macros.toInt(textSize.getHeight() + 0.5, 14)) + 1 + 4;
    }
    // The width is first capped at the element width and then, if still above the element width
    // less 16, set to that value.
    if (width > cxinfo.getElementWidth()) {
      width = Macros.toInt(cxinfo.getElementWidth(), 13);
    }
    if (width > cxinfo.getElementWidth() - 16) {
      width = Macros.toInt(cxinfo.getElementWidth(), 13) - 16;
    }
    return new IntSize(width, height * cxinfo.getAllPoints().size());
  }

  /**
   * Measures every series name on a scratch 1 x 1 bitmap and keeps the largest width and height
   * separately; with no series it returns 0 x 0.
   */
  private static SizeF2 measureMaxSeriesLabel(ChartLayout3 cxi) {
    ItemList categories = cxi.getAllPoints();
    SizeF2 maxLabelSize = new SizeF2(0, 0);
    SizeF2 itemSize = new SizeF2();
    RasterBitmap bmp = new RasterBitmap(1, 1);
    Graphics2 gr = Graphics2.create(bmp);
    for (int i = 0; i < categories.size(); i++) {
      ChartSeries gs = (ChartSeries) categories.get_Item(i);
      String catLabel = gs.getName();
      gr.measureString(catLabel, cxi.getSecondaryAxisRenderer().getScaledBounds()).copyTo(itemSize);
      if (maxLabelSize.getWidth() < itemSize.getWidth()) {
        maxLabelSize.setWidth(itemSize.getWidth());
      }
      if (maxLabelSize.getHeight() < itemSize.getHeight()) {
        maxLabelSize.setHeight(itemSize.getHeight());
      }
    }
    return maxLabelSize;
  }

  /**
   * The header height is em plus the tallest single-level title; that value is stored as the
   * renderer's column index. Each nested level then adds one em and its own tallest title. With no
   * labels, the sample text "123" gives the title height.
   */
  static int computeHeaderHeight(IntRect size, ChartLayout3 cxi) {
    PageContext stf = cxi.getSecondaryAxisRenderer();
    int em = TextLayoutHelper.measureTextSize("a", stf.getScaledBounds()).toSizeI().getWidth();
    em = em * cxi.getAxisA().getAlignment() / 300;
    int headerHeight = 0;
    headerHeight += em;
    FontValue font = stf.getScaledBounds();
    ItemList labels = cxi.getCategoryLabels();
    ItemList[] multiLabels = cxi.getCategoryLevelArrays();
    float columnWidth = 0;
    if (cxi.getAxisA().getElement() != null) {
      columnWidth = (float) size.getWidth() / (float) cxi.getAxisA().categories.size();
    } else {
      columnWidth = labels.size();
    }
    // Titles are fitted into a box one column wide and half the given rectangle high.
    SizeF2 catSize = new SizeF2(columnWidth, (float) size.getHeight() / 2);
    IntSize maxSize = new IntSize(0, 0);
    if (labels.size() > 0) {
      for (int i = 0; i < labels.size(); i++) {
        Cell3 level1 = (Cell3) labels.get_Item(i);
        String title = LabelTextBuilder.build(level1.getValue(), level1.getText(), level1.isExpanded());
        IntSize valSize = TextLayoutHelper.measureTextAligned(title, 0, font, catSize.duplicate(), 1, 1, true).toSizeI();
        if (valSize.getWidth() > maxSize.getWidth()) {
          maxSize.setWidth(valSize.getWidth());
        }
        if (valSize.getHeight() > maxSize.getHeight()) {
          maxSize.setHeight(valSize.getHeight());
        }
      }
    } else {
      TextLayoutHelper.measureTextFit("123", 0, font, catSize.duplicate(), 1, 1).copyTo(maxSize);
    }
    headerHeight += maxSize.getHeight();
    // Stores only the single-level part of the height, which drawTable later reads as the height
    // of the column-title band.
    stf.setColumnIndex(headerHeight);
    int mlHeight = 0;
    if (multiLabels != null && multiLabels.length > 0 && labels.size() > 0) {
      // Each nested level adds one em, and the loop below adds each level's tallest title: em 3
      // and two levels 14 and 12 high add 6 + 26 = 32.
      headerHeight = headerHeight + em * multiLabels.length;
      for (int i = 0; i < multiLabels.length; i++) {
        ItemList level = multiLabels[i];
        IntSize labelSize = measureHeaders(level, 0, stf, catSize.duplicate()).copy();
        mlHeight += labelSize.getHeight();
      }
    }
    headerHeight += mlHeight;
    return headerHeight;
  }

  public void copyFrom(TableRenderer src) {
  }

  /**
   * TableRenderer holds no fields and copyFrom does nothing, so a copy is simply a new instance.
   */
  public TableRenderer copy() {
    TableRenderer dstTR = new TableRenderer();
    this.copyFrom(dstTR);
    return dstTR;
  }

  @Override
  public Object Clone() {
    return this.copy();
  }

  public Object clone() {
    return copy();
  }

  /**
   * With no fields to compare, any two TableRenderer instances count as equal.
   */
  private boolean equalsTable(TableRenderer otherObj) {
    TableRenderer other = otherObj;
    return true;
  }

  public boolean equals(Object obj) {
    if (ObjectUtils.referenceEquals(null, obj)) {
      return false;
    }
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    }
    if (!(obj instanceof TableRenderer)) {
      return false;
    }
    return equalsTable((TableRenderer) obj);
  }
}
