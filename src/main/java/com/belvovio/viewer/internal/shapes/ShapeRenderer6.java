/*
 * Renders a shape element whose geometry builds its own path: drawFill strokes the outline,
 * drawBox fills it with a brush or a pattern, and text bodies are drawn by fitting the element's
 * text to its bounds. buildGeometry turns a mode of 0, 1 or 2 into the two flags the geometry's
 * buildPath takes. Each drawing step brackets its canvas changes in saveState and restoreState,
 * and stores the path it built on the element with setPath.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing.FontFace;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.system.Casts;

class ShapeRenderer6 extends ElementRenderer {
	ShapeRenderer6(DrawingCanvas canvas, float x, float y, ShapeElement shape) throws Exception {
        super(canvas, x, y, shape);
    }

    @Override
    void drawFill(DrawingCanvas canvas, float x, float y, float width, float height) {
        RectangleF2 rect = new RectangleF2(x, y, width, height);

        // A geometry that is a PathDataParser with no data is skipped entirely; any other geometry
        // is drawn.
        if (!(super.element.geometry instanceof PathDataParser) || !((PathDataParser) super.element.geometry).isEmpty()) {
            PathBuilder path = this.buildGeometry(rect, 1);
            super.element.setPath(path);
            GraphicsState savedState = canvas.saveState();
            canvas.setOption(4, true);
            GraphicsState2 pen = ShapeGeometry4.createStroke(super.element.getSizing());
            canvas.setOption(4, true);
            canvas.strokePath(pen, path);
            canvas.restoreState(savedState);
        }

    }

    @Override
    void drawBox(DrawingCanvas canvas, float x, float y, float width, float height) throws Exception {
        if (!(super.element.geometry instanceof PathDataParser) || !((PathDataParser) super.element.geometry).isEmpty()) {
            RectangleF2 rect = new RectangleF2(x, y, width, height);
            // drawing stays true only while the fill is in progress, and is reset both on the
            // early return and on the normal path.
            super.drawing = true;
            PathBuilder path = this.buildGeometry(rect, 2);
            if (path == null) {
                super.drawing = false;
                return;
            }

            GraphicsState savedState = canvas.saveState();
            canvas.setOption(4, true);
            // The fill alpha is read before adjustSpacing and written back after the fill, but
            // only when both transformed and the adjustment result are true.
            float savedAlpha = super.element.getShapeTransform().getFillSettings().getAlphaSettings().getAlpha();
            boolean spacingAdjusted = this.adjustSpacing(super.element);
            super.element.setPath(path);
            // Without a fill source the path is filled with a brush built from the shape
            // transform; otherwise drawPattern paints the box.
            if (super.element.element.getProperties().getFillSource() == null) {
                canvas.fillPath(ShapeGeometry4.createFillFor(super.element.getShapeTransform(), path), path);
            } else {
                this.drawPattern(canvas, x, y, width, height);
            }

            if (this.transformed && spacingAdjusted) {
                super.element.getShapeTransform().getFillSettings().getAlphaSettings().setAlpha(savedAlpha);
            }

            canvas.restoreState(savedState);
            super.drawing = false;

        }

    }

    @Override
    PathBuilder createPath(RectangleF2 rect) {
        return this.buildGeometry(rect, 0);
    }

    PathBuilder buildGeometry(RectangleF2 rect, int param) {
		// Mode 1 sets only the first flag, mode 2 only the second, and 0 or any other value sets
		// neither.
		return super.element.geometry.buildPath(rect, param == 1, param == 2);
    }

    @Override
    void drawContent() throws Exception {
    	if (super.element.element.hasTextBody()) {
            this.shouldFitText();
        } else {
            super.drawContent();
        }

    }

    /**
     * Measures the text with a TextPainter and, when layoutText reports success, scales the canvas
     * so the measured text spans the element bounds exactly. It then optionally rotates and
     * transforms the canvas, draws an offset copy when fill info is enabled, and finally draws the
     * text with the shape's fill brush.
     */
    private void shouldFitText() throws Exception {
        int length = super.element.getExtraInfo().getCount();
        FontFace fontFace = new FontFace(super.element.getExtraInfo().getFontName());
        int start = 0;
        PathDataParser parser = Casts.cast(super.element.geometry, PathDataParser.class);
        TextPainter layout = new TextPainter();
        layout.setSolidStyle(super.element.getShapeTransform().getColor(), super.element.getSizing().getColor(), (int) super.element.getSizing().getWidth());
        TextStyle style = new TextStyle(TextStyle.defaultFlags());
        // Style flags are adjusted bit by bit: alignment 2 on both axes clears bits 0x2000 and
        // 0x4, alignment 0 on both for an editable element clears 0x4000, a non-printable element
        // sets 0x1000, and an animated element clears 0x2000.
        if (super.element.element.getHorizontalAlign() == 2 && super.element.element.getVerticalAlign() == 2) {
            style.setFlags(style.getFlags() & -8193 & -5);
        } else if (super.element.element.getHorizontalAlign() == 0 && super.element.element.getVerticalAlign() == 0 && super.element.isEditable()) {
            style.setFlags(style.getFlags() & -16385);
        }

        if (!super.element.printable) {
            style.setFlags(style.getFlags() | 4096);
        }

        // Margins are zeroed only for animated elements whose text is longer than one character.
        if (super.element.isAnimated() && super.element.getTextName().length() > 1) {
            style.setStartMargin(0);
            style.setEndMargin(0);
        }

        if (super.element.isAnimated()) {
            style.setFlags(style.getFlags() & -8193);
        }

        float textWidth = 0.0F;
        float textHeight = 0.0F;
        // Single-element arrays act as out parameters that receive the measured width and height.
        float[] widthOut = new float[]{0.0F};
        float[] heightOut = new float[]{0.0F};
        boolean fitted = layout.layoutText(canvas, fontFace, start, length, super.element.getTextName(), new Point2(0, 0), style, widthOut, heightOut);
        textWidth = widthOut[0];
        textHeight = heightOut[0];
        if (fitted) {
            GraphicsState fitState = this.canvas.saveState();
            // The scale maps the measured text size onto the bounds: bounds of 200 by 50 with text
            // of 100 by 25 give 2 and 2.
            float scaleX = super.element.getBounds().getWidth() / textWidth;
            float scaleY = super.element.getBounds().getHeight() / textHeight;
            this.canvas.scale(scaleX, scaleY, 1);
            if (parser != null && parser.transform != null) {
                // The angle is converted from degrees to radians, so 90 becomes about 1.571.
                float angle = (float) (parser.angle * 3.141592653589793D / 180.0D);
                this.canvas.rotate(angle, 1);
                this.canvas.transform(parser.transform, 1);
            }

            if (super.element.getFillInfo().isEnabled()) {
                GraphicsState savedState = this.canvas.saveState();
                FillInfo fillInfo = super.element.getFillInfo();
                this.canvas.translate((float) fillInfo.getOffsetX(), (float) fillInfo.getOffsetY(), 1);
                // Opacity in 0..1 is scaled to an 8-bit alpha and truncated, so 0.5 gives 127. The
                // copy is drawn under its own saved state so its translation does not shift the
                // main text.
                layout.setBrushStyle(new SolidBrush2(ArgbColor.fromRgba((int) (255.0D * fillInfo.getOpacity()), fillInfo.copy().getR() & 255, fillInfo.copy().getG() & 255, fillInfo.copy().getB() & 255)), fillInfo.copy(), (int) super.element.getSizing().getWidth());
                layout.drawText(this.canvas, fontFace, start, length, super.element.getTextName(), new Point2(0, 0), style);
                this.canvas.restoreState(savedState);
            }

            PathBuilder path = new PathBuilder();
            path.addRectangle(super.element.getBounds());
            // The main text is drawn last, on top of any offset copy, with a fill brush built over
            // the bounds rectangle; restoring fitState then undoes the scale and rotation.
            layout.setBrushStyle(ShapeGeometry4.createFillFor(super.element.getShapeTransform(), path), super.element.getSizing().getColor(), (int) super.element.getSizing().getWidth());
            layout.drawText(this.canvas, fontFace, start, length, super.element.getTextName(), new Point2(0, 0), style);
            this.canvas.restoreState(fitState);
        }

    }
}
