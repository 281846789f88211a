/*
 * Draws a shape's legend box, if the element has one, inside a saved and restored canvas state.
 * computeBounds runs first because it frames and fills the box and sets bounds, which every later
 * step reads. A running y value then moves down the box. It passes the title and its rule, then
 * the total text and the footer on one line, then a row of coloured item bars with their label and
 * caption, and last two outlined squares holding triangles with a small frame between them.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.common.StringHelper;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class LegendRenderer extends ShapeBase {
    /**
     * Horizontal inset from the box's left and right edges.
     */
    private float padding = 6;
    /**
     * Vertical gap after each text line and rule; it is also the top inset.
     */
    private float spacing = 5;
    /**
     * Set by computeBounds on each draw; null until the first draw that finds a legend.
     */
    private RectangleF2 bounds;

    LegendRenderer(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception {
        super(canvas, x, y, shape);
    }

    GraphicsState2 createBrush(ArgbColor color, float size) {
        GraphicsState2 brush = new GraphicsState2(color, size);
        // Every stroke made through this brush also turns on canvas flag 4.
        canvas.setFlag(4, true);
        return brush;
    }

    @Override
    void draw() throws Exception {
        TextStyle4 legend = element.element.getLegend();

        if (legend == null)
            return;

        GraphicsState state = canvas.saveState();
        canvas.setFlag(4, true);

        computeBounds(legend);

        float x = bounds.getX() + padding;
        float y = bounds.getY() + spacing;

        y = drawTotal(legend, x, y);

        // The total text and the footer both use the y below the title rule, so they share one
        // line: the total is right-aligned and the footer starts at the left.
        drawSide(legend, y);

        float footerEnd = drawFooter(legend, x, y);

        float yEnd = drawItems(legend, x, footerEnd);

        drawHeader(legend, x, yEnd);

        canvas.restoreState(state);
    }

    private void drawHeader(TextStyle4 legend, float x, float y) {
        RectangleF2 rect1 = new RectangleF2(x, y, legend.markerSize, legend.markerSize);
        RectangleF2 rect2 = new RectangleF2(bounds.getRight() - padding - legend.markerSize, y, legend.markerSize, legend.markerSize);

        PathBuilder path = new PathBuilder();
        path.addRectangle(rect1);
        path.addRectangle(rect2);

        GraphicsState2 brush = createBrush(ArgbColor.gray(), 1.0f);

        canvas.drawPath(brush, path);

        // Triangles are 8 high and 5 wide, centred on the square's middle, with tips pointing
        // outward; e.g. markerSize 10 at y 100 puts the left tip at (x + sidePadding, 105) and its
        // base from y 101 to 109.
        PointF2 px1 = new PointF2(x + legend.sidePadding, y + legend.markerSize / 2);
        PointF2 px2 = new PointF2(x + legend.sidePadding + 5, y - 4 + legend.markerSize / 2);
        PointF2 px3 = new PointF2(x + legend.sidePadding + 5, y + 4 + legend.markerSize / 2);

        PointF2 p1 = new PointF2(bounds.getRight() - padding - legend.sidePadding, y + legend.markerSize / 2);
        PointF2 p2 = new PointF2(bounds.getRight() - padding - legend.sidePadding - 5, y - 4 + legend.markerSize / 2);
        PointF2 p3 = new PointF2(bounds.getRight() - padding - legend.sidePadding - 5, y + 4 + legend.markerSize / 2);

        path = new PathBuilder();

        path.addPolygon(new PointF2[]{px1, px2, px3});
        path.addPolygon(new PointF2[]{p1, p2, p3});

        canvas.fillPath(new SolidBrush2(ArgbColor.darkGray()), path);

        rect1 = new RectangleF2(x + legend.markerSize + 2, y, legend.markerWidth, legend.markerHeight);
        path = new PathBuilder();

        path.addRectangle(rect1);

        canvas.drawPath(brush, path);
    }

    /**
     * Items sit side by side from x, each starting at the same y, and the result is the lowest bar
     * bottom plus twice the spacing; e.g. y 50 with bars ending at 120 and 110 and spacing 5
     * returns 130.
     */
    private float drawItems(TextStyle4 legend, float x, float y) {
        int count = legend.lines.size();

        // Carried from item to item, so a blank label reserves the height of the last label
        // measured, or 20 before any is measured.
        float itemHeight = 20;

        float yEnd = y;

        for (int i = 0; i < count; i++) {
            ImageSettingsHolder line = (ImageSettingsHolder) legend.lines.get(i);

            float tx = x + offsetOf(legend, i);
            float ty = y;

            // One-element arrays let measureItem hand back both the new height and the moved y.
            float[] temp = new float[]{itemHeight};
            float[] tempY = new float[]{ty};

            measureItem(temp, line, tx, tempY);

            itemHeight = temp[0];
            ty = tempY[0];

            // The bar is line.height minus legend.trim wide and line.width tall, placed below the
            // item's text.
            RectangleF2 rect = new RectangleF2(tx, ty, line.height - legend.trim, line.width);
            PathBuilder path = new PathBuilder();

            path.addRectangle(rect);

            if (line.accentBrush.isGradient()) {
                ArgbColor color1 = line.accentBrush.startColor.resolve(element.getContext());
                ArgbColor color2 = line.accentBrush.endColor.resolve(element.getContext());
                LinearGradientBrush2 brush = new LinearGradientBrush2(rect, color1, color2, 0x01);


                GradientStops stops = new GradientStops();
                stops.setColors(new ArgbColor[]{color1, color2});
                stops.setPositions(new float[]{0, 1});


                brush.setColorBlend(stops);

                canvas.fillPath(brush, path);
            } else
                canvas.fillPath(new SolidBrush2(line.accentBrush.getColor()), path);

            float y2 = ty + line.width;

            // The comparison is against yEnd, so yEnd ends as the lowest bottom of all items.
            // With no items it stays at y.
            if (y2 > yEnd)
                yEnd = y2;

        }

        return yEnd + spacing * 2;
    }

    /**
     * Draws the label, if it is not blank, and then the caption at tx, moving cy past each by its
     * height plus spacing; e.g. itemHeight 20, spacing 5, a blank label and a caption 12 high move
     * cy from 50 to 75 to 92.
     */
    private void measureItem(float[] itemHeight, ImageSettingsHolder line, float tx, float[] cy) {
        if (StringHelper.isBlank(line.label)) {
            cy[0] += itemHeight[0] + spacing;
        } else {
            FontInfo3 info3 = line.primaryBrush.getFontInfo();
            Font2 font2 = new Font2(info3.getName(), (float) info3.getSize(), info3.getStyle());
            TextSize size = canvas.measureString(line.label, font2, Integer.MAX_VALUE, TextStyle.defaultStyle());
            canvas.drawString(line.label, font2, new SolidBrush2(info3.getColor()), tx, cy[0]);
            cy[0] += size.getHeight() + spacing;
            itemHeight[0] = size.getHeight();
        }

        FontInfo3 info2 = line.secondaryBrush.getFontInfo();
        Font2 font = new Font2(info2.getName(), (float) info2.getSize(), info2.getStyle());
        TextSize size = canvas.measureString(line.caption, font, Integer.MAX_VALUE, TextStyle.defaultStyle());
        // Unlike the label, which is drawn at a point, the caption is fitted into a box that
        // reaches the right inset.
        canvas.drawString(line.caption, font, new SolidBrush2(info2.getColor()), new RectangleF2(tx, cy[0], bounds.getRight() - padding - tx, size.getHeight()));
        cy[0] += size.getHeight() + spacing;
    }

    // items sit side by side, so an item starts after the summed extents of those before it
    private float offsetOf(TextStyle4 legend, int i) {
        float offset = 0;
        for (int k = 0; k < i; k++) {
            // E.g. heights 30 and 40 give index 2 an offset of 70; index 0 always gets 0.
            offset += (float) ((ImageSettingsHolder) legend.lines.get(k)).height;
        }
        return offset;
    }

    private float drawFooter(TextStyle4 legend, float x, float y) {
        FontInfo3 info = legend.footerFont.getFontInfo();
        Font2 font = new Font2(info.getName(), (float) info.getSize(), info.getStyle());
        TextSize s = canvas.measureString(legend.footerText, font, Integer.MAX_VALUE, TextStyle.defaultStyle());

        canvas.drawString(legend.footerText, font, new SolidBrush2(info.getColor()), x, y);
        // The items start below the footer text plus twice the spacing.
        return y + (s.getHeight() + spacing * 2);
    }

    private void drawSide(TextStyle4 legend, float y) {
        FontInfo3 info = legend.totalFont.getFontInfo();
        Font2 font = new Font2(info.getName(), (float) info.getSize(), info.getStyle());
        TextSize s = canvas.measureString(legend.totalText, font, Integer.MAX_VALUE, TextStyle.defaultStyle());

        // Right-aligned: a right edge of 300, padding 6 and a text width of 50 start the text at
        // 244.
        canvas.drawString(legend.totalText, font, new SolidBrush2(info.getColor()), bounds.getRight() - padding - s.getWidth(), y);
    }

    private float drawTotal(TextStyle4 legend, float x, float y) {
        FontInfo3 info = legend.titleFont.getFontInfo();
        Font2 font = new Font2(info.getName(), (float) info.getSize(), info.getStyle());
        TextSize s = canvas.measureString(legend.titleText, font, Integer.MAX_VALUE, TextStyle.defaultStyle());

        canvas.drawString(legend.titleText, font, new SolidBrush2(info.getColor()), x, y);
        y += s.getHeight() + spacing;

        // The rule uses colour 1 of the legend's scheme and the element's line width, and it runs
        // to the right inset.
        ArgbColor c = legend.font.getColorScheme().getColorAt(1).getColor();
        GraphicsState2 p = createBrush(c, element.getSizing().getLineWidth());

        canvas.drawLine(p, x, y, bounds.getRight() - padding, y);
        y += spacing;

        return y;
    }

    private void computeBounds(TextStyle4 legend) throws Exception {
        // The origin comes from the element's layout bounds and the size comes from the legend.
        bounds = new RectangleF2(element.getLayoutBounds().getX(), element.getLayoutBounds().getY(), legend.width, legend.height);

        PathBuilder path = new PathBuilder();
        path.addRectangle(bounds);

        GraphicsState2 brush = createBrush(legend.font.getColorScheme().getColorAt(1).getColor(), 2.0f);

        canvas.drawPath(brush, path);
        // The outline is stroked first, and then the fill in the legend font's colour is drawn
        // over the same path.
        canvas.fillPath(new SolidBrush2(legend.font.getColor()), path);
    }
}
