package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.engine.office.shapes.rendering.pens.StrokePen;

/**
 * Frame with vertical lines at 1/8 and 7/8 of its width; text is laid out between them.
 */
class ColumnsFrame extends FrameElement {
    /**
     * Initializes a new instance of the ColumnsFrame class.
     *
     * @param sg     The graphics object.
     * @param x      Horizontal position.
     * @param y      Vertical position.
     * @param textItem The text item.
     */
    ColumnsFrame(DrawingCanvas sg, float x, float y, Style textItem) {
        super(sg, x, y, textItem);

    }

    @Override
    void draw() throws Exception {
        // The lines sit at x + w/8 and x + 7w/8. For example, w = 80 puts them at x + 10 and x +
        // 70.
        float _x = this.startX;
        float _y = this.startY;
        float _w = textItem.getBounds().getWidth();
        float _h = textItem.getBounds().getHeight();

        RectangleF2 r = new RectangleF2(_x, _y, _w, _h);

        // The state is saved before the render hint changes, so restoreState undoes the hint.
        GraphicsState2 state = canvas.saveState();

        canvas.setRenderHint(4, true);

        PathBuilder path = new PathBuilder();
        path.addRectangle(r);

        Brush2 brush = TextRenderer.createBrush(textItem.getFill(), path);
        StrokePen pen = TextRenderer.createState(textItem.getBorder());

        // The fill is drawn before the border and lines, so they stay on top.
        if (!textItem.getFill().isEmpty())
            canvas.fillPath(brush, r);

        if (!textItem.getBorder().isEmpty()) {
            canvas.drawBorder(pen, _x, _y, _w, _h);
            canvas.drawLine(pen, _x + _w / 8f, _y, _x + _w / 8f, _y + _h);
            canvas.drawLine(pen, _x + 7 * _w / 8f, _y, _x + 7 * _w / 8f, _y + _h);
        }

        // Text is drawn before the state is restored, so it still uses the hint.
        super.drawText();

        canvas.restoreState(state);
    }

    @Override
    void layoutText(RectangleF2 bounds) throws Exception {
        super.layoutText(insetBounds(bounds));
    }

    /**
     * The inset matches the drawn lines. For example, width 80 gives a text area starting at x +
     * 10 that is 60 wide.
     */
    private RectangleF2 insetBounds(RectangleF2 bounds) {
        float x = bounds.getX() + bounds.getWidth() / 8f;
        float y = bounds.getY();
        return new RectangleF2(x, y, 3 * bounds.getWidth() / 4f, bounds.getHeight());
    }
}
