/*
 * Routes drawing calls for borders, text labels, shapes and connectors to four painters that all
 * draw on one ClippedCanvas built from the chart, the slide width and the clip flag. Each paint
 * method hands its painter rect.copy() in place of the caller's rectangle. clearState ends the
 * canvas clip, and setSelected sets the same selection flag on all four painters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;

class PresentationPainter {
    /**
     * Shared by every painter, so clearState ends its clip for all of them at once.
     */
    private ClippedCanvas context;
    private BorderPainter borderPainter;
    private DataLabelRenderer textPainter;
    private ShapeEffectRenderer shapePainter;
    private ShapeRenderer9 connectorPainter;

    public PresentationPainter(ChartLayout3 chart, float slideWidth, boolean clipShapeContent) {
        context = new ClippedCanvas(chart, slideWidth, clipShapeContent);
        borderPainter = new BorderPainter(context);
        textPainter = new DataLabelRenderer(context);
        shapePainter = new ShapeEffectRenderer(context);
        connectorPainter = new ShapeRenderer9(context);
    }

    public final boolean hasBorder(RectangleF2 shapeRec, AutoShape drawShapeOptions, float lineWidth) {
        return borderPainter.hasBorder(shapeRec.copy(), drawShapeOptions, lineWidth);
    }

    public final void paintText(RectangleF2 rect, DrawState shType, LineFormat2 lineFormat, GraphicsPath labelPath, float x, float y) {
        textPainter.drawDataLabels(rect.copy(), shType, lineFormat, labelPath, x, y);
    }

    public final void paintShape(RectangleF2 rect, DrawState drawState, LineFormat2 lineFormat, GraphicsPath path, float x, float y, Point2F scale) {
        shapePainter.render(rect.copy(), drawState, lineFormat, path, x, y, scale);
    }

    /**
     * Unlike the rectangle, the path points are passed on as given.
     */
    public final void paintConnector(Binding pathPoints, RectangleF2 blindRec, DrawState lineEnds) {
        connectorPainter.render(pathPoints, blindRec.copy(), lineEnds);
    }

    public final void clearState() {
        context.endClip();
    }

    public final void setSelected(boolean value) {
        borderPainter.setSelected(value);
        textPainter.setSelected(value);
        shapePainter.setSelected(value);
        connectorPainter.setSelected(value);
    }
}
