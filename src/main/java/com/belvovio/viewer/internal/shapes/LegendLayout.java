/*
 * Lays out and paints a chart legend. It measures the entry labels, picks a legend box size and
 * position for each layout type, and shrinks the caller's plot rectangle to leave room. It then
 * draws each entry as a marker followed by its text. computeDefaultSize, measureEntries and
 * measureRowEntries supply the measurements to measureLegendArea and measureLegendBox.
 * layoutLegendAt and layoutLegendRects use those results to write the box size and origin into the
 * settings' labelArea. drawLegend and layoutEntries choose a single-row or grid arrangement and
 * pass each entry to drawLegendItem or drawEntryWithMarker, which use drawSymbolShape for point
 * symbols.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * Only static helpers and three mutable static fields, so every method works purely on the canvas,
 * context and worksheet passed in plus the state those objects carry.
 */
final class LegendLayout {
    static int defaultGap = 4;
    /**
     * Fraction of an entry's height used for a symbol or marker width; a 20-unit tall entry gives
     * 20 * 0.4 = 8.
     */
    static float symbolSizeRatio = 0.4f;
    static float defaultSymbolSize = 5.0f;

    /**
     * Measures each child panel's label with the settings font and keeps the largest width and the
     * largest height separately, so the result can pair the width of one label with the height of
     * another; with no panels it stays 0 x 0.
     */
    private static TextSize measureMaxEntry(DrawingCanvas canvas, SeriesContext context) {
        SeriesCollection seriesCollection = context.getSettings().getShapeNode().getChildPanels();
        TextSize maxSize = new TextSize(0.0f, 0.0f);
        for (int i = 0; i < seriesCollection.getCount(); i++) {
            TextSize size = canvas.measureString(seriesCollection.getWorksheet(i).getLabel(),
                    context.getSettings().getFont());
            if (maxSize.getWidth() < size.getWidth()) {
                maxSize.setWidth(size.getWidth());
            }
            if (maxSize.getHeight() < size.getHeight()) {
                maxSize.setHeight(size.getHeight());
            }
        }
        return maxSize;
    }

    /**
     * Returns true for an empty collection; otherwise returns true as soon as one worksheet has an
     * outlined fill, has a shape type for which needsSymbol is false, and is not a connector.
     * Those entries are drawn as a line through the marker box, which computeItemSize makes wider.
     */
    private static boolean hasCustomMarkers(SeriesCollection seriesCollection) {
        if (seriesCollection.isEmpty()) return true;
        boolean found = false;
        for (int i = 0; i < seriesCollection.getCount(); i++) {
            Worksheet worksheet = seriesCollection.getWorksheet(i);
            if (worksheet.getFillFormat2().hasOutline() && !needsSymbol(worksheet.getShapeType())
                    && !worksheet.isConnectorType()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * With no measurable label width it uses fixed sizes: width 28 when line-style entries exist,
     * otherwise the grid level, and the context's point count as height. Otherwise height follows
     * the tallest label and width is 0.4 of it.
     */
    static TextSize computeItemSize(DrawingCanvas canvas, SeriesContext context) {
        TextSize maxEntry = measureMaxEntry(canvas, context);
        boolean customMarkers = hasCustomMarkers(context.getSettings().getShapeNode().getChildPanels());
        if (maxEntry.getWidth() == 0.0f) {
            if (customMarkers) {
                return new TextSize(28.0f, context.getPointCount());
            } else {
                return new TextSize(context.getGridLevel(), context.getPointCount());
            }
        } else if (maxEntry.getWidth() != 0.0f) {
            float width = maxEntry.getHeight() * symbolSizeRatio;
            float height = maxEntry.getHeight();
            if (customMarkers) {
                // Line-style entries get a box one and a half times as wide as it is tall, so a
                // 20-unit label height gives 30 x 20 instead of 8 x 20.
                width = 3.0f * height / 2.0f;
            }
            return new TextSize(width, height);
        } else {
            Size2 sample = TextMeasurer3.measureText(canvas, "This is a girl", context.getSettings().getFont());
            float width = sample.getHeight() * symbolSizeRatio;
            float height = sample.getHeight();
            if (customMarkers) {
                width = 3.0f * height / 2.0f;
            }
            return new TextSize(width, height);
        }
    }

    /**
     * Centres the already sized labelArea inside bounds along one axis: horizontally for layout
     * types 0 and 5, vertically for types 2 and 4. Other types, and boxes at least as large as
     * bounds, keep their current position.
     */
    static void alignLegend(SeriesContext context, Rectangle2 bounds) {
        Size2 labelSize = context.getSettings().labelArea.getSize();
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        switch (context.getLayoutType()) {
            case 0:
            case 5:
                if (width > labelSize.getWidth()) {
                    // Integer arithmetic drops half units: bounds x 10 and width 201 with a
                    // 120-wide label gives 10 + 81 / 2 = 50.
                    context.getSettings().labelArea.setX(bounds.getX() + (width - labelSize.getWidth()) / 2);
                }
                break;
            case 2:
            case 4:
                if (height > labelSize.getHeight()) {
                    context.getSettings().labelArea.setY(bounds.getY() + (height - labelSize.getHeight()) / 2);
                }
                break;
        }
    }

    /**
     * True for every shape type except the thirteen codes listed. For a true result, callers draw
     * a filled and outlined square swatch and return without drawing a line or symbol.
     */
    private static boolean needsSymbol(int shapeType) {
        if (shapeType != 37 && shapeType != 40 && shapeType != 41 && shapeType != 42 && shapeType != 38
                && shapeType != 39 && shapeType != 60 && shapeType != 63 && shapeType != 64 && shapeType != 61
                && shapeType != 62 && shapeType != 57 && shapeType != 12) {
            return true;
        }
        return false;
    }

    /**
     * True only for the eight codes listed; callers use it to decide whether a point symbol is
     * drawn over the line through the marker box.
     */
    static boolean isShapeType(int shapeType) {
        if (shapeType != 40 && shapeType != 41 && shapeType != 42 && shapeType != 60 && shapeType != 63
                && shapeType != 61 && shapeType != 58 && shapeType != 12) {
            return false;
        }
        return true;
    }

    /**
     * Uses the worksheet's own chart, fill and effects formats. Swatch types return early, and the
     * rest get an optional middle line and then an optional symbol. The computed symbol size is
     * written back into the effects' line width before drawing, so the worksheet keeps that value
     * after the call.
     */
    static void drawEntryItem(DrawingCanvas canvas, RectangleF2 rect, Worksheet worksheet)
            throws Exception {
        int shapeType = worksheet.getShapeType();
        if (needsSymbol(shapeType)) {
            // The swatch is a square whose side equals the rect width, centred vertically: y 10,
            // height 20 and width 8 give a square at y 10 + 10 - 4 = 16.
            float size = rect.getWidth();
            RectangleF2 square = MathUtil.normalizeRect(new RectangleF2(rect.getX(),
                    (rect.getY() + (rect.getHeight() / 2.0f)) - (size / 2.0f), size, size));
            SurfaceFactory.paint(canvas, square, worksheet.getChartFormat());
            ShapeDrawer2.drawRectangle(canvas, square, worksheet.getFillFormat2());
            return;
        }
        // The line runs the full width of rect at its vertical middle, using the worksheet's fill
        // format as the pen.
        if (worksheet.getFillFormat2().hasOutline()) {
            ShapeDrawer2.strokeSegment(canvas, rect.getX(), rect.getY() + (rect.getHeight() / 2.0f),
                    rect.getX() + rect.getWidth(), rect.getY() + (rect.getHeight() / 2.0f),
                    worksheet.getFillFormat2());
        }
        if (isShapeType(shapeType)) {
            float centerX = rect.getX() + (rect.getWidth() / 2.0f);
            float centerY = rect.getY() + (rect.getHeight() / 2.0f);
            float symbolSize;
            // A zero line width means no explicit size, so the symbol takes 0.4 of the row height.
            if (worksheet.getEffects().getLineWidth() == 0) {
                symbolSize = rect.getHeight() * symbolSizeRatio;
            } else {
                // Converts the anchor's point value with 72 / dpi and truncates it: 10 points at
                // 96 dpi give 720 / 96 = 7.5, stored as 7.
                int pixels = (int) ((worksheet.getAnchor().getPoints() * 72) / canvas.getDpi());
                // If that value fits inside the default symbol size, the stored line width is used
                // unchanged.
                if (pixels <= rect.getHeight() * symbolSizeRatio) {
                    symbolSize = worksheet.getEffects().getLineWidth();
                } else {
                    // Otherwise the value is scaled by the document scale factor and capped at 1,
                    // and the default size is enlarged by up to double. At height 20, scale 1 and
                    // 96 dpi the result is 20 * 0.4 * 2 * 96 / 72 + 0.5 = 21.8, truncated to 21.
                    float scale = pixels / worksheet.getDocument().getSettings().getScaleFactor();
                    if (scale > 1.0f) {
                        scale = 1.0f;
                    }
                    symbolSize = (int) (((((rect.getHeight() * symbolSizeRatio) * (1.0f + scale))
                            * canvas.getDpi()) / 72.0f) + 0.5d);
                }
            }
            // This write changes the worksheet's effects, so a later call sees a non-zero width
            // and takes the other branch above.
            worksheet.getEffects().setLineWidth((int) symbolSize);
            drawSymbolShape(canvas, centerX, centerY, worksheet.getEffects(), worksheet.getEffects().getLineWidth(),
                    true);
        }
    }

    /**
     * An index of -1 maps to 3 and shape type 12 maps to 7. Any other index cycles through 2 to 10
     * every nine positions, so 0 gives 2, 8 gives 10 and 9 gives 2 again. Other negative indices
     * leave a negative remainder and fall to the default of 1; for example, -2 % 9 + 2 = 0.
     */
    static int getSymbolStyle(Worksheet worksheet, int index) {
        if (index == -1) {
            return 3;
        }
        if (worksheet.getShapeType() == 12) {
            return 7;
        }
        // The remainder plus two is matched against explicit cases, so only 2 through 10 are
        // reachable from non-negative indices.
        int style = index % 9;
        switch (style + 2) {
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            default:
                return 1;
        }
    }

    /**
     * Draws one point symbol centred on (centerX, centerY), with the shape chosen by the format's
     * outline level. Level 1 returns before anything is allocated; an unmatched level allocates
     * and releases resources but draws nothing. The fill brush comes from the text format colour,
     * and the pen and a second brush come from the paragraph format paint. Each is released in its
     * own finally block, even when a draw call throws.
     */
    static void drawSymbolShape(DrawingCanvas canvas, float centerX, float centerY, FormatState format, float size,
                                boolean compact) throws Exception {
        if (format.getOutlineLevel() == 1) {
            return;
        }
        Brush2 fillBrush = new SolidBrush2(format.getTextFormat().getColor());
        try {
            GraphicsState2 graphicsState = new GraphicsState2(format.getParagraphFormat().getPaint());
            try {
                Brush2 paragraphBrush = new SolidBrush2(format.getParagraphFormat().getPaint());
                try {
                    switch (format.getOutlineLevel()) {
                        case 2:
                            // Diamond whose diagonals are size - 1 long; a size of 9 puts each
                            // vertex 4 units from the centre.
                            float inset = size - 1.0f;
                            PointF2[] points = new PointF2[4];
                            MathUtil.initPoints(points);
                            points[0].setX(centerX - (inset / 2.0f));
                            points[0].setY(centerY);
                            points[1].setX(centerX);
                            points[1].setY(centerY - (inset / 2.0f));
                            points[2].setX(centerX + (inset / 2.0f));
                            points[2].setY(centerY);
                            points[3].setX(centerX);
                            points[3].setY(centerY + (inset / 2.0f));
                            canvas.fillPolygon(fillBrush, points);
                            canvas.strokePolygon(graphicsState, points);
                            break;
                        case 3:
                            // Circle of diameter size - 2, filled and then outlined.
                            float side = size - 2.0f;
                            float width = side;
                            float height = side;
                            float left = centerX - (width / 2.0f);
                            float top = centerY - (height / 2.0f);
                            canvas.fillEllipse(fillBrush, left, top, width, height);
                            canvas.strokeEllipse(graphicsState, left, top, width, height);
                            break;
                        case 4:
                            // Triangle pointing up: its apex is inset / 2 above the centre and its
                            // base inset / 2 below it.
                            float inset2 = size - 1.0f;
                            PointF2[] points2 = new PointF2[3];
                            MathUtil.initPoints(points2);
                            points2[0].setX(centerX - (inset2 / 2.0f));
                            points2[0].setY(centerY + (inset2 / 2.0f));
                            points2[1].setX(centerX);
                            points2[1].setY(centerY - (inset2 / 2.0f));
                            points2[2].setX(centerX + (inset2 / 2.0f));
                            points2[2].setY(centerY + (inset2 / 2.0f));
                            canvas.fillPolygon(fillBrush, points2);
                            canvas.strokePolygon(graphicsState, points2);
                            break;
                        case 5:
                            // Full-size filled circle crossed by an X whose ends sit 2 units
                            // inside the circle's bounding box.
                            float side2 = size;
                            float height2 = size;
                            float left2 = centerX - (side2 / 2.0f);
                            float top2 = centerY - (height2 / 2.0f);
                            canvas.fillEllipse(fillBrush, left2, top2, side2, height2);
                            canvas.strokeLine(graphicsState, left2 + 2.0f, top2 + 2.0f, (left2 + size) - 2.0f,
                                    (top2 + size) - 2.0f);
                            canvas.strokeLine(graphicsState, left2 + 2.0f, (top2 + size) - 2.0f, (left2 + size) - 2.0f,
                                    top2 + 2.0f);
                            break;
                        case 6:
                            // Circle of diameter size - 2 with both diagonals and a vertical
                            // stroke through its centre.
                            float side3 = size - 2.0f;
                            float height3 = side3;
                            float left3 = centerX - (side3 / 2.0f);
                            float top3 = centerY - (height3 / 2.0f);
                            canvas.fillEllipse(fillBrush, left3, top3, side3, height3);
                            canvas.strokeLine(graphicsState, left3, top3, left3 + side3, top3 + height3);
                            canvas.strokeLine(graphicsState, left3, top3 + height3, left3 + side3, top3);
                            canvas.strokeLine(graphicsState, left3 + (side3 / 2.0f), top3, left3 + (side3 / 2.0f),
                                    top3 + height3);
                            break;
                        case 7:
                            // Non-compact squares always use size - 1. Compact ones use size - 1
                            // up to size 4 and size - 2 above it, so size 4 gives 3 and size 6
                            // gives 4.
                            float side4 = size - 1.0f;
                            if (compact) {
                                if (size <= 4.0f) {
                                    side4 = size - 1.0f;
                                } else {
                                    side4 = size - 2.0f;
                                }
                            }
                            float width2 = side4;
                            float height4 = side4;
                            float left4 = centerX - (width2 / 2.0f);
                            float top4 = centerY - (height4 / 2.0f);
                            canvas.fillRectangle(fillBrush, left4, top4, width2, height4);
                            canvas.strokeRectangle(graphicsState, left4, top4, width2, height4);
                            break;
                        case 8:
                            // Circle of diameter size - 2 with a horizontal and a vertical stroke
                            // through its centre.
                            float side5 = size - 2.0f;
                            float height5 = side5;
                            float left5 = centerX - (side5 / 2.0f);
                            float top5 = centerY - (height5 / 2.0f);
                            canvas.fillEllipse(fillBrush, left5, top5, side5, height5);
                            canvas.strokeLine(graphicsState, left5, top5 + (height5 / 2.0f), left5 + side5,
                                    top5 + (height5 / 2.0f));
                            canvas.strokeLine(graphicsState, left5 + (side5 / 2.0f), top5, left5 + (side5 / 2.0f),
                                    top5 + height5);
                            break;
                        case 9:
                            // Short bar filled with the paragraph brush, starting at centerX
                            // rather than centred. Its width is ceil(size) / 2 + 1, truncated. Its
                            // height is size / 5, truncated, made even, and at least 2. A size of
                            // 8.5 gives width (int)(9 / 2 + 1) = 5 and height (int)1.7 = 1, which
                            // becomes 0 and is raised to 2.
                            float width3 = (int) ((Math.ceil(size) / 2.0d) + 1.0d);
                            float height6 = ((int) (size / 5.0f)) / 2 * 2;
                            if (height6 < 2.0f) {
                                height6 = 2.0f;
                            }
                            canvas.fillEllipse(paragraphBrush, centerX, centerY - (height6 / 2.0f), width3, height6);
                            break;
                        case 10:
                            // Twice the width of level 9, centred on the point: a size of 12 gives
                            // (int)(6 + 1) * 2 = 14 wide and 2 high.
                            float width4 = ((float) ((int) ((Math.ceil(size) / 2.0d) + 1.0d))) * 2.0f;
                            float height7 = ((int) (size / 5.0f)) / 2 * 2;
                            if (height7 < 2.0f) {
                                height7 = 2.0f;
                            }
                            canvas.fillEllipse(paragraphBrush, centerX - (width4 / 2.0f), centerY - (height7 / 2.0f),
                                    width4, height7);
                            break;
                        case 11:
                            // A linked picture is drawn only when the link, its part and the
                            // part's data are all present. Its size comes from the link bounds,
                            // not from size, and it is centred on the point.
                            if (format.getTextFormat().isLinked()
                                    && format.getTextFormat().getLinkInfo().getLinkedPart() != null
                                    && format.getTextFormat().getLinkInfo().getLinkedPart().getData() != null) {
                                Size2 linkSize = format.getTextFormat().getLinkInfo().getBounds()
                                        .getSize();
                                float left6 = centerX - (linkSize.getWidth() / 2.0f);
                                float top6 = centerY - (linkSize.getHeight() / 2.0f);
                                RectangleF2 linkRect = new RectangleF2(left6, top6,
                                        linkSize.getWidth(), linkSize.getHeight());
                                SurfaceFactory.paint(canvas, linkRect, format.getTextFormat());
                                ShapeDrawer2.drawRectangle(canvas, linkRect, format.getParagraphFormat());
                                break;
                            }
                            break;
                    }
                } finally {
                    // Finally blocks release resources in reverse order of creation, so each is
                    // freed even if a later allocation or draw throws.
                    if (paragraphBrush != null) {
                        paragraphBrush.dispose();
                    }
                }
            } finally {
                if (graphicsState != null) {
                    graphicsState.release();
                }
            }
        } finally {
            if (fillBrush != null) {
                fillBrush.dispose();
            }
        }
    }

    /**
     * True only when there is exactly one child panel, its shape type appears in the table, and
     * either its top-offset flag is set or it has points whose formats are not all alike. With
     * uniform points, or no points and no flag, the result is false.
     */
    static boolean isSimpleSingleEntry(ShapeNode shape) {
        if (shape.getChildPanels().getCount() != 1) {
            return false;
        }
        Worksheet worksheet = shape.getChildPanels().getWorksheet(0);
        int[] types = {14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9,
                7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57, 59, 58,
                12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25,
                27, 50, 52, 53, 55, 54, 56, 51};
        int i = 0;
        // Linear search of the table; when i reaches the table length, the type was not found.
        while (i < types.length && worksheet.getShapeType() != types[i]) {
            i++;
        }
        if (i == types.length) {
            return false;
        }
        PointList points = worksheet.getShapes();
        worksheet.getShapeType();
        if (worksheet.isTopOffset()) {
            return true;
        }
        // An empty point list cannot differ, so only a non-empty list is checked for differing
        // styles.
        if (points.getCount() > 0 && !haveSameStyle(points)) {
            return true;
        }
        return false;
    }

    /**
     * Compares the text, fill and line formats of each point with those of the first point. A list
     * with zero or one point returns true.
     */
    private static boolean haveSameStyle(PointList points) {
        for (int i = 1; i < points.getCount(); i++) {
            if (!points.getPoint(0).getText().matches(points.getPoint(i).getText())
                    || !points.getPoint(0).getFill2().matches(points.getPoint(i).getFill2())
                    || !points.getPoint(0).getLine3().matches(points.getPoint(i).getLine3())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Draws the context's series items inside settings.plotArea. It resets the layout, paints the
     * node background, and chooses between one row and a grid. Then, for each item, it draws a
     * marker with drawEntryWithMarker and the item's text, clipped to plotArea. The item index is
     * passed as the point position, so item i uses the worksheet's point i format.
     */
    static void layoutEntries(DrawingCanvas canvas, SeriesContext context, Worksheet worksheet)
            throws Exception {
        context.getSettings().resetLayout();
        PathItemCollection items = context.getSeriesItems();
        // The incomplete-item count is the entry count used for the one-row width test and for
        // grid row balancing.
        int incomplete = context.getSeriesItems().countIncomplete();
        ShapeNode shape = context.getAxes();
        RoundedRectPainter.paintNode(canvas, context.getSettings());
        // A third of the node's height caps the label box height in the grid arrangement.
        float rowHeight = shape.getSecondValue() / 3.0f;
        TextSize defaultSize = computeDefaultSize(canvas, context);
        int padding = context.getTickCount();
        int spacing = context.getMinorTickCount();
        float minX = context.getOffsetX();
        float minY = context.getOffsetY();
        int blockCount = 1;
        int plotWidth = context.getSettings().plotArea.getWidth();
        int plotHeight = context.getSettings().plotArea.getHeight();
        float extraWidth = 0.0f;
        float extraHeight = 0.0f;
        TextSize blockSize = TextSize.empty();
        int rowWidth = 0;
        TextSize labelSize = TextSize.empty();
        int fitsInRow = 0;
        // Sums the widths of all visible entry labels, measured against the full node size, and
        // keeps the tallest height.
        TextSize entriesSize = measureEntries(canvas, context, new TextSize(shape.getFirstValue(), shape.getSecondValue()));
        // One-row width is the marker width per entry plus all label widths: three entries, a
        // 20-wide marker and 150 of text give 210.
        int totalWidth = (int) ((defaultSize.getWidth() * incomplete) + entriesSize.getWidth());
        int cols;
        float gapX;
        float gapY;
        // The entries fit on one line when the total is within plotWidth minus padding. The
        // leftover is split into a per-entry gap: plotWidth 300 and padding 5 give (300 - 5 - 210)
        // / 3 = 28.3.
        if (totalWidth <= plotWidth - padding) {
            cols = incomplete;
            int rows = 1;
            gapX = (float) (plotWidth - padding - totalWidth) / cols;
            // With one row, the vertical gap is whatever plot height is left after the context's
            // point count.
            gapY = (float) (plotHeight - (context.getPointCount() * rows)) / rows;
            fitsInRow = 1;
        } else {
            // In the grid, each cell is a marker plus the widest label measured against the row
            // width minus one marker width and a third of the node height.
            int available = context.getSettings().plotArea.getWidth() - padding;
            int rowAvailable = available - ((int) defaultSize.getWidth());
            labelSize = new TextSize(rowAvailable, rowHeight);
            blockSize = measureRowEntries(canvas, context, labelSize);
            rowWidth = (int) (defaultSize.getWidth() + blockSize.getWidth());
            // The column count is floor(available / cell width), with at least one column; a zero
            // cell width also gives one column.
            cols = rowWidth == 0 ? 1 : MathUtil.floorInt((double) ((float) available / rowWidth));
            if (cols < 1) {
                cols = 1;
            }
            int rowCount = MathUtil.ceilInt((double) ((float) incomplete / cols));
            // Rebalances a ragged last row: with 5 entries and 4 columns there are 2 rows, so the
            // columns drop to ceil(5 / 2) = 3, giving rows of 3 and 2 instead of 4 and 1.
            if (rowCount > 1 && cols > rowCount) {
                int balancedCols = (int) Math.ceil((float) incomplete / rowCount);
                if (balancedCols < cols) {
                    cols = balancedCols;
                }
            }
            // The leftover width and height are shared as gaps between columns and between rows;
            // blockCount is the number of text lines a cell holds at the settings' line spacing.
            gapX = (float) (available - (rowWidth * cols)) / cols;
            gapY = (plotHeight - (blockSize.getHeight() * rowCount)) / rowCount;
            blockCount = MathUtil.ceilInt((double) (blockSize.getHeight() / context.getSettings().getLineSpacing()));
        }
        // A row wider than the plot would give a negative gap, so entries are packed edge to edge
        // instead.
        if (gapX < 0.0f) {
            gapX = 0.0f;
        }
        // The vertical gap has a floor: the context's Y offset for multi-line cells, otherwise its
        // X offset.
        if (blockCount > 1) {
            if (gapY < minY) {
                gapY = minY;
            }
        } else if (gapY < minX) {
            gapY = minX;
        }
        // The first entry starts half a gap in from the left padding, so gaps are split evenly on
        // both sides.
        float x = context.getSettings().plotArea.getX() + padding + (gapX / 2.0f);
        // Math.abs keeps the first row from starting above the top of plotArea when gapY is
        // negative.
        float y = context.getSettings().plotArea.getY() + (Math.abs(gapY) / 2.0f);
        // The canvas state is saved before clipping and restored after the loop, so the clip to
        // plotArea does not affect later drawing.
        GraphicsState saved = canvas.save();
        canvas.beginRender();
        canvas.setClip(context.getSettings().plotArea);
        TextStyle style = new TextStyle(TextStyle.defaultStyle());
        for (int i = 0; i < items.getCount(); i++) {
            PictureSource item = items.getItem(i);
            // Entries whose row would start below plotArea are not drawn, and the loop stops
            // there.
            if (y > context.getSettings().plotArea.getBottom()) {
                break;
            }
            drawEntryWithMarker(canvas, new RectangleF2(x, y, defaultSize.getWidth(), defaultSize.getHeight()),
                    worksheet, i);
            String text = item.getText();
            // Text starts one spacing unit after the marker, level with the marker's top.
            PointF2 position = new PointF2(x + defaultSize.getWidth() + spacing, y);
            if (fitsInRow != 0) {
                canvas.drawString(text, item.getFont(), new SolidBrush2(item.getColor()),
                        position.getX(), position.getY(), style);
                // Raises the measuring height to at least the line spacing plus one, so a single
                // line of text is never measured in a shorter box.
                Size2 plotSize = context.getSettings().plotArea.getSize();
                if (plotSize.getHeight() < context.getSettings().getLineSpacing()) {
                    plotSize.setHeight(MathUtil.roundInt(context.getSettings().getLineSpacing() + 1.0f));
                }
                TextSize textSize = MathUtil.measureWrappedText(canvas, shape.isEditable(), text,
                        context.getSettings().getFont(), BitmapDecoder.toSize(plotSize));
                // Advances past the marker, the text and two spacings. When the node's shadow kind
                // is 2 and the font is small, it adds extra room: 10 characters at 6 points with
                // spacing 4 add 10 / 5 * 4 = 8.
                float nextX = x + (defaultSize.getWidth() + textSize.getWidth() + (2 * spacing));
                if (shape.getShadow().getKind() == 2 && item.getFont().getSize() <= 8.0f) {
                    if (item.getFont().getSize() <= 6.0f) {
                        nextX += (text.length() / 5.0f) * spacing;
                    } else if (item.getFont().getSize() <= 8.0f) {
                        nextX += (text.length() / 10.0f) * spacing;
                    }
                }
                x = nextX + gapX;
            } else {
                // Grid labels are drawn inside a box rounded up to whole units, so the canvas
                // wraps them at the cell width.
                float labelWidth = MathUtil.ceilInt((double) labelSize.getWidth());
                float labelHeight = MathUtil.ceilInt((double) labelSize.getHeight());
                RectangleF2 labelRect = new RectangleF2(position.getX(), position.getY(), labelWidth, labelHeight);
                canvas.drawString(text, item.getFont(), new SolidBrush2(item.getColor()), labelRect, style);
                x = (x + rowWidth) + gapX;
                // After every cols entries, x returns to the left start and y moves down one cell
                // height plus the row gap.
                if ((i + 1) % cols == 0) {
                    x = context.getSettings().plotArea.getX() + padding + (gapX / 2.0f);
                    y = (y + blockSize.getHeight()) + gapY;
                }
            }
        }
        canvas.restore(saved);
    }

    /**
     * Draws the marker for point position of the worksheet, using that point's formats, or the
     * worksheet renderer's formats when the point list returns null. Connectors get a square
     * swatch, needsSymbol types a full-width swatch, and the rest a middle line plus an optional
     * symbol.
     */
    static void drawEntryWithMarker(DrawingCanvas canvas, RectangleF2 rect, Worksheet worksheet, int position) throws Exception {
        int shapeType = worksheet.getShapeType();
        // Selects the document pen for the lock state and applies the worksheet's offset before
        // any drawing, which changes document state that later drawing reads.
        worksheet.getDocument().selectPen(worksheet.isLocationLocked()).applyOffset(worksheet.getIndex6());
        PointFormat path = worksheet.getShapes().getPoint(position);
        if (path == null) {
            path = worksheet.getRenderer();
        }
        if (worksheet.isConnectorType()) {
            float size = worksheet.getDocument().getGradientFill().getStrokeWidth();
            // The connector square's side is the gradient fill's stroke width; it is left-aligned
            // and centred vertically in rect.
            RectangleF2 square = new RectangleF2(rect.getX(), rect.getY() + (rect.getHeight() - size) / 2.0f, size, size);
            Brush2 brush = SurfaceFactory.createSurface(path.getText(), square);
            try {
                canvas.fillRect(brush, square);
            } finally {
                if (brush != null) brush.dispose();
            }
            GraphicsState2 dashPen = ShapeDrawer2.createDashPen(path.getFill2());
            try {
                canvas.strokeRect(dashPen, square);
            } finally {
                if (dashPen != null) dashPen.release();
            }
            return;
        }
        if (needsSymbol(shapeType)) {
            float size = rect.getWidth();
            RectangleF2 square = MathUtil.normalizeRect(new RectangleF2(rect.getX(),
                    rect.getY() + rect.getHeight() / 2.0f - size / 2.0f, size, size));
            SurfaceFactory.paint(canvas, square, path.getText());
            ShapeDrawer2.drawRectangle(canvas, square, path.getFill2());
            return;
        }
        // Shape types 12 and 13 never get the middle line, even with an outlined fill.
        if (worksheet.getFillFormat2().hasOutline() && worksheet.getShapeType() != 12 && worksheet.getShapeType() != 13) {
            ShapeDrawer2.strokeSegment(canvas, rect.getX(), rect.getY() + rect.getHeight() / 2.0f,
                    rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() / 2.0f,
                    path.getFill2());
        }
        if (isShapeType(shapeType)) {
            float centerX = rect.getX() + rect.getWidth() / 2.0f;
            float centerY = rect.getY() + rect.getHeight() / 2.0f;
            // Uses the same size rule as drawEntryItem but does not write the size back. The
            // symbol uses the point's line format instead of the worksheet's effects.
            float symbolSize;
            if (worksheet.getEffects().getLineWidth() == 0) {
                symbolSize = rect.getHeight() * symbolSizeRatio;
            } else {
                int pixels = (int) ((worksheet.getAnchor().getPoints() * 72) / canvas.getDpi());
                if (pixels <= rect.getHeight() * symbolSizeRatio) {
                    symbolSize = worksheet.getEffects().getLineWidth();
                } else {
                    float scale = pixels / worksheet.getDocument().getSettings().getScaleFactor();
                    if (scale > 1.0f) {
                        scale = 1.0f;
                    }
                    symbolSize = (int) (rect.getHeight() * symbolSizeRatio * (1.0f + scale) * canvas.getDpi() / 72.0f + 0.5);
                }
            }
            drawSymbolShape(canvas, centerX, centerY, path.getLine3(), symbolSize, true);
        }
    }

    /**
     * A date-formatted label has its format code converted to a calendar date and formatted with
     * that date. Any other label is formatted as a value with the same code; both paths use the
     * node's border settings.
     */
    static String getEntryText(ShapeNode shape, SeriesLabel label, boolean useDate) {
        String text = label.getText();
        if (label.isDateFormat()) {
            CalendarDate date = MathUtil.toCalendarDate(UnitConverter.fromCode(label.getFormatCode()), useDate);
            return DateFormatHelper.formatDate(shape.getBorder(), date, text, useDate);
        }
        return DateFormatHelper.formatValue(shape.getBorder(), label.getFormatCode(), text);
    }

    /**
     * Returns the legend size in whole units. When auto layout is off, it returns the stored auto
     * size unchanged. Otherwise it either wraps entries into rows or stacks one entry per line,
     * with the size capped by the first frame.
     */
    static Size2 measureLegendArea(DrawingCanvas canvas, SeriesContext context, Worksheet worksheet) throws Exception {
        if (!context.getSettings().isAutoLayout()) {
            return context.getSettings().getAutoSize();
        }
        int incomplete = context.getSeriesItems().countIncomplete();
        int padding = context.getTickCount();
        int legendWidth;
        int legendHeight;
        // Top and bottom legends wrap their entries into rows.
        if (context.getLayoutType() == 5 || context.getLayoutType() == 0 || (context.getLayoutType() == 3 && !context.isStacked())) {
            // The measuring area is the node width minus 20 and half the frame height minus 10, so
            // a row legend never plans for more than half the frame.
            TextSize area = new TextSize(context.getAxes().getFirstValue() - 20, context.getAxes().getFirstFrame().getHeight() / 2 - 10);
            TextSize markerSize = computeDefaultSize(canvas, context);
            TextSize rowEntries = measureRowEntries(canvas, context, area);
            // One grid cell is a marker plus the widest label plus one unit, and at least one cell
            // fits per row.
            int entryWidth = (int) (markerSize.getWidth() + rowEntries.getWidth()) + 1;
            int available = (context.getAxes().getFirstFrame().getWidth() - 20) - padding;
            int perRow = available / entryWidth;
            if (perRow == 0) {
                perRow = 1;
            }
            TextSize entries = measureEntries(canvas, context, area);
            int totalWidth = ((int) (markerSize.getWidth() * incomplete + entries.getWidth())) + 1;
            // When everything fits on one line, the width is padding plus the line width and the
            // height is one line plus padding above and below.
            if (totalWidth <= available) {
                legendWidth = padding + totalWidth;
                legendHeight = (int) entries.getHeight() + 2 * padding;
            } else {
                legendWidth = padding + perRow * entryWidth;
                // Wrapped height is rows times line height plus twice the padding: 7 entries with
                // 3 per row make 3 rows.
                legendHeight = (int) entries.getHeight() * MathUtil.ceilInt((double) ((float) incomplete / perRow)) + 2 * padding;
                int maxHeight = context.getAxes().getFirstFrame().getHeight() / 2 - 10;
                // When the box exceeds the limit, the loop adds a row at a time until the height
                // passes the limit or every entry is placed. With line height 15, padding 5, 3 per
                // row, limit 40 and 7 entries it stops at 40, which is used. With 20 entries it
                // overshoots to 55 and drops one row, giving 40.
                if (legendHeight > maxHeight) {
                    int height = 0;
                    int shown = 0;
                    while (true) {
                        if (height > maxHeight || shown > incomplete) {
                            break;
                        }
                        height = (int) entries.getHeight() * MathUtil.ceilInt((double) ((float) shown / perRow)) + (2 * padding);
                        shown += perRow;
                    }
                    if (shown < incomplete && height != maxHeight) {
                        if (height > maxHeight) {
                            legendHeight = height - ((int) entries.getHeight());
                        }
                    } else {
                        legendHeight = height;
                    }
                }
            }
            // A final cap keeps the box 20 units inside the full frame height.
            if (legendHeight > context.getAxes().getFirstFrame().getHeight() - 20) {
                legendHeight = context.getAxes().getFirstFrame().getHeight() - 20;
            }
        } else {
            // Column layout is limited to a third of the node width and the frame height minus 20.
            int maxHeight = context.getAxes().getFirstFrame().getHeight() - 20;
            int maxWidth = context.getAxes().getFirstValue() / 3;
            TextSize area = new TextSize(maxWidth, maxHeight);
            TextSize markerSize = computeDefaultSize(canvas, context);
            TextSize rowEntries = measureRowEntries(canvas, context, area);
            legendWidth = (int) ((padding + markerSize.getWidth()) + rowEntries.getWidth()) + 1;
            // The height is one row per entry at the widest entry's height, plus padding above and
            // below.
            legendHeight = (int) (rowEntries.getHeight() + (2 * padding) + ((incomplete - 1) * rowEntries.getHeight()));
            if (legendWidth > maxWidth) {
                legendWidth = maxWidth;
            }
            if (legendHeight > maxHeight) {
                legendHeight = maxHeight;
            }
        }
        return new Size2(legendWidth, legendHeight);
    }

    /**
     * Sizes the legend with measureLegendArea, stores that size in labelArea, and places the box
     * by layout type within the axes node's width and height. It keeps a 10-unit margin to the
     * chart edge and shrinks rects[0], and for some types the node's defaultBoundsC, to leave an
     * 8-unit gap. Type 3 returns early and touches neither.
     */
    static Point2 layoutLegendAt(DrawingCanvas canvas, SeriesContext context, Worksheet worksheet, Rectangle2[] rects) throws Exception {
        float left = 0.0f;
        float top = 0.0f;
        Size2 size = measureLegendArea(canvas, context, worksheet);
        int height = context.getAxes().getSecondValue();
        int width = context.getAxes().getFirstValue();
        int margin = 10;
        int gap = 8;
        ShapeNode shape = context.getAxes();
        context.getSettings().labelArea.setSize(size);
        switch (context.getLayoutType()) {
            case 0:
                // The box is centred horizontally against the bottom margin, and rects[0] loses
                // the box height plus the gap.
                left = (width - size.getWidth()) / 2.0f;
                top = (height - margin) - size.getHeight();
                rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
                // The default bounds end where the shrunk rectangle now ends.
                shape.defaultBoundsC.setHeight(rects[0].getBottom() - shape.defaultBoundsC.getY());
                break;
            case 1:
                left = (width - margin) - size.getWidth();
                // The box sits against the right margin. When the render target is active, the box
                // starts below the parent chart's label area and a gap.
                if (context.getAxes().getRenderTarget().isActive()) {
                    top = margin + context.getAxes().getRenderTarget().getParentChart().labelArea.getHeight() + gap;
                } else {
                    top = margin;
                }
                rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
                // rects[0] gets shorter only when the box is less than half its height.
                if (size.getHeight() * 2 < rects[0].getHeight()) {
                    rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
                    break;
                }
                break;
            case 2:
                left = margin;
                // The box is centred vertically at the left margin, and rects[0] moves right by
                // the box width plus the gap.
                top = (height - size.getHeight()) / 2.0f;
                rects[0].setX(rects[0].getX() + size.getWidth() + gap);
                rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
                // When the shifted rectangle starts right of the default bounds, the bounds' left
                // edge moves to one gap before it and its width shrinks by the same amount.
                if (rects[0].getX() - gap - shape.defaultBoundsC.getX() > 0) {
                    shape.defaultBoundsC.setWidth(shape.defaultBoundsC.getWidth() - (rects[0].getX() - gap - shape.defaultBoundsC.getX()));
                    shape.defaultBoundsC.setX(rects[0].getX() - gap);
                    break;
                }
                break;
            case 3:
                // Manual placement: offsets are kept in 1/4000 of the chart size.
                float offsetX = (float) context.getSettings().getOffsetX() * shape.getFirstValue() / 4000.0f;
                float offsetY = (float) context.getSettings().getOffsetY() * shape.getSecondValue() / 4000.0f;
                context.getSettings().labelArea.setX((int) offsetX);
                context.getSettings().labelArea.setY((int) offsetY);
                context.getSettings().labelArea.setSize(size);
                return new Point2(context.getSettings().labelArea.getX(), context.getSettings().labelArea.getY());
            case 4:
                // The box sits against the right margin, centred vertically, and only the width of
                // rects[0] and the default bounds shrinks.
                left = (width - margin) - size.getWidth();
                top = (height - size.getHeight()) / 2.0f;
                rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
                shape.defaultBoundsC.setWidth(rects[0].getRight() - shape.defaultBoundsC.getX());
                break;
            case 5:
                left = (width - size.getWidth()) / 2.0f;
                // The box is centred horizontally below the parent chart's label area, and
                // rects[0] moves down and shrinks by the box height plus the gap.
                top = (margin + context.getAxes().getRenderTarget().getParentChart().labelArea.getHeight()) + gap;
                rects[0].setY(rects[0].getY() + size.getHeight() + gap);
                rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
                if (rects[0].getY() - gap - shape.defaultBoundsC.getY() > 0) {
                    shape.defaultBoundsC.setHeight(shape.defaultBoundsC.getHeight() - ((rects[0].getY() - gap) - shape.defaultBoundsC.getY()));
                    shape.defaultBoundsC.setY(rects[0].getY() - gap);
                    break;
                }
                break;
        }
        // Casts truncate, so a centred left of 45.5 is stored as 45.
        context.getSettings().labelArea.setX((int) left);
        context.getSettings().labelArea.setY((int) top);
        context.getSettings().labelArea.setSize(size);
        return new Point2(context.getSettings().labelArea.getX(), context.getSettings().labelArea.getY());
    }

    /**
     * Places the legend like layoutLegendAt, but sizes it with measureLegendBox and takes the
     * width and height from the settings' shape node. For type 1 it also moves rects[0] down, not
     * only shortens it. Type 3 fits the manual offsets into chart space, then positions the box
     * from the settings' position.
     */
    static Point2 layoutLegendRects(DrawingCanvas canvas, SeriesContext context, Rectangle2[] rects) throws Exception {
        float left = 0.0f;
        float top = 0.0f;
        Size2 size = measureLegendBox(canvas, context, false);
        int height = context.getSettings().getShapeNode().getSecondValue();
        int width = context.getSettings().getShapeNode().getFirstValue();
        int margin = 10;
        int gap = 8;
        ShapeNode shape = context.getAxes();
        switch (context.getLayoutType()) {
            case 0:
                left = (width - size.getWidth()) / 2.0f;
                top = (height - margin) - size.getHeight();
                rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
                shape.defaultBoundsC.setHeight(rects[0].getBottom() - shape.defaultBoundsC.getY());
                break;
            case 1:
                left = (width - margin) - size.getWidth();
                if (context.getSettings().getShapeNode().getRenderTarget().isActive()) {
                    top = margin + context.getSettings().getShapeNode().getRenderTarget().getParentChart().labelArea.getHeight() + gap;
                } else {
                    top = margin;
                }
                rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
                if (rects[0].getHeight() > (size.getHeight() * 2)) {
                    rects[0].setY(rects[0].getY() + size.getHeight() + gap);
                    rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
                    break;
                }
                break;
            case 2:
                left = margin;
                top = (height - size.getHeight()) / 2.0f;
                rects[0].setX(rects[0].getX() + size.getWidth() + gap);
                rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
                if (rects[0].getX() - gap - shape.defaultBoundsC.getX() > 0) {
                    shape.defaultBoundsC.setWidth(shape.defaultBoundsC.getWidth() - (rects[0].getX() - gap - shape.defaultBoundsC.getX()));
                    shape.defaultBoundsC.setX(rects[0].getX() - gap);
                    break;
                }
                break;
            case 3:
                // Keep a manually placed legend inside the 4000 x 4000 chart space.
                int offsetWidth = (int) ((size.getWidth() * 4000) / (context.getAxes().getFirstValue() - 10));
                int offsetHeight = (int) ((size.getHeight() * 4000) / (context.getAxes().getSecondValue() - 10));
                // Only horizontal overflow triggers the refit. The box is then measured again with
                // reversing allowed, and both offsets are clamped into the range 0 to 4000 minus
                // the fitted size.
                if (context.getSettings().getOffsetX() + offsetWidth > 4000) {
                    size = measureLegendBox(canvas, context, true);
                    int fittedWidth = (int) ((size.getWidth() * 4000) / (context.getAxes().getFirstValue() - 10));
                    int fittedHeight = (int) ((size.getHeight() * 4000) / (context.getAxes().getSecondValue() - 10));
                    if (context.getSettings().getOffsetX() + fittedWidth > 4000) {
                        context.getSettings().setOffsetX(4000 - fittedWidth);
                    }
                    if (context.getSettings().getOffsetX() < 0) {
                        context.getSettings().setOffsetX(0);
                    }
                    if (context.getSettings().getOffsetY() + fittedHeight > 4000) {
                        context.getSettings().setOffsetY(4000 - fittedHeight);
                    }
                    if (context.getSettings().getOffsetY() < 0) {
                        context.getSettings().setOffsetY(0);
                    }
                }
                float labelX = context.getSettings().getPositionX();
                float labelY = context.getSettings().getPositionY();
                int widthHint = context.getSettings().getWidthHint();
                // Within a width hint larger than the box, the box is centred horizontally: hint
                // 300 and width 200 shift it right by 50.
                if (widthHint > size.getWidth()) {
                    labelX += (widthHint - size.getWidth()) / 2.0f;
                }
                context.getSettings().labelArea.setX((int) labelX);
                context.getSettings().labelArea.setY((int) labelY);
                context.getSettings().labelArea.setSize(size);
                return new Point2(context.getSettings().labelArea.getX(), context.getSettings().labelArea.getY());
            case 4:
                left = (width - margin) - size.getWidth();
                top = (height - size.getHeight()) / 2.0f;
                rects[0].setWidth(rects[0].getWidth() - (size.getWidth() + gap));
                shape.defaultBoundsC.setWidth(rects[0].getRight() - shape.defaultBoundsC.getX());
                break;
            case 5:
                left = (width - size.getWidth()) / 2.0f;
                top = margin + context.getSettings().getShapeNode().getRenderTarget().getParentChart().labelArea.getHeight() + gap;
                rects[0].setY(rects[0].getY() + size.getHeight() + gap);
                rects[0].setHeight(rects[0].getHeight() - (size.getHeight() + gap));
                if (rects[0].getY() - gap - shape.defaultBoundsC.getY() > 0) {
                    shape.defaultBoundsC.setHeight(shape.defaultBoundsC.getHeight() - ((rects[0].getY() - gap) - shape.defaultBoundsC.getY()));
                    shape.defaultBoundsC.setY(rects[0].getY() - gap);
                    break;
                }
                break;
        }
        context.getSettings().labelArea.setX((int) left);
        context.getSettings().labelArea.setY((int) top);
        context.getSettings().labelArea.setSize(size);
        return new Point2(context.getSettings().labelArea.getX(), context.getSettings().labelArea.getY());
    }

    /**
     * Measures the legend box and also sets the context's enabled flag, and for type 3 possibly
     * its reversed flag, which drawLegend later reads when ordering items. When auto layout is
     * off, enabled becomes false when the stored width holds at least two entry cells: width 250
     * and cell 100 give floor(2.5) = 2.
     */
    static Size2 measureLegendBox(DrawingCanvas canvas, SeriesContext context, boolean allowReverse) throws Exception {
        TextSize defaultSize = computeDefaultSize(canvas, context);
        if (!context.getSettings().isAutoLayout()) {
            Size2 autoSize = context.getSettings().getAutoSize();
            TextSize rowEntries = measureRowEntries(canvas, context, new TextSize(context.getSettings().getShapeNode().getFirstValue(), context.getSettings().getShapeNode().getSecondValue()));
            int count = MathUtil.ceilInt((double) (defaultSize.getWidth() + rowEntries.getWidth()));
            if (MathUtil.floorInt((double) ((float) autoSize.getWidth() / count)) >= 2) {
                context.setEnabled(false);
            } else {
                context.setEnabled(true);
            }
            return autoSize;
        }
        // For type 3, the one-row width is compared with the width hint. When reversing is
        // allowed, the line is wider than the hint, and the hint is under one and a half times the
        // single-column width, reversed is set; it is never cleared here.
        if (context.getLayoutType() == 3) {
            int maxHeight = context.getSettings().getShapeNode().getFirstFrame().getHeight() - 20;
            int available = MathUtil.floorInt((double) (((context.getSettings().getShapeNode().getFirstValue() / 3) - context.getTickCount()) - defaultSize.getWidth()));
            TextSize area = new TextSize(available, maxHeight);
            TextSize rowEntries = measureRowEntries(canvas, context, area);
            int total = MathUtil.ceilInt((double) ((context.getTickCount() + defaultSize.getWidth()) + rowEntries.getWidth()));
            int widthHint = context.getSettings().getWidthHint();
            TextSize entries = measureEntries(canvas, context, area);
            int incomplete = MathUtil.ceilInt((double) ((defaultSize.getWidth() * context.getSeriesItems().countIncomplete()) + entries.getWidth()));
            if (allowReverse && incomplete > widthHint && widthHint < ((total * 3) / 2)) {
                context.setReversed(true);
            }
        }
        int padding = context.getTickCount();
        int spacing = context.getMinorTickCount();
        context.getSettings().getShapeNode().getChildPanels();
        int count = context.getSeriesItems().countIncomplete();
        int boxWidth;
        int boxHeight;
        // Column layout sets enabled to true. Its height is one padding plus, for each entry, the
        // row height and the spacing, capped at a third of the node width and the frame height
        // minus 20.
        if (context.getLayoutType() != 5 && context.getLayoutType() != 0 && (context.getLayoutType() != 3 || context.isStacked())) {
            context.setEnabled(true);
            int maxHeight = context.getSettings().getShapeNode().getFirstFrame().getHeight() - 20;
            int maxWidth = context.getSettings().getShapeNode().getFirstValue() / 3;
            int available = MathUtil.floorInt((double) ((maxWidth - padding) - defaultSize.getWidth()));
            TextSize rowEntries = measureRowEntries(canvas, context, new TextSize(available, maxHeight));
            boxWidth = MathUtil.ceilInt((double) ((padding + defaultSize.getWidth()) + rowEntries.getWidth()));
            boxHeight = MathUtil.ceilInt((double) (padding + (count * (rowEntries.getHeight() + spacing))));
            if (boxWidth > maxWidth) {
                boxWidth = maxWidth;
            }
            if (boxHeight > maxHeight) {
                boxHeight = maxHeight;
            }
        } else {
            // Row layout measures against the node width minus 20 and half the frame height minus
            // 10.
            TextSize area = new TextSize(context.getSettings().getShapeNode().getFirstValue() - 20, (context.getSettings().getShapeNode().getFirstFrame().getHeight() / 2) - 10);
            TextSize rowEntries = measureRowEntries(canvas, context, area);
            int entryWidth = MathUtil.ceilInt((double) (defaultSize.getWidth() + rowEntries.getWidth()));
            int available = MathUtil.roundInt((double) area.getWidth()) - padding;
            int perRow = available / entryWidth;
            if (perRow == 0) {
                perRow = 1;
            }
            TextSize entries = measureEntries(canvas, context, area);
            int totalWidth = MathUtil.ceilInt((double) ((defaultSize.getWidth() * count) + entries.getWidth()));
            // When all entries fit on one line, enabled becomes false and the width gains one
            // spacing unit at the end.
            if (totalWidth <= available) {
                context.setEnabled(false);
                boxWidth = (padding + totalWidth) + spacing;
                boxHeight = MathUtil.ceilInt((double) (entries.getHeight() + (2 * padding)));
            } else {
                // When wrapping with more than one entry per row, enabled becomes false. With one
                // entry per row, the flag is left as it was.
                if (perRow > 1) {
                    context.setEnabled(false);
                }
                boxWidth = ((padding + (perRow * entryWidth)) + spacing);
                // Rows are sized at the rounded-up entry height plus spacing, plus twice the
                // padding.
                boxHeight = (MathUtil.ceilInt((double) ((float) count / perRow)) * (MathUtil.ceilInt((double) rowEntries.getHeight()) + spacing)) + (2 * padding);
                int maxHeight = (context.getSettings().getShapeNode().getFirstFrame().getHeight() / 2) - 10;
                if (boxHeight > maxHeight) {
                    // Same row-by-row trimming as measureLegendArea, with the row height including
                    // spacing.
                    int height = 0;
                    int shown = 0;
                    while (true) {
                        if (height > maxHeight || shown > count) {
                            break;
                        }
                        height = (MathUtil.ceilInt((double) ((float) shown / perRow)) * (MathUtil.ceilInt((double) rowEntries.getHeight()) + spacing)) + (2 * padding);
                        shown += perRow;
                    }
                    if (shown < count && height != maxHeight) {
                        if (height > maxHeight) {
                            boxHeight = height - (MathUtil.ceilInt((double) rowEntries.getHeight()) + spacing);
                        }
                    } else {
                        boxHeight = height;
                    }
                }
            }
            if (boxHeight > context.getSettings().getShapeNode().getFirstFrame().getHeight() - 20) {
                boxHeight = context.getSettings().getShapeNode().getFirstFrame().getHeight() - 20;
            }
        }
        return new Size2(boxWidth, boxHeight);
    }

    /**
     * Sums the widths of visible items and keeps the tallest height; hidden items are skipped, and
     * an empty or fully hidden list gives 0 x 0. Each width gains two spacing units. When the
     * node's shadow kind is 2, small fonts get extra width per character: up to 6 points text
     * length / 5, up to 8 points / 10, up to 10 points / 25. Twenty characters at 9 points with
     * spacing 5 add 4.
     */
    static TextSize measureEntries(DrawingCanvas canvas, SeriesContext context, TextSize bounds) throws Exception {
        ShapeNode shape = context.getSettings().getShapeNode();
        PathItemCollection items = context.getSeriesItems();
        TextSize total = new TextSize(0.0f, 0.0f);
        int spacing = context.getMinorTickCount();
        for (int i = 0; i < items.getCount(); i++) {
            String text = items.getItem(i).getText();
            if (!items.getItem(i).isHidden()) {
                TextSize entry = MathUtil.measureWrappedText(canvas, shape.isEditable(), text, items.getItem(i).getFont(), bounds);
                entry.setWidth(entry.getWidth() + (2 * spacing));
                if (shape.getShadow().getKind() == 2 && items.getItem(i).getFont().getSize() <= 10.0f) {
                    if (items.getItem(i).getFont().getSize() <= 6.0f) {
                        entry.setWidth(entry.getWidth() + ((text.length() / 5.0f) * spacing));
                    } else if (items.getItem(i).getFont().getSize() <= 8.0f) {
                        entry.setWidth(entry.getWidth() + ((text.length() / 10.0f) * spacing));
                    } else if (items.getItem(i).getFont().getSize() <= 10.0f) {
                        entry.setWidth(entry.getWidth() + ((text.length() / 25.0f) * spacing));
                    }
                }
                // Subtracts the AWT font leading from each height, so the line gap is not counted
                // in the entry height.
                FontMetrics fontMetrics = MathUtil.getGraphics().getFontMetrics(items.getItem(i).getFont().toAwtFont());
                entry.setHeight(entry.getHeight() - fontMetrics.getLeading());
                total.setWidth(total.getWidth() + entry.getWidth());
                if (total.getHeight() < entry.getHeight()) {
                    total.setHeight(entry.getHeight());
                }
            }
        }
        return total;
    }

    /**
     * When the item list has open items, the context's canvas size is used; otherwise the size is
     * the grid level wide by the settings' line spacing high.
     */
    static TextSize computeDefaultSize(DrawingCanvas canvas, SeriesContext context) {
        if (context.getSeriesItems().hasOpenItems()) {
            return context.createCanvasSize();
        }
        return new TextSize(context.getGridLevel(), context.getSettings().getLineSpacing());
    }

    /**
     * Applies the same per-entry width rules as measureEntries, but keeps the widest entry instead
     * of the sum. The editable flag and shadow kind come from the axes node.
     */
    static TextSize measureRowEntries(DrawingCanvas canvas, SeriesContext context, TextSize bounds) throws Exception {
        ShapeNode shape = context.getAxes();
        PathItemCollection items = context.getSeriesItems();
        TextSize total = new TextSize(0.0f, 0.0f);
        int spacing = context.getMinorTickCount();
        for (int i = 0; i < items.getCount(); i++) {
            PictureSource item = items.getItem(i);
            if (!item.isHidden()) {
                String text = item.getText();
                TextSize entry = MathUtil.measureWrappedText(canvas, shape.isEditable(), item.getText(), items.getItem(i).getFont(), bounds);
                entry.setWidth(entry.getWidth() + (2 * spacing));
                if (shape.getShadow().getKind() == 2 && items.getItem(i).getFont().getSize() <= 10.0f) {
                    if (items.getItem(i).getFont().getSize() <= 6.0f) {
                        entry.setWidth(entry.getWidth() + ((text.length() / 5.0f) * spacing));
                    } else if (items.getItem(i).getFont().getSize() <= 8.0f) {
                        entry.setWidth(entry.getWidth() + ((text.length() / 10.0f) * spacing));
                    } else if (items.getItem(i).getFont().getSize() <= 10.0f) {
                        entry.setWidth(entry.getWidth() + ((text.length() / 25.0f) * spacing));
                    }
                }
                FontMetrics fontMetrics = MathUtil.getGraphics().getFontMetrics(items.getItem(i).getFont().toAwtFont());
                entry.setHeight(entry.getHeight() - fontMetrics.getLeading());
                if (total.getWidth() < entry.getWidth()) {
                    total.setWidth(entry.getWidth());
                }
                if (total.getHeight() < entry.getHeight()) {
                    total.setHeight(entry.getHeight());
                }
            }
        }
        return total;
    }

    /**
     * Draws the legend into a copy of plotArea. When neither the width nor the height is fixed and
     * auto layout is on, the copy is shifted to centre within the width and height hints. Items
     * are ordered by orderSegments using the enabled flag set during measuring and the row and
     * column choices, then laid out like layoutEntries but drawn with drawLegendItem.
     */
    static void drawLegend(DrawingCanvas canvas, SeriesContext context, boolean byRow, boolean byColumn, Worksheet worksheet) throws Exception
    {
        context.getSettings().resetLayout();
        Rectangle2 rect = new Rectangle2(context.getSettings().plotArea.getX(), context.getSettings().plotArea.getY(), context.getSettings().plotArea.getWidth(), context.getSettings().plotArea.getHeight());

        if ((!context.getSettings().isFixedWidth()) && (!context.getSettings().isFixedHeight()))
        {
            if (context.getSettings().isAutoLayout()) {
                int widthHint = context.getSettings().getWidthHint();
                // Integer division halves the extra width: hint 310 on a 200-wide plot moves rect
                // right by 55.
                if (widthHint > context.getSettings().plotArea.getWidth())
                    rect.setX(rect.getX() + (int)((widthHint - context.getSettings().plotArea.getWidth()) / 2));
                int heightHint = context.getSettings().getHeightHint();
                if (heightHint > context.getSettings().plotArea.getHeight())
                    rect.setY(rect.getY() + (int)((heightHint - context.getSettings().plotArea.getHeight()) / 2));
            }
        }
        ArrayList itemList = context.getSeriesItems().orderSegments(context.isEnabled(), byRow,
                byColumn);
        int size = itemList.size();
        ShapeNode shape = context.getAxes();
        // Hidden settings skip the background fill and border; entries are still drawn.
        if (!context.getSettings().isHidden()) {
            Brush2 fillBrush = SurfaceFactory.createSurface(context.getSettings().getSurfaceParams(),
                    BitmapDecoder.toRectangle(rect));
            try {
                canvas.fillRect(fillBrush, rect);
            } finally {
                if (fillBrush != null) {
                    fillBrush.dispose();
                }
            }
            if (context.getSettings().getBorderPen().isVisible()) {
                ShapeDrawer2.drawShape(canvas, rect, context.getSettings().getBorderPen());
            }
        }
        float rowHeight = shape.getSecondValue() / 3.0f;
        TextSize defaultSize = computeDefaultSize(canvas, context);
        int padding = context.getTickCount();
        int spacing = context.getMinorTickCount();
        float minX = context.getOffsetX();
        float minY = context.getOffsetY();
        int blockCount = 1;
        int plotWidth = rect.getWidth();
        int plotHeight = rect.getHeight();
        float extraWidth = 0.0f;
        float extraHeight = 0.0f;
        TextSize blockSize = TextSize.empty();
        int rowWidth = 0;
        TextSize labelSize = TextSize.empty();
        int fitsInRow = 0;
        TextSize entriesSize = measureEntries(canvas, context, new TextSize(shape.getFirstValue(), shape.getSecondValue()));
        // The one-row test uses the ordered list's size, not the incomplete count.
        int totalWidth = (int) ((defaultSize.getWidth() * size) + entriesSize.getWidth());
        int cols;
        float gapX;
        float gapY;
        // Same single-row versus grid choice as layoutEntries, measured against rect instead of
        // plotArea.
        if (totalWidth <= plotWidth - padding) {
            cols = size;
            int rows = 1;
            gapX = (float) (plotWidth - padding - totalWidth) / cols;
            gapY = (float) (plotHeight - (context.getPointCount() * rows)) / rows;
            fitsInRow = 1;
        } else {
            int available = rect.getWidth() - padding;
            int rowAvailable = available - ((int) defaultSize.getWidth());
            labelSize = new TextSize(rowAvailable, rowHeight);
            blockSize = measureRowEntries(canvas, context, labelSize);
            rowWidth = (int) (defaultSize.getWidth() + blockSize.getWidth());
            cols = rowWidth == 0 ? 1 : MathUtil.floorInt((double) ((float) available / rowWidth));
            if (cols < 1) {
                cols = 1;
            }
            int rowCount = MathUtil.ceilInt((double) ((float) size / cols));
            // Rows are rebalanced as in layoutEntries: 5 entries over 4 columns become columns of
            // 3.
            if (rowCount > 1 && cols > rowCount) {
                int balancedCols = (int) Math.ceil((float) size / rowCount);
                if (balancedCols < cols) {
                    cols = balancedCols;
                }
            }
            gapX = (float) (available - (rowWidth * cols)) / cols;
            gapY = (plotHeight - (blockSize.getHeight() * rowCount)) / rowCount;
            blockCount = MathUtil.ceilInt((double) (blockSize.getHeight() / context.getSettings().getLineSpacing()));
        }
        if (gapX < 0.0f) {
            gapX = 0.0f;
        }
        if (blockCount > 1) {
            if (gapY < minY) {
                gapY = minY;
            }
        } else if (gapY < minX) {
            gapY = minX;
        }
        // The start point is inset by padding and half the horizontal gap inside rect.
        float x = rect.getX() + padding + (gapX / 2.0f);
        float y = rect.getY() + (Math.abs(gapY) / 2.0f);
        GraphicsState saved = canvas.save();
        canvas.beginRender();
        canvas.setClip(rect);
        TextStyle style = new TextStyle(TextStyle.defaultStyle());
        for (int i = 0; i < itemList.size(); i++) {
            PictureSource item = (PictureSource) itemList.get(i);
            if (y > rect.getBottom()) {
                break;
            }
            drawLegendItem(canvas, context, new RectangleF2(x, y, defaultSize.getWidth(), defaultSize.getHeight()), item);

            String text = item.getText();
            PointF2 position = new PointF2(x + defaultSize.getWidth() + spacing, y);
            if (item.getDrawStyle().hasFill() || item.getDrawStyle().hasOutline())
            {
                // Move the label so that it lines up with the entry's resolved font metrics.
                Font2 fontA = item.resolveSize();
                // Font metrics in font units are converted to drawing units by multiplying by the
                // rounded-up font height and dividing by units per em: an ascent of 800 at 1000
                // units per em and height 12 gives 9.6.
                float fontHeightA = (float) Math.ceil(canvas.getMeasurer().measureFontHeight(fontA));
                float fillA = fontHeightA * fontA.getMetrics().getAscent(fontA.getGlyphIndex()) / fontA.getMetrics().getUnitsPerEm(fontA.getGlyphIndex());
                float fillB = fontHeightA * fontA.getMetrics().getDescent(fontA.getGlyphIndex()) / fontA.getMetrics().getUnitsPerEm(fontA.getGlyphIndex());
                float fillC = fontHeightA * fontA.getMetrics().getLineGap(fontA.getGlyphIndex()) / fontA.getMetrics().getUnitsPerEm(fontA.getGlyphIndex());
                float spanA = fillC - fillA - fillB;
                // topY is the resolved font's baseline: half the difference between line gap and
                // height is removed, then the ascent is added.
                float topY = position.getY() - (fillC - fontHeightA) / 2 + fillA;

                Font2 fontB = item.getFont();
                float fontHeightB = (float) Math.ceil(canvas.getMeasurer().measureFontHeight(fontB));
                float fillD = fontHeightB * fontB.getMetrics().getDescent(fontB.getGlyphIndex()) / fontB.getMetrics().getUnitsPerEm(fontB.getGlyphIndex());
                float fillE = fontHeightB * fontB.getMetrics().getAscent(fontB.getGlyphIndex()) / fontB.getMetrics().getUnitsPerEm(fontB.getGlyphIndex());
                float fillF = fontHeightB * fontB.getMetrics().getLineGap(fontB.getGlyphIndex()) / fontB.getMetrics().getUnitsPerEm(fontB.getGlyphIndex());
                float spanB = fillF - fillE - fillD;

                // Puts the drawn font's top one ascent and one unit above that baseline.
                // offsetPercent raises it further by a share of the resolved height: 20 percent of
                // 12 lifts it by 2.4.
                position.setY(topY - fillE - 1 - (float)(item.getDrawStyle().getOffsetPercent() / 100.0 * fontHeightA));
            }
            if (fitsInRow != 0) {
                canvas.drawString(text, item.getFont(), new SolidBrush2(item.getColor()), position.getX(), (float)position.getY(), style);
                // Raises the measuring height to at least the line spacing plus one, as in
                // layoutEntries.
                Size2 sizeB = rect.getSize();
                if (sizeB.getHeight() < context.getSettings().getLineSpacing()) {
                    sizeB.setHeight(MathUtil.roundInt(context.getSettings().getLineSpacing() + 1.0f));
                }
                TextSize textSize = MathUtil.measureWrappedText(canvas, shape.isEditable(), text, context.getSettings().getFont(), BitmapDecoder.toSize(sizeB));
                float nextX = x + (defaultSize.getWidth() + textSize.getWidth() + (2 * spacing));
                // Extra advance for small fonts applies only when the node's shadow kind is 2, as
                // in layoutEntries.
                if (shape.getShadow().getKind() == 2 && item.getFont().getSize() <= 8.0f) {
                    if (item.getFont().getSize() <= 6.0f) {
                        nextX += (text.length() / 5.0f) * spacing;
                    } else if (item.getFont().getSize() <= 8.0f) {
                        nextX += (text.length() / 10.0f) * spacing;
                    }
                }
                x = nextX + gapX;
            } else {
                float labelWidth = MathUtil.ceilInt((double) labelSize.getWidth());
                // Unlike layoutEntries, the label height is not rounded up.
                float labelHeight = labelSize.getHeight();
                RectangleF2 labelRect = new RectangleF2(position.getX(), position.getY(), labelWidth, labelHeight);
                canvas.drawString(text, item.getFont(), new SolidBrush2(item.getColor()), labelRect, style);

                x = (x + rowWidth) + gapX;
                // Wraps to the next row after every cols entries.
                if ((i + 1) % cols == 0) {
                    x = rect.getX() + padding + (gapX / 2.0f);
                    y = (y + blockSize.getHeight()) + gapY;
                }
            }
        }
        canvas.restore(saved);
    }

    /**
     * Kind 2 draws a line through the middle of rect with the clip's pen. Kind 1 draws from the
     * item's worksheet: a connector square, a chart-type line with an optional symbol, or
     * otherwise a swatch. Any other kind draws nothing.
     */
    static void drawLegendItem(DrawingCanvas canvas, SeriesContext context, RectangleF2 rect, PictureSource item) throws Exception
    {
        if (item.getKind() == 2) {
            ShapeDrawer2.drawSegment(canvas, new PointF2(rect.getX(), rect.getY() + (rect.getHeight() / 2.0f)),
                    new PointF2(rect.getRight(), rect.getY() + (rect.getHeight() / 2.0f)), item.getClip().getPen());
            return;
        } else if (item.getKind() == 1) {
            Worksheet worksheet = item.getFrame();
            if (worksheet.isConnectorType()) {
                // The connector square's side is the context's grid level, centred vertically and
                // left-aligned in rect.
                float size = context.getGridLevel();
                RectangleF2 square = new RectangleF2(rect.getX(), rect.getY() + (rect.getHeight() - size) / 2.0f, size, size);
                Brush2 brush = SurfaceFactory.createSurface(worksheet.getChartFormat(), square);
                try {
                    canvas.fillRect(brush, square);
                } finally {
                    if (brush != null) brush.dispose();
                }
                GraphicsState2 dashPen = ShapeDrawer2.createDashPen(worksheet.getFillFormat2());
                try {
                    canvas.strokeRect(dashPen, square);
                } finally {
                    if (dashPen != null) dashPen.release();
                }
            } else if (worksheet.isChartType()) {
                if (worksheet.getFillFormat2().hasOutline()) {
                    ShapeDrawer2.strokeSegment(canvas, rect.getX(), rect.getY() + (rect.getHeight() / 2.0f),
                            rect.getX() + rect.getWidth(), rect.getY() + (rect.getHeight() / 2.0f),
                            worksheet.getFillFormat2());
                }
                // Outline level 1 means no symbol, so only the line, if any, is drawn.
                if (worksheet.getEffects().getOutlineLevel() != 1) {
                    float centerX = rect.getX() + (rect.getWidth() / 2.0f);
                    float centerY = rect.getY() + (rect.getHeight() / 2.0f);
                    // Same symbol size rule as drawEntryItem, without writing the size back to the
                    // worksheet.
                    float symbolSize;
                    if (worksheet.getEffects().getLineWidth() == 0) {
                        symbolSize = rect.getHeight() * symbolSizeRatio;
                    } else {
                        int pixels = (int) ((worksheet.getAnchor().getPoints() * 72) / canvas.getDpi());
                        if (pixels <= rect.getHeight() * symbolSizeRatio) {
                            symbolSize = worksheet.getEffects().getLineWidth();
                        } else {
                            float scale = pixels / worksheet.getDocument().getSettings().getScaleFactor();
                            if (scale > 1.0f) {
                                scale = 1.0f;
                            }
                            symbolSize = (int) (rect.getHeight() * symbolSizeRatio * (1.0f + scale) * canvas.getDpi() / 72.0f + 0.5);
                        }
                    }
                    drawSymbolShape(canvas, centerX, centerY, worksheet.getEffects(), symbolSize, true);
                    return;
                }
                return;
            } else {
                // Swatch as wide as rect and as tall as the grid level, centred vertically.
                float width = rect.getWidth();
                float size = context.getGridLevel();
                RectangleF2 square = MathUtil.normalizeRect(new RectangleF2(rect.getX(),
                        rect.getY() + (rect.getHeight() / 2.0f) - (size / 2.0f),
                        width, size));
                SurfaceFactory.paint(canvas, square, worksheet.getChartFormat());
                ShapeDrawer2.drawRectangle(canvas, square, worksheet.getFillFormat2());
            }
        }
    }
}
