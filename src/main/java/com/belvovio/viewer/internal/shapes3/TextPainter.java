/*
 * Renders a 3D chart from a ChartLayout3 in a fixed sequence and provides helpers that draw text
 * shapes into it. render arranges labels first. layoutChart then draws the border, prepares the
 * markers and the 3D renderer, and paints ticks, series, labels, axis painters, borders, the
 * legend and series labels in that order. renderSeries chooses a series renderer by the chart
 * element's type code, and renderShadows scales each axis painter's depth offset from a
 * percentage. drawRotatedShape, createTextShape and drawSeriesPair build text shapes or filled
 * paths and pass them to the layout's 3D renderer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

class TextPainter {
    /**
     * A RuntimeException from arranging or drawing is caught and logged as its class name and
     * message. It does not propagate, and whatever was drawn before the failure remains.
     */
    static void render(ChartLayout3 layout) {
        try {
            initialize(layout);
            layoutChart(layout);
        } catch (RuntimeException ex) {
            Diagnostics.logOutput(StringUtil.format("Chart3D: {0}: {1}", new Object[]{ex.getClass().getName(), ex.getMessage()}));
        }
    }

    static void initialize(ChartLayout3 layout) {
        LabelPlacer.arrange(layout);
    }

    static void layoutChart(ChartLayout3 layout) {
        // The border is drawn before the empty check, so a chart with no points still gets its
        // border and nothing else.
        layout.drawBorder();
        if (layout.getAllPoints().size() == 0 || ChartLayout3.getMaxPointCount(layout.getAllPoints()) == 0) {
            return;
        }
        // All three marker sets are initialized before any of them is calculated.
        layout.plotLayout.reset();
        layout.initRenderer3D();
        layout.getPrimaryMarkers().initialize();
        layout.getQuaternaryMarkers().initialize();
        layout.getSecondaryMarkers().initialize();
        layout.getPrimaryMarkers().calculate();
        layout.getQuaternaryMarkers().calculate();
        layout.getSecondaryMarkers().calculate();
        AxisTickRenderer.renderTicks(layout);
        renderSeries(layout);
        LabelLayout3.placeLabels(layout);
        renderShadows(layout);
        renderExtras(layout);
        layout.render();
        renderLegend(layout);
        renderSeriesLabels(layout);
    }

    static void renderLegend(ChartLayout3 layout) {
        if (layout.getChartElement().hasLegend()) {
            layout.getLegendRenderer().draw(layout);
        }
    }

    static void renderSeriesLabels(ChartLayout3 layout) {
        if (layout.getChartElement().hasSeriesLabels()) {
            boolean isRangeType = true;
            if (!ElementTypeUtils.isRangeTwo(layout.getChartElement().getType())) {
                isRangeType = false;
            }
            boolean isRange = isRangeType;
            // Reads item 0 of the points, so the list must not be empty; layoutChart ensures this
            // by returning early on empty data.
            ChartCategory category = (ChartCategory) layout.getAllPoints().get_Item(0);
            // Types 27 and 30, or a vertical primary axis, use the per-cell layout. Every other
            // case uses the grid layout with the range flag.
            if (layout.getChartElement().getType() == 30 || layout.getChartElement().getType() == 27 || layout.getPrimaryAxisRenderer().isVertical()) {
                GridDataSource.layoutCell(category, layout, (ChartElement2) layout.getChartElement().getSeriesLabels(), (ChartCategory) layout.getAllPoints().get_Item(0));
            } else {
                GridDataSource.layoutGrid(isRange, category, layout, (ChartElement2) layout.getChartElement().getSeriesLabels());
            }
        }
    }

    static void renderSeries(ChartLayout3 layout) {
        boolean isRangeType = true;
        if (!ElementTypeUtils.isRangeTwo(layout.getChartElement().getType())) {
            isRangeType = false;
        }
        boolean rangeTwo = isRangeType;
        int numCategs = ChartLayout3.getMaxPointCount(layout.getAllPoints());
        // Maps the tertiary marker box to axis positions. pRangeC comes from its left and width,
        // and pRangeTemp from its top (bottom minus height) and height; each is converted through
        // TypeUtil.toInt before mapping. Column renderers, type 25 and type 62 take pRangeTemp,
        // clustered bar layouts take pRangeC, and stacked layouts take neither.
        float pRangeC = AxisValueMapper.valueToPosition(TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getLeft()), 13), TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getWidth()), 13), rangeTwo, layout.getAxisC());
        double start1 = layout.getAxisC().getStartPosition();
        float pRangeTemp = AxisValueMapper.valueToPosition(TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getBottom() - layout.getTertiaryMarkers().getHeight()), 13), TypeUtil.toInt(Float.valueOf(layout.getTertiaryMarkers().getHeight()), 13), rangeTwo, layout.getAxisC());
        switch (layout.getChartElement().getType()) {
            case 6:
            case 10:
            case 14:
            case 18:
                Column3DRenderer.renderColumns(pRangeTemp, start1, numCategs, layout);
                return;
            case 33:
                // Grouping 3 selects the clustered layout. Any other grouping uses the by-category
                // layout that types 38, 41 and 44 also use.
                if (layout.getChartElement().getGrouping() == 3) {
                    BarLayouts.layoutClusteredBars(layout, pRangeC, start1, numCategs);
                    return;
                } else {
                    BarLayouts.layoutClusteredBarsByCategory(layout, pRangeC, start1, numCategs);
                    return;
                }
            case 36:
            case 39:
            case 42:
            case 45:
                BarLayouts.layoutStackedBars3D(layout, numCategs);
                return;
            case 37:
            case 40:
            case 43:
            case 46:
                BarLayouts.layoutPercentStackedBars3D(layout, numCategs);
                return;
            case 38:
            case 41:
            case 44:
                BarLayouts.layoutClusteredBarsByCategory(layout, pRangeC, start1, numCategs);
                return;
            case 62:
                ShapeFiller.appendShape(layout, pRangeTemp);
                return;
            // For an unlisted type code no series is drawn, but the rest of layoutChart still
            // runs.
            default:
                return;
            case 3:
            case 7:
            case 11:
            case 15:
                ClusteredColumnRenderer.renderClusteredColumns(pRangeTemp, start1, numCategs, layout);
                return;
            case 4:
            case 8:
            case 12:
            case 16:
                StackedColumnRenderer.renderStackedColumns3D(start1, numCategs, layout);
                return;
            case 5:
            case 9:
            case 13:
            case 17:
                StackedColumnRenderer.renderPercentStackedColumns3D(start1, numCategs, layout);
                return;
            case 25:
                ChartLayoutRenderer.drawSeriesBars(pRangeTemp, start1, numCategs, layout);
                return;
        }
    }

    static void renderShadows(ChartLayout3 layout) {
        // The element flag is forced on while the axes are painted and then set back to the value
        // read at entry. That entry value still decides whether the C and E offsets are zeroed.
        ShapeFlags2 option = layout.getChartElement().imC();
        boolean oldDisplayShadow = option.isFlagSet();
        option.setFlagSet(true);
        // Only the low 16 bits count, read as a percentage of the tertiary depth: depth 80 with
        // value 50 gives Shadow 40.
        int value = option.getCountInt() & 65535;
        float Shadow = layout.getTertiaryMarkers().getDepth() * (((float) value) / 100.0f);
        if (layout.getAxisC().getFormat() != null && layout.getAxisC().getFormat().isEnabled() && layout.getAxisC().getFormat().isVisible()) {
            // Adds the first series' gap depth (low 16 bits, as a percent) on top: Shadow 40 with
            // gap depth 150 gives 40 + 60 = 100. Series 0 is read, so at least one series must
            // exist.
            float floorAxisShadow = Shadow + (Shadow * ((layout.getChartElement().getPlotArea().getSeries().get(0).getOptions().getGapDepth() & 65535) / 100.0f));
            // Position code 3, or the flag being off at entry, makes this axis paint with no
            // offset.
            if (layout.getAxisC().getFormat().getPosition() == 3) {
                floorAxisShadow = 0.0f;
            }
            if (!oldDisplayShadow) {
                floorAxisShadow = 0.0f;
            }
            layout.getAxisC().getPainter().paint(layout, floorAxisShadow);
        }
        if (layout.getAxisA().getFormat() != null && layout.getAxisA().getFormat().isEnabled() && layout.getAxisA().getFormat().isVisible()) {
            // Axis A uses the same scaling but is never zeroed by position or flag.
            float y1AxisShadow = Shadow + (Shadow * ((layout.getChartElement().getPlotArea().getSeries().get(0).getOptions().getGapDepth() & 65535) / 100.0f));
            layout.getAxisA().getPainter().paint(layout, y1AxisShadow);
        }
        if (layout.getAxisE().getFormat() != null && layout.getAxisE().getFormat().isEnabled() && layout.getAxisE().getFormat().isVisible()) {
            // Only the gap part is halved here, and the result is halved again when painted:
            // Shadow 40 with gap depth 150 gives 40 + 30 = 70, painted as 35.
            float y2AxisShadow = Shadow + (Shadow * ((layout.getChartElement().getPlotArea().getSeries().get(0).getOptions().getGapDepth() & 65535) / 100.0f)) / 2.0f;
            if (!oldDisplayShadow) {
                y2AxisShadow = 0.0f;
            }
            layout.getAxisE().getPainter().paint(layout, y2AxisShadow / 2.0f);
        }
        option.setFlagSet(oldDisplayShadow);
    }

    static void renderExtras(ChartLayout3 layout) {
        if (layout.getChartElement().hasBorders()) {
            boolean isRange = ElementTypeUtils.isRangeTwo(layout.getChartElement().getType());
            SheetGridPainter.drawBorders(isRange, layout);
        }
    }

    /**
     * Changes the caller's rectangle: a width or height below 1 is raised to 1. The shape gets
     * rotation -angle, so the sign is flipped.
     */
    static void drawRotatedShape(RectangleF2 rectangle, String text, int angle, FontValue font, ArgbColor color, int alignment, int keepWithNext, ChartLayout3 layout, float freeProjectionDepth) {
        if (rectangle.getWidth() < 1.0f) {
            rectangle.setWidth(1.0f);
        }
        if (rectangle.getHeight() < 1.0f) {
            rectangle.setHeight(1.0f);
        }
        AutoShape textShape = createTextShape(text, font, color.duplicate(), alignment, keepWithNext, layout);
        // Only absolute angles of exactly 15 and 90 get special bounds, so -15 also lands in case
        // 15 and ends with rotation +15.
        switch (MathUtils.absInt(angle)) {
            case 0:
                textShape.setX(rectangle.getX());
                textShape.setY(rectangle.getY());
                textShape.setWidth(rectangle.getWidth());
                textShape.setHeight(rectangle.getHeight());
                break;
            case 15:
                // Grow the bounds so that the rotated text still fits
                double rotAngle = (MathUtils.absInt(angle) / 180.0d) * 3.141592653589793d;
                float dx = (float) MathUtils.absDouble(MathUtils.sin(rotAngle));
                float dy = (float) MathUtils.absDouble(MathUtils.cos(rotAngle));
                // Bounding box of the rotated rectangle: 100 x 20 at 15 degrees (sin 0.259, cos
                // 0.966) gives w about 101.8 and h about 45.2. The width never drops below the
                // original width.
                float w = (rectangle.getWidth() * dy) + (rectangle.getHeight() * dx);
                float h = (rectangle.getWidth() * dx) + (rectangle.getHeight() * dy);
                textShape.setX(rectangle.getX());
                textShape.setY(rectangle.getY());
                textShape.setWidth(MathUtils.maxFloat(rectangle.getWidth(), w));
                textShape.setHeight(MathUtils.maxFloat(h, h));
                textShape.setRotation(-angle);
                break;
            case 90:
                textShape.setRotation(-angle);
                // Swap width and height around the center of the original rectangle
                FloatPoint centerTmp = new FloatPoint(rectangle.getX() + (rectangle.getWidth() / 2.0f), rectangle.getY() + (rectangle.getHeight() / 2.0f));
                // For a 100 x 20 rectangle at (0, 0), the center is (50, 10) and the swapped box
                // is 20 x 100 at (40, -40).
                RectangleF2 textRectangle = new RectangleF2(centerTmp.getX() - (rectangle.getHeight() / 2.0f), centerTmp.getY() - (rectangle.getWidth() / 2.0f), rectangle.getHeight(), rectangle.getWidth());
                textShape.setX(textRectangle.getX());
                textShape.setY(textRectangle.getY());
                // Both sides take the larger dimension, so the shape is square: 100 x 100 in the
                // example above.
                textShape.setWidth(MathUtils.maxFloat(textRectangle.getHeight(), textRectangle.getWidth()));
                textShape.setHeight(MathUtils.maxFloat(textRectangle.getHeight(), textRectangle.getWidth()));
                break;
            default:
                textShape.setX(rectangle.getX());
                textShape.setY(rectangle.getY());
                textShape.setWidth(rectangle.getWidth());
                textShape.setHeight(rectangle.getHeight());
                textShape.setRotation(-angle);
                break;
        }
        // Drawn by the 3D renderer against a copy of the plot bounds at the given projection
        // depth.
        layout.getRenderer3D().drawShape(layout.getPlotBounds().copy().copy(), textShape, freeProjectionDepth);
    }

    /**
     * Builds a shape with type code 5 that holds the text in a single paragraph and applies the
     * given formatting. It then sets fill type code 0 on both the shape fill and its outline fill.
     */
    public static AutoShape createTextShape(String text, FontValue font, ArgbColor color, int alignment, int keepWithNext, ChartLayout3 layout) {
        AutoShape textShape = new AutoShape(layout.getChartElement());
        textShape.setShapeType(5);
        textShape.addTextFrame(text);
        int count = textShape.getTextFrame().getParagraphs().getCount();
        if (count > 1) {
            // Merge the text of all paragraphs into the first one
            String mergedText = StringUtil.EMPTY;
            // Paragraphs 1 to count-1 are joined and appended to paragraph 0: texts A, B and C
            // give the merged text BC, which is appended to A.
            for (int index = 1; index < count; index++) {
                mergedText = StringUtil.concat(mergedText, textShape.getTextFrame().getParagraphs().get(index).getText());
            }
            textShape.getTextFrame().getParagraphs().get(0)
                    .setText(StringUtil.append(textShape.getTextFrame().getParagraphs().get(0).getText(), mergedText));
            // Removal runs from the end until one paragraph remains, so the indexes of paragraphs
            // not yet removed never shift.
            while (textShape.getTextFrame().getParagraphs().getCount() > 1) {
                textShape.getTextFrame().getParagraphs().removeAt(textShape.getTextFrame().getParagraphs().getCount() - 1);
            }
        }
        applyTextFormatting(textShape, font, color.duplicate(), alignment, keepWithNext);
        textShape.getFillFormat().setFillType((byte) 0);
        textShape.getLineFormat().getFillFormat().setFillType((byte) 0);
        return textShape;
    }

    /**
     * Fill type code 1 and the solid color are set on every paragraph font without condition; the
     * other properties follow the unset rule. The Latin and East Asian fonts share one FontSpec3
     * built from the family name.
     */
    private static void applyTextFormatting(AutoShape shape, FontValue font, ArgbColor color, int textAlignment, int keepWithNext) {
        FontValue oldFont = font;
        FontSpec3 foreColor = new FontSpec3(font.getFamily().getName());
        ArgbColor newColor = color.duplicate();
        Iterator it = shape.getTextFrame().getParagraphs().iterator();
        try {
            // Only properties that are still unset (-1, null or NaN) take the given values
            while (it.hasNext()) {
                ParagraphItem paragraph = (ParagraphItem) it.next();
                if (paragraph.getParagraphFormat().getBorder().getStyle() == -1) {
                    paragraph.getParagraphFormat().getBorder().setStyle((byte) 0);
                }
                ShapeTextOwner fontEx = paragraph.getParagraphFormat().getFont();
                fontEx.getFillFormat().setFillType((byte) 1);
                ((ColorFormat) fontEx.getFillFormat().getSolidFillColor()).setColorValue(newColor.duplicate());
                if (fontEx.getLatinFont() == null) {
                    fontEx.setLatinFont(foreColor);
                }
                if (fontEx.getEastAsianFont() == null) {
                    fontEx.setEastAsianFont(foreColor);
                }
                if (DoubleHelper.isNaN(fontEx.getFontHeight())) {
                    fontEx.setFontHeight(oldFont.getSize());
                }
                if (fontEx.getFontBold() == -1) {
                    fontEx.setFontBold(oldFont.isBold10() ? (byte) 1 : (byte) 0);
                }
                if (fontEx.getFontItalic() == -1) {
                    fontEx.setFontItalic(oldFont.isItalic10() ? (byte) 1 : (byte) 0);
                }
                if (fontEx.getFontUnderline() == -1) {
                    // Underline maps to code 2 when set and 0 otherwise, while bold and italic use
                    // 1 and 0.
                    fontEx.setFontUnderline(oldFont.isUnderline() ? (byte) 2 : (byte) 0);
                }
                ParagraphFormat2 pf = paragraph.getParagraphFormat();
                if (pf.getAlignment() == -1) {
                    pf.setAlignment(textAlignment);
                }
                if (pf.getKeepWithNext() == -1) {
                    pf.setKeepWithNext(keepWithNext);
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        TextFrameFormat2 textFrmFormat = (TextFrameFormat2) shape.getTextFrameData().getFormat();
        // After the paragraphs are done, line spacing is reset to NaN and the frame's effective
        // data is passed through fillMissing with a zero vector.
        textFrmFormat.setLineSpacing(Float.NaN);
        textFrmFormat.setEffectiveData(textFrmFormat.getEffectiveData().fillMissing(Vector4d.zero.copy()).copy());
    }

    static void drawSeriesPair(ArgbColor outlineColor, ArgbColor brushColor, ChartLayout3 layout, GraphicsPath vPath, DefaultBlock block, FillFormat3 fmt, float floorAxisShadow, float freeProjectionDepth) {
        // The pen takes the outline color, the block's effective width and a paint built from the
        // block's line fill. The brush takes brushColor and fmt. Both are derived using vPath and
        // the given shadow offset.
        LineFormat2 penCopy = ShapeRenderer5.createMeasure(outlineColor.duplicate(), block, layout, (float) block.getEffectiveData().getWidth());
        penCopy.paint = ShapeRenderer5.createPaintBrush(outlineColor.duplicate(), (LineFillFormat) block.getFillFormat(), layout, floorAxisShadow, vPath);
        DrawState brush = ShapeRenderer5.createBrush(brushColor.duplicate(), fmt, layout, floorAxisShadow, vPath);
        // The box starts at the tertiary markers' left and top (bottom minus height) and uses the
        // layout's element width and height.
        RectangleF2 cubeBox = new RectangleF2(layout.getTertiaryMarkers().getLeft(), layout.getTertiaryMarkers().getBottom() - layout.getTertiaryMarkers().getHeight(), layout.getElementWidth(), layout.getElementHeight());
        // drawPath receives a deep clone that is disposed in finally, so vPath itself is never
        // passed to drawPath and stays usable by the caller.
        GraphicsPath pathCopy = (GraphicsPath) vPath.deepClone();
        try {
            layout.getRenderer3D().drawPath(cubeBox.copy(), brush, penCopy, pathCopy, 0.0f, freeProjectionDepth);
        } finally {
            if (pathCopy != null) {
                pathCopy.dispose();
            }
        }
    }
}
