/*
 * Draws the element as a rectangle whose top and bottom are elliptical bands, each as tall as the
 * value from computeRadius, joined by vertical side lines. draw works in a fixed order: save the
 * canvas state, fill, stroke, draw text, restore. The fill pass first paints one band with a
 * lightened copy of the element's brush, which drawContent builds with lighten, and then fills the
 * arc-and-line outline with the original brush. The stroke pass traces the same outline again and
 * chooses the text rectangle between the bands, which drawText receives.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GradientPaintFont;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.pdf.content.TilingBrush;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.shapes.platform.system.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Renders one ShapeElement: the position comes from the currentX and currentY given to the base
 * constructor, and the size comes from the element's bounds.
 */
class BorderPainter2 extends ElementRenderer {

    BorderPainter2(DrawingCanvas worksheet, float currentX, float currentY, ShapeElement shapeElement)
            throws Exception {
        super(worksheet, currentX, currentY, shapeElement);
    }

    /**
     * The band height is a fraction of the shorter side: the first data-link value, converted by
     * UnitConverter and divided by 100000, or 25% if there is none. Example: a 200 by 80 rectangle
     * with no data links gives 80 * 0.25 = 20, and a link that converts to 50000 gives 80 * 50000
     * / 100000 = 40.
     */
    private float computeRadius(RectangleF2 bounds) {
        float min = Math.min(bounds.getWidth(), bounds.getHeight());
        // A null link holder and an empty list both fall back to the 25% default.
        if (this.element.getDataLinks() != null && this.element.getDataLinks().els.size() > 0) {
            return min * UnitConverter.convert(this.element.getDataLinks().els.get(0)) / 100000F;
        }
        return min * .25F;
    }

    @Override
    void draw() throws Exception {
        float x = this.currentX;
        float y = this.currentY;
        float width = this.element.getBounds().getWidth();
        float height = this.element.getBounds().getHeight();
        RectangleF2 rect = new RectangleF2(x, y, width, height);

        // The state is restored only after the text is drawn, so the render hint set next stays in
        // effect for the fill, the stroke and the text.
        GraphicsState savedState = this.canvas.saveState();
        this.canvas.setRenderHint(4, true);

        // This plain rectangle path goes to the brush factory and to drawContent, which uses it
        // only to size a tiling bitmap; the visible outline is built separately below.
        PathBuilder path = new PathBuilder();
        path.addRectangle(rect);

        Brush2 fill = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), path);
        GraphicsState2 sizing = ShapeGeometry4.createStroke(this.element.getSizing());

        float radius = computeRadius(rect);
        // Holds the four side-line endpoints: the left and right edges at the vertical centre of
        // each band.
        PointF2[] points = new PointF2[4];
        // Nothing is filled when the fill transform reports none; with a non-zero radius, a zOrder
        // other than 1 to 4 also paints nothing.
        if (!this.element.getShapeTransform().isNone()) {
            if (radius == 0f) {
                this.canvas.fillRectangle(fill, rect);
            } else {
                // zOrder 2 and 3 put the lightened band at the bottom, and 1 and 4 put it at the
                // top; both build the same outline.
                switch (this.element.zOrder) {
                    case 2:
                    case 3: {
                        // Filling inner with color
                        RectangleF2 lower = new RectangleF2(x, y + height - radius, width, radius);
                        RectangleF2 upper = new RectangleF2(x, y + height - radius, width, radius);
                        points[0] = new PointF2(this.currentX, height - radius / 2f + this.currentY);
                        points[1] = new PointF2(rect.getWidth() + this.currentX,
                                height - radius / 2f + this.currentY);
                        points[2] = new PointF2(rect.getWidth() + this.currentX, radius / 2f + this.currentY);
                        points[3] = new PointF2(this.currentX, radius / 2f + this.currentY);
                        // The band is painted before the outline, so the later fill of figure
                        // covers it wherever the two overlap.
                        drawContent(fill, path, lower);
                        // Filling outer arks
                        PathBuilder figure = new PathBuilder();
                        figure.addArc(upper, 0f, -180f);
                        figure.addLine(points[0], points[3]);

                        // The same rectangle is moved to the top edge and reused for the second
                        // ellipse, so the two arcs and the side lines join into one closed path.
                        upper.setY(this.currentY);
                        figure.addArc(upper, 180f, 180f);
                        figure.addLine(points[2], points[1]);
                        figure.closeIfOpen();
                        this.canvas.fillPath(fill, figure);
                        break;
                    }
                    case 1:
                    case 4: {
                        // Filling inner with color
                        RectangleF2 lower = new RectangleF2(rect.getLocation(),
                                new TextSize(rect.getWidth(), radius));
                        RectangleF2 upper = new RectangleF2(rect.getLocation(),
                                new TextSize(rect.getWidth(), radius));
                        // With currentY 0, height 100 and radius 20, the band spans y 0 to 20,
                        // points[0] and points[1] are at 10, and points[2] and points[3] are at 20
                        // + 60 + 10 = 90.
                        points[0] = new PointF2(this.currentX, radius / 2f + this.currentY);
                        points[1] = new PointF2(rect.getWidth() + this.currentX, radius / 2f + this.currentY);
                        points[2] = new PointF2(rect.getWidth() + this.currentX,
                                radius + (rect.getHeight() - (2 * radius)) + radius / 2f + this.currentY);
                        points[3] = new PointF2(this.currentX,
                                radius + (rect.getHeight() - (2 * radius)) + radius / 2f + this.currentY);
                        drawContent(fill, path, lower);
                        // Filling outer arks
                        PathBuilder figure = new PathBuilder();
                        figure.addArc(upper, 0f, 180f);
                        figure.addLine(points[0], points[3]);

                        // lower
                        upper.setY(radius + (rect.getHeight() - 2 * radius + this.currentY));
                        figure.addArc(upper, 180f, -180f);
                        figure.addLine(points[2], points[1]);
                        figure.closeIfOpen();
                        this.canvas.fillPath(fill, figure);
                        break;
                    }
                }
            }
        }
        // This stays empty unless the stroke pass reaches a band case, so a stroke of none, a zero
        // radius or another zOrder sends an empty rectangle to drawText.
        RectangleF2 textBounds = new RectangleF2();
        if (!this.element.getSizing().isNone()) {
            if (radius == 0f) {
                // The int casts truncate, so a fractional position or size is drawn rounded toward
                // zero.
                this.canvas.drawRectangle(sizing, (int) x, (int) y, (int) width, (int) height);
            } else {
                switch (this.element.zOrder) {
                    case 2:
                    case 3: {
                        RectangleF2 lower = new RectangleF2(x, y + height - radius, width, radius);
                        RectangleF2 upper = new RectangleF2(x, y + height - radius, width, radius);
                        points[0] = new PointF2(this.currentX, height - radius / 2f + this.currentY);
                        points[1] = new PointF2(rect.getWidth() + this.currentX,
                                height - radius / 2f + this.currentY);
                        points[2] = new PointF2(rect.getWidth() + this.currentX, radius / 2f + this.currentY);
                        points[3] = new PointF2(this.currentX, radius / 2f + this.currentY);
                        // The full band rectangle is stroked, not just the two arcs and the side
                        // lines.
                        canvas.strokeRect(sizing, lower);
                        canvas.strokeArc(sizing, upper, 0f, -180f);
                        canvas.strokeLine(sizing, points[0], points[3]);
                        upper.setY(this.currentY);
                        canvas.strokeArc(sizing, upper, 180f, 180f);
                        canvas.strokeLine(sizing, points[2], points[1]);

                        // The text area runs from the top band's centre for height minus radius: y
                        // 10 to 90 for height 100 and radius 20.
                        textBounds = new RectangleF2(points[0].getX(), points[2].getY(), rect.getWidth(),
                                rect.getHeight() - 1f * radius);
                        break;
                    }
                    case 1:
                    case 4: {
                        RectangleF2 lower = new RectangleF2(rect.getLocation(),
                                new TextSize(rect.getWidth(), radius));
                        RectangleF2 upper = new RectangleF2(rect.getLocation(),
                                new TextSize(rect.getWidth(), radius));
                        points[0] = new PointF2(this.currentX, radius / 2f + this.currentY);
                        points[1] = new PointF2(rect.getWidth() + this.currentX, radius / 2f + this.currentY);
                        points[2] = new PointF2(rect.getWidth() + this.currentX,
                                radius + (rect.getHeight() - (2 * radius)) + radius / 2f + this.currentY);
                        points[3] = new PointF2(this.currentX,
                                radius + (rect.getHeight() - (2 * radius)) + radius / 2f + this.currentY);
                        canvas.strokeRect(sizing, lower);
                        canvas.strokeArc(sizing, upper, 0f, 180f);
                        canvas.strokeLine(sizing, points[0], points[3]);
                        upper.setY(radius + (rect.getHeight() - 2 * radius + this.currentY));
                        canvas.strokeArc(sizing, upper, 180f, -180f);
                        canvas.strokeLine(sizing, points[2], points[1]);

                        // The text area starts at the top band's lower edge, points[0].y + radius
                        // / 2 = currentY + radius, and runs for height minus radius: y 20 to 100
                        // for height 100 and radius 20.
                        textBounds = new RectangleF2(points[0].getX(), points[0].getY() + radius / 2f,
                                rect.getWidth(), rect.getHeight() - 1f * radius);
                        break;
                    }
                }
            }
        }

        // Text is drawn while the render hint is still set, before the saved state comes back.
        super.drawText(textBounds);
        this.canvas.restoreState(savedState);
    }

    /**
     * Fills rect with a lighter form of brush, chosen by type check: solid, linear gradient,
     * tiling and GradientPaintFont brushes get a new brush with lightened colours, and any other
     * brush is used as it is. The temporary brush and bitmap made here are released right after
     * the single fill.
     */
    private void drawContent(Brush2 brush, PathBuilder clipPath, RectangleF2 rect) {

        Bitmap2 bitmap = null;
        Brush2 tempBrush = null;
        if (brush instanceof SolidBrush2) {
            SolidBrush2 bh = (SolidBrush2) ((SolidBrush2) brush).copy();
            bh.setColor(lighten(((SolidBrush2) brush).getColor()));
            tempBrush = bh;
        } else if (brush instanceof LinearGradientBrush2) {
            LinearGradientBrush2 br = (LinearGradientBrush2) brush;
            br = (LinearGradientBrush2) br.copy();
            // The new stop set is sized to the original stop count and keeps the original
            // positions, so only the colours change.
            GradientStops blend = new GradientStops(
                    ((LinearGradientBrush2) brush).getColorBlend().getStopColors().length);
            ArgbColor[] colors = new ArgbColor[((LinearGradientBrush2) brush).getColors().length];
            blend.setPositions(((LinearGradientBrush2) brush).getColorBlend().getPositions());
            ((LinearGradientBrush2) brush).getColorBlend().getStopColors();
            for (int i = 0; i < ((LinearGradientBrush2) brush).getColorBlend().getStopColors().length; i++) {
                blend.getStopColors()[i] = (lighten(
                        ((LinearGradientBrush2) brush).getColorBlend().getStopColors()[i]));
            }

            for (int i = 0; i < ((LinearGradientBrush2) brush).getColors().length; i++) {
                colors[i] = (lighten(((LinearGradientBrush2) brush).getColors()[i]));
            }

            br.setColorBlend(blend);
            br.setColors(colors);
            tempBrush = br;
        } else if (brush instanceof TilingBrush) {
            // The bitmap is sized to the path's bounds, rounded by adding 0.5 before truncating: a
            // width of 99.6 becomes 100.
            RectangleF2 phase = BitmapDecoder.fromPath(clipPath);
            bitmap = new Bitmap2(
                    ((TilingBrush) brush).getSurface(),
                    (int) (phase.getWidth() + 0.5),
                    (int) (phase.getHeight() + 0.5));

            // Every pixel is lightened in place, so the cost grows with the area of the bounds.
            for (int i = 0; i < (int) (phase.getWidth() + 0.5); i++) {
                for (int j = 0; j < (int) (phase.getHeight() + 0.5); j++) {
                    ArgbColor color = lighten(bitmap.getPixel(i, j));
                    bitmap.setPixel(i, j, color);
                }
            }
            tempBrush = new TilingBrush(bitmap, phase);
        } else if (brush instanceof GradientPaintFont) {
            brush = (GradientPaintFont) brush.copy();
            tempBrush = new GradientPaintFont(((GradientPaintFont) brush).getGradientMode(),
                    lighten(((GradientPaintFont) brush).getStartColor()),
                    lighten(((GradientPaintFont) brush).getEndColor()));
        }
        // When no branch matched, tempBrush is null and the band is filled with the original
        // brush.
        this.canvas.fillRect(tempBrush == null ? brush : tempBrush, rect);

        if (tempBrush != null) {
            tempBrush.release();
        }

        if (bitmap != null) {
            bitmap.dispose();
        }

    }

    // Moves each colour channel 40% of the way toward white, keeping alpha.
    private ArgbColor lighten(ArgbColor color) {
        // Masking with 0xff keeps each channel in 0 to 255 even when the getter returns a signed
        // byte.
        int r = color.getR() & 0xff;
        int g = color.getG() & 0xff;
        int b = color.getB() & 0xff;

        int a = color.getA() & 0xff;
        // The compound assignment truncates the double sum: r = 100 gives (int)(100 + 155 * 0.4 +
        // 0.5) = 162, and r = 255 gives (int)255.5 = 255, so no channel goes above 255.
        r += ((255 - r) * .4 + .5);
        g += ((255 - g) * .4 + .5);
        b += ((255 - b) * .4 + .5);

        return ArgbColor.fromRgba(a, r, g, b);
    }

}
