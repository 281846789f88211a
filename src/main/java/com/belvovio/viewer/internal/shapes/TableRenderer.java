/*
 * Draws and sizes a grid table. Its header cells hold category labels, optional stacked
 * group-label levels sit above the rows, and each gathered entry gets a row with its name and
 * formatted point values. drawTable paints everything from RenderContext3 geometry and the node's
 * series labels and tree list. measureTable and measureTableHeight report sizes before drawing.
 * measureTableHeight also stores the header label height through setTopOffset. measureColumnGroup
 * is shared by drawing and measuring, so band heights match in both.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.base.system.StringBuilderUtils;
import com.belvovio.viewer.internal.core.api.shapes.base.system.StringUtils;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

import java.util.ArrayList;
import java.util.List;

final class TableRenderer {
  /**
   * Draws the outline, then the row separators, then the header labels, then the group levels, and
   * finally each row's name and values, all inside one optional renderer state change.
   */
  static void drawTable(final DrawingCanvas graphics, final RenderContext3 context, final int left, final int top, final int width, final boolean itemized, final boolean stackedHorizontal) throws Exception {
    // Nothing is drawn unless the node has locks and its data table is not hidden.
    if (context.getNode().hasLocks() && !context.getNode().getDataTable().isHidden()) {
      // A padding unit taken from the width of "a" scaled by percent / 300 with integer division:
      // width 8 at 150 percent gives 4. It offsets the header text, serves as the gap between
      // group levels and narrows the space for value labels.
      final int size = TextMeasurer3.measureText(graphics, "a", context.getFont()).getWidth() * context.getNode().getIndentLevels().getTextScale().getPercent() / 300;
      final ShapeNode node = context.getNode();
      GraphicsState saveState = null;
      boolean stateSaved = false;
      // The renderer state is saved and the type switched only in this case. The restore at the
      // end runs only when stateSaved is set.
      if (node.getHeaderText().getRenderOptions().isBoolean() && node.getRenderer().getCursorRow() != 4) {
        saveState = node.getRenderer().saveState();
        stateSaved = true;
        node.getRenderer().setType(4, false);
      }
      node.hasText();
      final boolean horizontal = node.getIndentLevels().isReversed();
      final Size2 graphicsState = context.getGraphicsState();
      // tableRect spans the header strip plus the rows. itemRect covers only the rows, starts
      // smoothing below top, and reaches graphicsState's width further left to hold the name
      // column.
      final int totalInnerHeight = graphicsState.getHeight() + context.getSmoothing();
      final TextSize keySize = LegendLayout.computeItemSize(graphics, context.getNode().getLegendStyle());
      final ArrayList<PictureSource> items = context.getEntries().gather(true, itemized, stackedHorizontal);
      final Rectangle2 tableRect = new Rectangle2(left, top, width, totalInnerHeight);
      final Rectangle2 itemRect = new Rectangle2(left - graphicsState.getWidth(), top + context.getSmoothing(), width + graphicsState.getWidth(), graphicsState.getHeight());
      if (context.isDoubleValue()) {
        ShapeDrawer2.drawShape(graphics, tableRect, context.getLineFormat());
        ShapeDrawer2.drawShape(graphics, itemRect, context.getLineFormat());
      }
      // Row height is shared evenly, so a height of 90 with 3 items gives 30 per row.
      final float deltaY = (float) graphicsState.getHeight() / items.size();
      if (context.getDoubleValue()) {
        // The loop starts at 1, so only interior separators are drawn here; the outer edges come
        // from the itemRect outline.
        for (int i9 = 1; i9 < items.size(); i9++) {
          final float padX = itemRect.getLeft();
          final float posY = itemRect.getTop() + (i9 * deltaY);
          ShapeDrawer2.strokeSegment(graphics, padX, posY, itemRect.getRight(), posY, context.getLineFormat());
        }
      }
      final int colCount = node.keyWords().getColumnCount();
      final Font2 textFont = context.getFont();
      final Brush2 brush = new SolidBrush2(context.getGradientFill());
      // Width 300 over 4 columns gives 75 each. With zero columns the loops below do nothing.
      final float colWidth2 = (float) width / colCount;
      final Axis2 axis = node.getIndentLevels();
      final ItemList5 labels = node.keyWords().getItemList5();
      final ArrayList<SeriesLabel> entries = node.keyWords().getSeriesLabels();
      final ArrayList<SeriesLabel>[] groups = node.keyWords().getTreeList();
      axis.prepare();
      for (int j = 0; j < colCount; j++) {
        if (context.hasProtectedMarks()) {
          final float lx = left + colWidth2 * j;
          final float ly1 = tableRect.getTop();
          ShapeDrawer2.strokeSegment(graphics, lx, ly1, lx, ly1 + context.getInnerHeight(), context.getLineFormat());
        }
        int i2_ = j;
        if (horizontal) {
          // A reversed axis mirrors columns: with 4 columns, j = 0 reads label 3.
          i2_ = colCount - j - 1;
        }
        String label = "";
        // The ItemList5 labels are used only when there is no tree list; otherwise the series
        // labels are used.
        if (i2_ < labels.getCount() && (node.keyWords().getTreeList() == null)) {
          final LabelTree itemLabel = labels.getPortionValue(i2_);
          label = LabelFormatter2.format(node.getSubBranches(), itemLabel.getColor(), itemLabel.getSubTree(), itemLabel.isVisible(), node.getFormatSettings());
        }
        else if (i2_ < entries.size()) {
          final SeriesLabel series = entries.get(i2_);
          label = LabelFormatter2.format(node.getSubBranches(), series.getColor(), series.getSubTree(), series.isVisible(), node.getFormatSettings());
        }
        // The header cell starts one padding unit below top and fills the remaining inner height.
        final RectangleF2 itemRect2 = new RectangleF2(left + (j * colWidth2), top + size, colWidth2, context.getInnerHeight() - size);
        final TextStyle frmt = new TextStyle(TextStyle.defaultStyle());
        frmt.setHorizontalAlign(0);
        frmt.setVerticalAlign(1);
        graphics.drawString(label, textFont, brush, itemRect2, frmt);
      }
      // Group levels need both a non-empty tree list and at least one series label, since
      // groups[0].get(0) is read below.
      if (groups != null && groups.length > 0 && node.keyWords().getSeriesLabels().size() > 0) {
        // multi-level category labels below the first label row
        final Axis2 axis0 = node.getIndentLevels();
        final float levelGap = size;
        final float groupLevel = (groups.length + 1) * levelGap;
        final SeriesLabel firstLabel = (SeriesLabel) groups[0].get(0);
        final String firstText = LabelFormatter2.format(node.getSubBranches(), firstLabel.getColor(), firstLabel.getSubTree(), firstLabel.isVisible(), node.getFormatSettings());
        TextMeasurer3.getRotatedSizeFromSize(node.getRenderer(), firstText, 0, textFont, new Size2(width, context.getSmoothing()), 1, 1, node.isVisible());
        final float startY = top;
        boolean upward = false;
        final float lP = itemRect.getTop();
        float lRight;
        // Groups start at the left edge normally and at the right edge when reversed, because
        // drawColumnGroups then walks leftward.
        if (!horizontal) {
          lRight = tableRect.getLeft();
        }
        else {
          lRight = tableRect.getRight();
        }
        // With upward false, each level is drawn above the previous one, starting from the top of
        // the rows.
        drawColumnGroups(graphics, groups, lRight, lP, levelGap, upward, axis0, colWidth2, context, 1, startY, tableRect, false);
      }
      for (int i_ = 0; i_ < items.size(); i_++) {
        final PictureSource item = items.get(i_);
        final Worksheet sWorksheet1 = item.getFrame();
        final float rowY = itemRect.getTop() + (i_ * deltaY);
        float markerWidth = 0f;
        // With auto-fit, a legend key is drawn at the row start and the name shifts right by the
        // key width plus the gap.
        if (context.getAutoFit()) {
          final RectangleF2 markerRect = new RectangleF2(itemRect.getLeft() + LegendLayout.defaultGap, rowY, keySize.getWidth(), deltaY);
          LegendLayout.drawLegendItem(graphics, node.getLegendStyle(), markerRect, item);
          markerWidth = keySize.getWidth() + LegendLayout.defaultGap;
        }
        final String name = sWorksheet1.getName();
        final TextSize nameSize = TextMeasurer3.getTextBounds(graphics, name, textFont);
        // The name is centred vertically in its row: rowY + deltaY / 2 - height / 2.
        graphics.drawString(name, textFont, brush, new PointF2((left - graphicsState.getWidth()) + markerWidth, rowY + (deltaY / 2f) - (nameSize.getHeight() / 2f)));
        for (int j_ = 0; j_ < colCount; j_++) {
          // Only the inner dividers are drawn, at each column's right edge; the last edge is the
          // outline.
          if (context.hasProtectedMarks() && (j_ < colCount - 1)) {
            final float lx1 = left + ((j_ + 1) * colWidth2);
            final float ly = rowY;
            ShapeDrawer2.strokeSegment(graphics, lx1, ly, lx1, ly + deltaY, context.getLineFormat());
          }
          // Columns past the entry's point count are skipped. With 3 points, 5 columns and a
          // reversed axis, j_ = 0 maps to 4 and is skipped.
          if ((horizontal ? colCount - j_ - 1 : j_) <= sWorksheet1.getShapes().getCount() - 1) {
            int pointIndex = j_;
            if (horizontal) {
              // When reversed, the index is mirrored against the column count, matching the
              // category labels.
              pointIndex = colCount - j_ - 1;
            }
            final ShapeNode3 point = sWorksheet1.getShapes().getSheetValueIndexFind(pointIndex);
            // Points flagged by indexOf(), and points whose alignment value reads "#N/A", get no
            // label.
            if (!point.indexOf() && (point.getHorizontalAlignment() == null || !StringBuilderUtils.toStringValue(point.getHorizontalAlignment()).equals("#N/A"))) {
              final String numberFormat = point.getMainShape();
              final boolean perc = point.isUsed();
              String ptLabel = LabelFormatter2.format(node.getSubBranches(), Double.valueOf(point.getSubTree()), numberFormat, perc, node.getFormatSettings());
              TextSize ptSize = TextMeasurer3.getTextBounds(graphics, ptLabel, textFont);
              final float ptX = left + (j_ * colWidth2);
              final float textWidth = colWidth2;
              // Drops trailing characters until the label fits the column less the padding, and
              // also drops a dangling '.'. If only three characters fit, "12.345" becomes "12.34",
              // "12.3", then "12." and finally "12". An empty label ends the loop.
              while (((colWidth2 - size) < ptSize.getWidth()) && (ptLabel.length() > 0)) {
                ptLabel = ptLabel.substring(0, 0 + (ptLabel.length() - 1));
                if (!StringUtils.isEmpty(ptLabel) && (ptLabel.charAt(ptLabel.length() - 1) == '.')) {
                  ptLabel = ptLabel.substring(0, 0 + (ptLabel.length() - 1));
                }
                ptSize = TextMeasurer3.getTextBounds(graphics, ptLabel, textFont);
              }
              // Centres the label horizontally within its column.
              final float posX = ptX + ((colWidth2 / 2f) - (ptSize.getWidth() / 2f));
              final float endX = textWidth - ((colWidth2 / 2f) - (ptSize.getWidth() / 2f));
              graphics.drawString(ptLabel, textFont, brush, new PointF2(posX, rowY + (deltaY / 2f) - (ptSize.getHeight() / 2f)), new TextStyle(TextStyle.defaultStyle()));
            }
          }
        }
      }
      if (brush != null) {
        brush.dispose();
      }
      if (node.getHeaderText().getRenderOptions().isBoolean() && stateSaved) {
        node.getRenderer().restoreState(saveState);
      }
    }
  }

  /**
   * Draws each tree level as one band. Each label is centred over its span, which is its leaf
   * count times the column width, and baseX walks right, or left on a reversed axis. Each band's
   * height is the tallest label from measureColumnGroup, and baseY moves by that height plus
   * levelGap for the next level.
   */
  private static void drawColumnGroups(final DrawingCanvas graphics, final ArrayList[] groups, final float startX, final float startY, final float levelGap, final boolean upward, final Axis2 localAxis, final double columnWidth, final RenderContext3 context, final int localAxisIndex, final float lineTop, final Rectangle2 tableRect, final boolean labels1) throws Exception {
    final ShapeNode node = context.getNode();
    int rotation = 0;
    float baseY = startY;
    // Labels are measured against a cell one column wide and half the table height tall.
    final TextSize cellSize = new TextSize((float) columnWidth, tableRect.getHeight() / 2f);
    for (int i = 0; i < groups.length; i++) {
      final List series = groups[i];
      final Size2 size = measureColumnGroup(graphics, series, rotation, context, cellSize);
      float baseX = startX;
      for (int j = 0; j < series.size(); j++) {
        final SeriesLabel series2 = (SeriesLabel) series.get(j);
        final String series0 = LabelFormatter2.format(node.getSubBranches(), series2.getColor(), series2.getSubTree(), series2.isVisible(), node.getFormatSettings());
        // Three leaves at 75 per column give a span of 225.
        final float itemWidth = (float) (CategoryMath.countLeaves(series2) * columnWidth);
        float x;
        if (!localAxis.isReversed()) {
          // Centred in the span: baseX 0, span 225 and label width 50 give x = 87.5. When
          // reversed, the span lies to the left of baseX.
          x = baseX + (itemWidth / 2f) - (size.getWidth() / 2);
        }
        else {
          x = baseX - (itemWidth / 2f) - (size.getWidth() / 2);
        }
        final float y = upward ? baseY : baseY - size.getHeight();
        CategoryMath.drawLabelText(graphics, Rectangle2.fromRectangleF(new RectangleF2(x, y, size.getWidth(), size.getHeight())), series0, rotation, context.getFont(), context.getGradientFill(), 1, localAxisIndex);
        if (localAxis.getStyle().getFirstLine().isVisible()) {
          // A boundary line runs from lineTop down to the band at the start of each group.
          ShapeDrawer2.strokeSegment(graphics, baseX, lineTop, baseX, baseY, context.getLineFormat());
        }
        if (localAxis.getStyle().getFirstLine().isVisible()) {
          final float y0 = baseY;
          float y2;
          if (upward) {
            y2 = baseY + (levelGap + size.getHeight());
          }
          else {
            y2 = baseY - (levelGap + size.getHeight());
          }
          // Child boundaries reach one level further, ending at y2.
          drawGridLines(graphics, series2.getChildren(), baseX, lineTop, y2, upward, localAxis, columnWidth);
        }
        if (!localAxis.isReversed()) {
          baseX += itemWidth;
        }
        else {
          baseX -= itemWidth;
        }
      }
      if (localAxis.getStyle().getFirstLine().isVisible()) {
        // Closes the last group with a boundary at its far edge.
        ShapeDrawer2.strokeSegment(graphics, baseX, lineTop, baseX, baseY, context.getLineFormat());
      }
      if (upward) {
        baseY += levelGap + size.getHeight();
      }
      else {
        baseY -= levelGap + size.getHeight();
      }
    }
  }

  /**
   * Width and height are maxima taken separately, so they may come from different labels.
   * startIndex is passed on as the rotation argument.
   */
  static Size2 measureColumnGroup(final DrawingCanvas graphics, final List<SeriesLabel> list, final int startIndex, final RenderContext3 context, final TextSize cellDim) throws Exception {
    final ShapeNode node = context.getNode();
    int totalWidth = 0;
    int totalHeight = 0;
    for (int i = 0; i < list.size(); i++) {
      final SeriesLabel label = list.get(i);
      final Size2 size = TextMeasurer3.getRotatedSize(graphics, LabelFormatter2.format(node.getSubBranches(), label.getColor(), label.getSubTree(), label.isVisible(), node.getFormatSettings()), startIndex, context.getFont(), cellDim, 1, 1, node.isVisible());
      if (size.getWidth() > totalWidth) {
        totalWidth = size.getWidth();
      }
      if (size.getHeight() > totalHeight) {
        totalHeight = size.getHeight();
      }
    }
    return new Size2(totalWidth, totalHeight);
  }

  /**
   * Draws a line at the far edge of each child, adding up the spans: children with 2 and 1 leaves
   * at width 75 from 0 give lines at 150 and 225. These lines use the axis border style rather
   * than the context line format.
   */
  private static void drawGridLines(final DrawingCanvas graphics, final ItemList5 children, final float startX, final float startY, final float endY, final boolean up2down, final Axis2 localAxis, final double columnWidth) {
    float gridPos = startX;
    for (int k = 0; k < children.getCount(); k++) {
      final float itemWidth = (float) (CategoryMath.countLeaves((SeriesLabel) children.getPortionValue(k)) * columnWidth);
      if (!localAxis.isReversed()) {
        gridPos += itemWidth;
      }
      else {
        gridPos -= itemWidth;
      }
      ShapeDrawer2.strokeSegment(graphics, gridPos, startY, gridPos, endY, localAxis.getStyle().getStyleBlock().getBorder());
    }
  }

  /**
   * Width is the widest entry name plus 1, with the key width and gap added under auto-fit. Row
   * height is the tallest name rounded plus 2. Total height is the row height times
   * getHeight().getCount().
   */
  static Size2 measureTable(final DrawingCanvas graphics, final RenderContext3 context) throws Exception {
    final TextSize maxTextFlex = measureMaxEntry(graphics, context);
    int width;
    if (context.getAutoFit()) {
      width = ((int) (LegendLayout.computeItemSize(graphics, context.getNode().getLegendStyle()).getWidth() + maxTextFlex.getWidth()) + LegendLayout.defaultGap + 1);
    }
    else {
      // A name width of 40.6 gives 41. If there are no names, at least the gap is added.
      width = ((int) maxTextFlex.getWidth() + 1);
      if (maxTextFlex.getWidth() == 0f) {
        width += LegendLayout.defaultGap;
      }
    }
    int height;
    if (maxTextFlex.getHeight() == 0f) {
      // With no names, the height of "A" plus 1 plus the gap sets the row height.
      height = (((int) (graphics.measureString("A", context.getFont()).getHeight() + 0.5)) + 1 + LegendLayout.defaultGap);
    }
    else {
      // 13.4 rounds to 13, giving 15.
      height = ((int) (maxTextFlex.getHeight() + 0.5) + 2);
    }
    // Width is capped by getTopBranch and then by the indent minus 20, in that order.
    if (width > context.getNode().getTopBranch()) {
      width = context.getNode().getTopBranch();
    }
    if (width > context.getNode().getHeaderText().getIndent() - 20) {
      width = context.getNode().getHeaderText().getIndent() - 20;
    }
    return new Size2(width, height * context.getNode().getHeight().getCount());
  }

  /**
   * Takes separate maxima of width and height over all series names. An empty collection returns 0
   * by 0, which measureTable handles as a special case.
   */
  private static TextSize measureMaxEntry(final DrawingCanvas graphics, final RenderContext3 context) {
    final SeriesCollection collection = context.getNode().keyWords();
    final TextSize maxEntrySize = new TextSize(0f, 0f);
    for (int i = 0; i < collection.getCount(); i++) {
      final TextSize eDim = graphics.measureString(collection.getSeriesCollection(i).getName(), context.getFont());
      if (maxEntrySize.getWidth() < eDim.getWidth()) {
        maxEntrySize.setWidth(eDim.getWidth());
      }
      if (maxEntrySize.getHeight() < eDim.getHeight()) {
        maxEntrySize.setHeight(eDim.getHeight());
      }
    }
    return maxEntrySize;
  }

  static int measureTableHeight(final DrawingCanvas graphics, final RenderContext3 context, final Rectangle2 innerRect) throws Exception {
    final ShapeNode node = context.getNode();
    // The same padding unit that drawTable uses, so measured and drawn offsets agree.
    final int size = TextMeasurer3.measureText(graphics, "a", context.getFont()).getWidth() * context.getNode().getIndentLevels().getTextScale().getPercent() / 300;
    int currentInnerTop = 0;
    currentInnerTop += size;
    final Font2 font = context.getFont();
    final ShapeNode axis = context.getNode();
    final ArrayList<SeriesLabel> labels = axis.keyWords().getSeriesLabels();
    final ArrayList<SeriesLabel>[] groups = axis.keyWords().getTreeList();
    // Each category cell gets an equal share of the inner width for measuring.
    final float baseWidth = (float) innerRect.getWidth() / labels.size();
    final TextSize cellDim = new TextSize(baseWidth, innerRect.getHeight() / 2f);
    Size2 textSize = new Size2(0, 0);
    if (labels.size() > 0) {
      for (int i = 0; i < labels.size(); i++) {
        final SeriesLabel series = labels.get(i);
        final Size2 size1 = TextMeasurer3.getRotatedSize(graphics, LabelFormatter2.format(node.getSubBranches(), series.getColor(), series.getSubTree(), series.isVisible(), node.getFormatSettings()), 0, font, cellDim, 1, 1, node.isVisible());
        if (size1.getWidth() > textSize.getWidth()) {
          textSize.setWidth(size1.getWidth());
        }
        if (size1.getHeight() > textSize.getHeight()) {
          textSize.setHeight(size1.getHeight());
        }
      }
    }
    else {
      // With no labels, the sample text "123" sets the label height.
      textSize = TextMeasurer3.getRotatedSize(graphics, "123", 0, font, cellDim, 1, 1, node.isVisible());
    }
    currentInnerTop += textSize.getHeight();
    // The stored offset is the padding plus the tallest label height. Group levels are added only
    // after this point.
    context.setTopOffset(currentInnerTop);
    int sumClusterLabelHeights = 0;
    // With padding 4, a label height of 16 and two levels 14 and 12 tall, the offset is 20 and the
    // method returns 20 + 8 + 26 = 54.
    if (((groups != null) && (groups.length > 0)) && (labels.size() > 0)) {
      currentInnerTop += size * groups.length;
      for (int i_ = 0; i_ < groups.length; i_++) {
        sumClusterLabelHeights += measureColumnGroup(graphics, groups[i_], 0, context, cellDim).getHeight();
      }
    }
    return currentInnerTop + sumClusterLabelHeights;
  }
}
