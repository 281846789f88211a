/*
 * Draws a frame element as a filled rectangle holding an ellipse crossed by two diagonal lines,
 * then its text. The canvas state is saved first and restored at the end, so flag 4 stays local to
 * this shape; text layout runs on bounds passed through Bounds2.adjust.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.cells.core.shapes.system.base.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CrossedCircleShape extends FrameElement {
    CrossedCircleShape(DrawingCanvas context, float x, float y, ShapeStyle8 style) {
	super(context, x, y, style);
    }

    @Override
    void draw() throws Exception {
        GraphicsState savedState = canvas.save();
        canvas.setFlag(4, true);

        float startX = this.startX;
        float startY = this.startY;
        float width = textItem.getSize().getWidth();
        float height = textItem.getSize().getHeight();
        
        // The box is the element's start point plus the text item's size; the fill, the ellipse
        // and the cross all use it.
        RectangleF2 r = new RectangleF2(startX, startY, width, height);

        GraphicsState2 state = TextRenderer.createPen(textItem.getLine());
        PathBuilder path = new PathBuilder();
        path.addRectangle(r);

        // The brush is built from the fill and the rectangle path, and is used only when the fill
        // is not none.
        Brush2 brush = TextRenderer.createBrush(textItem.getFill(), path);

        if (!textItem.getFill().isNone())
            canvas.fillRectangle(brush, r);

        // Ellipse and cross are skipped entirely when the line style is none.
        if (!textItem.getLine().isNone()) {
            canvas.drawEllipse(state, startX, startY, width, height);

            // the two diagonals of the circle, drawn as a cross
            canvas.drawLine(
        	    state,
		startX + (width / 2) + (float)(width / 2 * Math.cos(AngleUtils.toRadians(45.0))),
			    startY + (height / 2) - (float)(height / 2* Math.sin(AngleUtils.toRadians(45.0))),
		     startX + (width / 2) + (float) (width / 2 * Math.cos(AngleUtils.toRadians(225.0))),
			    startY + (height / 2) - (float) (height / 2 * Math.sin(AngleUtils.toRadians(225.0))));

            // Each point is the centre plus the half-size times cos or sin, with y subtracted so
            // angles run upward; for a 100 by 100 box at (0,0) the 45 degree point is about (85.4,
            // 14.6).
            canvas.drawLine(
        	    state,
		startX + (width / 2) + (float) (width / 2 * Math.cos(AngleUtils.toRadians(135.0))),
			    startY + (height / 2) - (float) (height / 2 * Math.sin(AngleUtils.toRadians(135.0))),
		     startX + (width / 2) + (float) (width / 2 * Math.cos(AngleUtils.toRadians(315.0))),
			    startY + (height / 2) - (float) (height / 2 * Math.sin(AngleUtils.toRadians(315.0))));
        }

        // Text is drawn after the outline so it sits on top, and before restore so it still uses
        // this shape's state.
        super.drawText();
        canvas.restore(savedState);
    }
    
    @Override
    void layoutText(RectangleF2 bounds) throws Exception {
        super.layoutText(Bounds2.adjust(bounds));
    }
}
