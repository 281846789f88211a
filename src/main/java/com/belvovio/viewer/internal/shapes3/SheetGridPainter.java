/*
 * Draws a grid under a chart: outer border and separator lines, a row of column headers from the
 * category labels (with stacked multi-level headers when present), and one row per series holding
 * its legend icon, its name and each point's value. drawBorders is the entry point; it computes a
 * line scale and orders the items, then calls drawRowLines, drawColumnHeaders and drawRowContent
 * in that order, so text lands on top of the lines. Each of those helpers rebuilds the same column
 * rectangle and row rectangle from the secondary axis renderer instead of sharing state. Every
 * drawing step picks one of two routes: the secondary renderer's drawShape or ChartRenderer2 when
 * shouldTool is false and the style flag is set, otherwise ShapeRenderer5 or TextLayoutHelper.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class SheetGridPainter {

    /**
     * Returns without drawing unless the chart element is enabled and its style byte is zero or
     * positive; the depth passed down is always 0.
     */
    static void drawBorders(boolean shouldTool, ChartLayout3 layout) {
        byte type = layout.getChartElement().getStyle().getStyleByte();
        if (!(layout.getChartElement().isEnabled() && type >= 0)) {
            return;
        }
        ShapeFlags2 style = layout.getChartElement().getStyle();
        // The low 16 bits of the style count act as a percentage of the tertiary marker size; for
        // example marker size 10 and count 50 give unit 5.
        float unit = layout.getTertiaryMarkers().getMarkerSize() * (((style.getCountInt() & 65535) / 100F));
        // Adds the first series' line weight, also read as an unsigned 16-bit percentage, on top
        // of the unit; unit 5 with weight 20 gives scale 5 + 1 = 6.
        float scale = unit + unit * (((layout.getChartElement().getChartData().getSeriesList().get(0).getLineStyle().getWeight() & 65535) / 100F));
        float depth = 0;
        // This ordered list fixes the row count and row order, and both drawRowLines and
        // drawRowContent take it, so separators and row text match up.
        ItemList<TextFormatState> items = ItemLayoutHelper.orderGroups(true, shouldTool, layout.getSecondaryAxisRenderer().getItems(), layout);

        drawRowLines(layout, shouldTool, items, scale);
        drawColumnHeaders(layout, shouldTool, depth, scale);
        drawRowContent(layout, shouldTool, items, depth, scale);
    }

    /**
     * Returns early when the label options turn off the outer border, row lines and column lines
     * alike; each enabled part is built as its own path and disposed in a finally block so it is
     * released even if drawing throws.
     */
    private static void drawRowLines(ChartLayout3 layout,
            boolean shouldTool,
            ItemList<TextFormatState> items,
            float scale) {
        DataLabelOptions oe = (DataLabelOptions) layout.getChartElement().getLabelOptions();
        if (!(oe.showOuterBorder() || oe.showRowLines() || oe.showColumnLines())) {
            return;
        }
        ShapeFlags2 style = layout.getChartElement().getStyle();
        IntSize tl = layout.getSecondaryAxisRenderer().getShadow().copy();
        final int dx = layout.getSecondaryAxisRenderer().defaultLayout.getX();
        final int dy = layout.getSecondaryAxisRenderer().defaultLayout.getY();
        final int cx = layout.getSecondaryAxisRenderer().defaultLayout.getWidth();
        // The column area is as tall as the header band (row index) plus the row band (shadow
        // height).
        final int cy = tl.getHeight() + layout.getSecondaryAxisRenderer().getRowIndex();

        IntRect rc = new IntRect(dx, dy, cx, cy);
        // The row band starts one shadow width left of the columns and sits below the header band;
        // with dx 100, dy 50, cx 300, shadow 80x60 and row index 20, rc is (100,50,300,80) and
        // rcRows is (20,70,380,60).
        IntRect rcRows = new IntRect(dx - tl.getWidth(), dy + layout.getSecondaryAxisRenderer().getRowIndex(), cx + tl.getWidth(), tl.getHeight());

        if (oe.showOuterBorder()) {
            GraphicsPath path = new GraphicsPath();
            try {
                // the top edge is only drawn when multi-level category headers are present
                if (layout.getCategoryLevelArrays() != null && layout.getCategoryLevelArrays().length > 0 && layout.getCategoryLabels().size() > 0) {
                    path.addLine(rc.getRight(), rc.getTop(), rc.getLeft(), rc.getTop());
                }
                // The left, bottom and right edges of the column area are always added; only the
                // top edge depends on the check above.
                path.addLine(rc.getX(), rc.getY(), rc.getX(), rc.getBottom());
                path.addLine(rc.getX(), rc.getBottom(), rc.getRight(), rc.getBottom());
                path.addLine(rc.getRight(), rc.getBottom(), rc.getRight(), rc.getY());
                // The whole row band is added as a closed rectangle, which also outlines the name
                // column left of the data columns.
                path.addRectangle(rcRows.copy());
                if (!shouldTool && style.isFlagSet()) {
                    layout.getSecondaryAxisRenderer().drawShape(path, 0, scale);
                } else {
                    // In the fallback route both rectangles are rendered with the renderer's
                    // background colour and an empty second colour, using the label options' shape
                    // format.
                    ArgbColor back = layout.getSecondaryAxisRenderer().getBackgroundColor().duplicate();
                    ShapeRenderer5.renderFromUnit(back.duplicate(),
                            ArgbColor.empty.duplicate(),
                            layout, RectangleF2.fromRect(rc).copy(),
                            (ShapeFormat2) oe.getShapeFormat());
                    ShapeRenderer5.renderFromUnit(back.duplicate(),
                            ArgbColor.empty.duplicate(),
                            layout, RectangleF2.fromRect(rcRows).copy(),
                            (ShapeFormat2) oe.getShapeFormat());
                }
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }

        if (oe.showRowLines()) {
            // Row height is the shadow height split evenly over the items; only interior
            // separators are drawn, so 3 items over height 60 give lines at top + 20 and top + 40,
            // and a single item gives none.
            float step = layout.getSecondaryAxisRenderer().getShadow().getHeight() / (float) items.size();
            for (int i = 1; i < items.size(); i++) {
                GraphicsPath path = new GraphicsPath();
                try {
                    float x1 = rcRows.getLeft();
                    float y1 = rcRows.getTop() + step * i;
                    path.addLine(x1, y1, rcRows.getRight(), y1);

                    if (!shouldTool && style.isFlagSet()) {
                        layout.getSecondaryAxisRenderer().drawShape(path, 0, scale);
                    } else {
                        ShapeRenderer5.renderFillOverlay(
                                layout.getSecondaryAxisRenderer().getBackgroundColor().duplicate().duplicate(),
                                layout,
                                path,
                                (LineFormat4) oe.getShapeFormat().getLineFormat(), null);
                    }
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }
        }

        if (oe.showColumnLines()) {
            // Column width is the area width split over the largest point count of any series;
            // with cx 300 and 4 points, lines fall at dx + 75, 150 and 225 and each runs the full
            // height of rc.
            int pc = ChartLayout3.getMaxPointCount(layout.getAllPoints());
            float px = cx / (float) pc;
            for (int i = 1; i < pc; i++) {
                GraphicsPath path = new GraphicsPath();
                try {
                    float x1 = dx + px * i;
                    float y1 = rc.getTop();
                    float x2 = x1;
                    float y2 = y1 + cy;
                    path.addLine(x1, y1, x2, y2);
                    if (!shouldTool && style.isFlagSet()) {
                        layout.getSecondaryAxisRenderer().drawShape(path, 0, scale);
                    } else {
                        ShapeRenderer5.renderFillOverlay(
                                layout.getSecondaryAxisRenderer().getBackgroundColor().duplicate().duplicate(),
                                layout,
                                path,
                                (LineFormat4) oe.getShapeFormat().getLineFormat(), null);
                    }
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }
        }
    }

    /**
     * Draws one header cell per column across the top band, then, when multi-level category arrays
     * exist, hands off to drawHeaderCells for the stacked levels.
     */
    private static void drawColumnHeaders(ChartLayout3 layout,
            boolean shouldTool,
            float depth,
            float scale) {
        ShapeFlags2 style = layout.getChartElement().getStyle();
        // The style byte is kept as a float because it is used as an angle in degrees when
        // narrowing header cells below.
        float flagByte = style.getStyleByte();
        IntSize tl = layout.getSecondaryAxisRenderer().getShadow().copy();
        final int dx = layout.getSecondaryAxisRenderer().defaultLayout.getX();
        final int dy = layout.getSecondaryAxisRenderer().defaultLayout.getY();
        final int cx = layout.getSecondaryAxisRenderer().defaultLayout.getWidth();
        final int cy = tl.getHeight() + layout.getSecondaryAxisRenderer().getRowIndex();
        IntRect rc = new IntRect(dx, dy, cx, cy);
        IntRect rcRows = new IntRect(dx - tl.getWidth(), dy + layout.getSecondaryAxisRenderer().getRowIndex(), cx + tl.getWidth(), tl.getHeight());
        int pc = ChartLayout3.getMaxPointCount(layout.getAllPoints());
        ItemList<TreeNode2> cats = layout.getCategoryLabels();
        ItemList<TreeNode2>[] levels = layout.getCategoryLevelArrays();
        boolean simple = false;
        // Labels use the category's own text when the axis is general or multi-level arrays exist;
        // otherwise they are formatted from the category value by the axis.
        if (layout.getAxisA().isGeneral() && cats.size() > 0) {
            simple = true;
        }
        if (levels != null && levels.length > 0 && cats.size() > 0) {
            simple = true;
        }

        // Same column width as drawRowLines, so headers line up with the column separators.
        float px = cx / (float) pc;
        SizeF2 se = SizeF2.empty.duplicate();
        int maxSe = 0;
        for (int j = 0; j < pc; j++) {
            int index = j;
            // On a reversed axis the label index is mirrored while j still sets the cell position,
            // so the last category ends up in the first column.
            if (layout.getAxisA().getElement().isReversed()) {
                index = pc - j - 1;
            }
            // Columns with no matching category keep StringUtil.DEFAULT_FONT as their text.
            String str = StringUtil.DEFAULT_FONT;
            if (index <= layout.getCategoryLabels().size() - 1) {
                TreeNode2 dl = cats.get(index);
                if (!simple) {
                    str = AxisLabelLayout.formatValueFor(dl.getValue(), layout.getAxisA());
                } else {
                    String ti = (index < cats.size()) ? dl.getText() : StringUtil.DEFAULT_FONT;
                    boolean cc = index < cats.size() && dl.isExpanded();
                    str = LabelTextBuilder.buildLabelText(dl.getValue(), ti, cc);
                }
            }

            if (!StringUtil.isEmpty(str)) {
                // Only the first character is measured; its width times the axis alignment over
                // 300 becomes the header offset, so a width of 9 with alignment 100 gives 3, and
                // se keeps the measurement of the largest offset seen.
                SizeF2 mst = SlideTextLayout.measureString(CharUtils.charToString(str.charAt(0)), layout.getSecondaryAxisRenderer()).duplicate();
                int dr = TypeUtil.toInt(mst.getWidth() * layout.getAxisA().getAlignment() / 300, 13);
                if (dr > maxSe) {
                    maxSe = dr;
                    mst.copyTo(se);
                }
            }

            // The cell top uses the largest offset found up to this column, not the final one, and
            // its height is the renderer's column index.
            RectangleF2 cr = new RectangleF2(dx + j * px, dy + (float) maxSe, px, layout.getSecondaryAxisRenderer().getColumnIndex());
            if (!shouldTool && style.isFlagSet()) {
                // The cell is narrowed by the measured width scaled by how far the angle is from
                // 180 and shifted by half of that; width 12 at angle 90 gives delta 6, a 3 shift.
                float delta = se.getWidth() * (180 - MathUtils.absFloat(flagByte)) / 180F;
                ChartRenderer2.drawRotatedShape(new RectangleF2(cr.getX() + delta / 2, cr.getY(), cr.getWidth() - delta, cr.getHeight()).copy(), str, 0, layout.getSecondaryAxisRenderer().getBounds(), layout.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, layout, scale);
            } else {
                TextLayoutHelper.placeRotatedText(cr.copy(), str, 0, layout.getSecondaryAxisRenderer().getBounds(), layout.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, layout);
            }
        }

        if (levels != null && levels.length > 0 && layout.getCategoryLabels().size() > 0) {
            // If no header text was measured, the letter a supplies the size so the stacked levels
            // still get a nonzero height.
            if (SizeF2.sizesEqual(se, SizeF2.empty)) {
                SlideTextLayout.measureString("a", layout.getSecondaryAxisRenderer()).copyTo(se);
                maxSe = TypeUtil.toInt(se.getWidth() * layout.getAxisA().getAlignment() / 300, 13);
            }
            ShapeLayout4 axis = layout.getAxisA();
            float categoryHeight = (float) maxSe;
            // The names are swapped: left holds the row band's top (a y value) and top holds the
            // column area's left or right edge (an x value), and the point is built as (top,
            // left), so x comes first.
            final float left = rcRows.getTop();
            float top;
            if (!layout.getAxisA().getElement().isReversed()) {
                top = rc.getLeft();
            } else {
                top = rc.getRight();
            }
            drawHeaderCells(levels, new FloatPoint(top, left), categoryHeight, px, 2, rc.copy(), axis, layout, scale);
        }
    }

    /**
     * Draws each level of category headers as a horizontal run of cells whose width is the node's
     * leaf count times the category width; text is centred over that span, the run advances right
     * or, on a reversed axis, left, and each further level is placed higher by the level gap plus
     * the measured height.
     */
    static void drawHeaderCells(ItemList<TreeNode2>[] levels,
            FloatPoint outerLeft,
            float maxH,
            double categoryWidth,
            int align,
            IntRect rec,
            ShapeLayout4 axis,
            ChartLayout3 layout,
            float scale) {
        int grade = 0;
        float top = outerLeft.getY();
        CellContext context = layout.getSecondaryAxisRenderer();
        // Measurement is limited to one category wide and half the area tall.
        SizeF2 maxS = new SizeF2((float) categoryWidth, (rec.getHeight() / 2F));
        for (int i = 0; i < levels.length; i++) {
            ItemList<TreeNode2> dls = levels[i];
            // One extent per level is used for every cell in it, so all cells of a level share
            // width and height.
            IntSize se = SlideTextLayout.measureMaxExtent(dls, grade, context, maxS.duplicate()).copy();
            float left = outerLeft.getX();
            for (int j = 0; j < dls.size(); j++) {
                TreeNode2 dl = dls.get(j);
                String str = LabelTextBuilder.buildLabelText(dl.getValue(), dl.getText(), dl.isExpanded());
                float cw = (float) (AxisLabelLayout.countLeafItems(dl) * categoryWidth);
                float x;
                if (!axis.getElement().isReversed()) {
                    // Centres the text over the span; with left 100, category width 75 and a
                    // 2-leaf node, cw is 150, and text 40 wide starts at 100 + 75 - 20 = 155.
                    x = (float) (left + (cw / 2.0) - (se.getWidth() / 2.0));
                } else {
                    // On a reversed axis the run goes leftward from the right edge, so the span's
                    // centre is left - cw / 2.
                    x = (float) (left - (cw / 2.0) - (se.getWidth() / 2.0));
                }
                // The cell sits just above the current top line.
                float y = top - (se.getHeight());
                ChartRenderer2.drawRotatedShape(RectangleF2.fromRect(IntRect.roundOf(new RectangleF2(x, y, se.getWidth(), se.getHeight()).copy())).copy(), str, grade, context.getBounds(), context.getColor().duplicate(), 1, align, layout, scale);
                if (!axis.getElement().isReversed()) {
                    left += cw;
                } else {
                    left -= cw;
                }
            }
            // Moves the baseline up for the next level by the category height plus this level's
            // measured height.
            top -= (maxH + se.getHeight());
        }
    }

    /**
     * Returns on a null or empty item list; otherwise fills each row with an optional legend icon,
     * the series name, and one centred value per non-empty point.
     */
    private static void drawRowContent(ChartLayout3 layout,
            boolean shouldTool,
            ItemList<TextFormatState> items,
            float depth,
            float scale) {
        if (items == null || items.size() == 0) {
            return;
        }

        ShapeFlags2 style = layout.getChartElement().getStyle();
        SizeF2 itemSize = ItemLayoutHelper.computeSlotSize(layout).duplicate();
        IntSize tl = layout.getSecondaryAxisRenderer().getShadow().copy();
        // Uses the same row height as drawRowLines so text rows fall between the separators.
        float step = tl.getHeight() / (float) items.size();
        final int dx = layout.getSecondaryAxisRenderer().defaultLayout.getX();
        final int dy = layout.getSecondaryAxisRenderer().defaultLayout.getY();
        final int cx = layout.getSecondaryAxisRenderer().defaultLayout.getWidth();
        IntRect rcRows = new IntRect(dx - tl.getWidth(), dy + layout.getSecondaryAxisRenderer().getRowIndex(), cx + tl.getWidth(), tl.getHeight());
        FontValue ti = layout.getSecondaryAxisRenderer().getBounds();
        int pc = ChartLayout3.getMaxPointCount(layout.getAllPoints());
        float px = cx / (float) pc;

        for (int i = 0; i < items.size(); i++) {
            TextFormatState item = items.get(i);
            ChartSeries s = item.getPen();
            float y = rcRows.getTop() + i * step;
            float w = 0;
            if (layout.getChartElement().getLabelOptions().showLegendIcon()) {
                // The icon is inset 4 units from the row band's left edge and spans the full row
                // height.
                RectangleF2 cr = new RectangleF2(rcRows.getLeft() + 4, y, itemSize.getWidth(), step);
                if (!shouldTool && style.isFlagSet()) {
                    drawLinkShape(layout, cr.copy(), item, scale);
                } else {
                    ItemLayoutHelper.drawItem(cr.copy(), item, layout);
                }
                // The name is pushed right by the icon width plus the 4-unit inset; with no icon
                // it starts at the band's edge.
                w = itemSize.getWidth() + 4;
            }

            String str = s.getName();
            SizeF2 se = TextLayoutHelper.measureTextUnbounded(str, layout.getSecondaryAxisRenderer().getScaledBounds()).duplicate();
            // Vertically centres the name in the row; with y 70, step 20 and text height 10 it
            // starts at 75.
            FloatPoint pt = new FloatPoint(dx - tl.getWidth() + w, y + (step / 2F) - (se.getHeight() / 2F));
            if (!shouldTool && style.isFlagSet()) {
                ChartRenderer2.drawRotatedShape(new RectangleF2(pt.copy(), se.duplicate()), str, 0, ti, layout.getSecondaryAxisRenderer().getColor().duplicate(), 2, 2, layout, scale);
            } else {
                TextLayoutHelper.placeRotatedText(new RectangleF2(pt.copy(), se.duplicate()), str, 0, ti, layout.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, layout);
            }

            for (int j = 0; j < s.getPoints().size(); j++) {
                int column = j;
                // On a reversed axis, point j goes to the column mirrored against the column
                // count, as the headers do.
                if (layout.getAxisA().getElement().isReversed()) {
                    column = pc - j - 1;
                }
                ShapeFormatter4 pd = s.getPoints().get(j);
                // Empty points leave their cell blank but still keep their column, since column
                // comes from j.
                if (pd.isEmpty()) {
                    continue;
                }

                String text = pd.computeText();
                String s2 = LabelTextBuilder.buildLabelText(pd.computeValue(), text, false);
                // se is overwritten here, so after the first value it no longer holds the series
                // name's size.
                TextLayoutHelper.measureTextUnbounded(s2, layout.getSecondaryAxisRenderer().getScaledBounds()).copyTo(se);
                // Each value is centred horizontally in its column and vertically in row i.
                pt = new FloatPoint(dx + column * px + px / 2F - se.getWidth() / 2F, y + (step / 2F) - (se.getHeight() / 2F));
                if (!shouldTool && style.isFlagSet()) {
                    ChartRenderer2.drawRotatedShape(new RectangleF2(pt.copy(), se.duplicate()), s2, 0, ti, layout.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, layout, scale);
                } else {
                    TextLayoutHelper.placeRotatedText(new RectangleF2(pt.copy(), se.duplicate()), s2, 0, ti, layout.getSecondaryAxisRenderer().getColor().duplicate(), 1, 2, layout);
                }
            }
        }
    }

    /**
     * Draws the legend icon for an item: size 2 gets a horizontal line through the row centre
     * drawn with the item brush's colour, line and fill formats; size 1 gets a shape chosen by the
     * series model type; any other size draws nothing.
     */
    private static void drawLinkShape(ChartLayout3 layout, RectangleF2 rec, TextFormatState item, float scale) {
        if (item.getSize() == 2) {
            FloatPoint ptStart = new FloatPoint(rec.getX(), rec.getY() + (rec.getHeight() / 2F));
            FloatPoint ptEnd = new FloatPoint(rec.getRight(), rec.getY() + (rec.getHeight() / 2F));
            GraphicsPath path = new GraphicsPath();
            try {
                path.addLine(ptStart.copy(), ptEnd.copy());
                ArgbColor col = item.getBrush().getForeColor().duplicate();
                LineFormat4 lo = (LineFormat4) item.getBrush().getFormatPart().getShapeFormat().getLineFormat();
                FillFormat3 fo = (FillFormat3) item.getBrush().getFormatPart().getShapeFormat().getFillFormat();
                ChartRenderer2.drawSeriesPair(col.duplicate(), ArgbColor.empty.duplicate(), layout, path, lo, fo, 1, scale);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
            return;
        }

        if (item.getSize() == 1) {
            ChartSeries s = item.getPen();
            // s and sd are the same series, read through the same pen.
            ChartSeries sd = item.getPen();
            if (ElementTypeUtils.isRangeSeven(s.getModel().getType())) {
                // Range-seven types get a square, its side the primary renderer's default size,
                // left-aligned and vertically centred in the cell.
                float diameter = layout.getPrimaryAxisRenderer().getDefaultSize();
                RectangleF2 cr = new RectangleF2(rec.getX(), rec.getY() + ((rec.getHeight() - diameter) / 2F), diameter, diameter);
                GraphicsPath path = new GraphicsPath();
                try {
                    path.addRect(cr.copy());
                    s.drawAnnotation(path, scale);
                    s.drawOverlay(path, scale);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            } else if (ElementTypeUtils.isGroupThree(s.getModel().getType())) {
                // The connecting line overlay is skipped when the line fill opacity is 0 or -1.
                if ((s.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != 0)
                        && (s.getModel().getFormat().getLineFormat().getFillFormat().getOpacity() != -1)) {
                    GraphicsPath path = new GraphicsPath();
                    try {
                        path.addLine(rec.getX(), rec.getY() + rec.getHeight() / 2, rec.getX() + rec.getWidth(), rec.getY() + rec.getHeight() / 2);
                        s.drawOverlay(path, scale);
                    } finally {
                        if (path != null) {
                            path.dispose();
                        }
                    }
                }
                // Unless the marker symbol is 4, a marker is placed at the cell centre.
                if (sd.getModel().getMarker().getSymbol() != 4) {
                    float l = rec.getX() + (rec.getWidth() / 2);
                    float t = rec.getY() + (rec.getHeight() / 2);
                    // marker size is capped at half the row height
                    float size;
                    // A zero marker size takes the cap; with row height 20, sizes 0 and 14 both
                    // become 10 while 6 stays 6.
                    if (sd.getModel().getMarker().getSize() == 0) {
                        size = rec.getHeight() * 0.5F;
                    } else if (sd.getModel().getMarker().getSize() <= rec.getHeight() * 0.5F) {
                        size = sd.getModel().getMarker().getSize();
                    } else {
                        size = rec.getHeight() * 0.5F;
                    }
                    sd.getDataLabelLayout().placeAt(l, t, size);
                }
            } else if (!ElementTypeUtils.isRangeFive(s.getModel().getType())) {
                // Other types, except range-five, get a box as wide as the cell, centred on the
                // cell's left edge, with the primary default size as its height, centred
                // vertically.
                float w = rec.getWidth();
                float h = layout.getPrimaryAxisRenderer().getDefaultSize();
                RectangleF2 cr = new RectangleF2(rec.getX() - (w / 2), rec.getY() + (rec.getHeight() / 2F) - (h / 2F), w, h);
                GraphicsPath path = new GraphicsPath();
                try {
                    path.addRectangle(cr.copy());
                    s.drawAnnotation(path, scale);
                    s.drawOverlay(path, scale);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }
        }
    }
}
