/*
 * Draws a preset shape whose geometry is given in a 21600-by-21600 unit box and scaled to the
 * item's bounds. drawShape reads up to four adjust values from the item's properties and combines
 * them with the static path, arc and guide tables. It then draws the outline, fill and text
 * between a saved and a restored canvas state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.system.ValueConverter;

class ShapeDrawing extends FrameElement {
    /**
     * The first five points trace the box's corners and return to the origin.
     */
    static final com.belvovio.viewer.internal.color.Point2[] pathPoints = {new com.belvovio.viewer.internal.color.Point2(0, 0), new com.belvovio.viewer.internal.color.Point2(21600, 0), new com.belvovio.viewer.internal.color.Point2(21600, 21600), new com.belvovio.viewer.internal.color.Point2(0, 21600), new com.belvovio.viewer.internal.color.Point2(0, 0), new com.belvovio.viewer.internal.color.Point2(Integer.MIN_VALUE, -2147483647), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483645)};
    static final int[] pathTypes = {4, 24576, 32784, 1, 43520, 32768};
    /**
     * These are the midpoints of the box's four edges.
     */
    static final com.belvovio.viewer.internal.color.Point2[] arcPoints = {new com.belvovio.viewer.internal.color.Point2(10800, 0), new com.belvovio.viewer.internal.color.Point2(0, 10800), new com.belvovio.viewer.internal.color.Point2(10800, 21600), new com.belvovio.viewer.internal.color.Point2(21600, 10800), new com.belvovio.viewer.internal.color.Point2(Integer.MIN_VALUE, -2147483647)};
    /**
     * Eight entries, one for each property id from 327 through 334.
     */
    static final ConnectorSite[] shapeProperties = {new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0), new ConnectorSite(8192, 334, 0, 0)};
    /**
     * Kept between calls and replaced only when the item has properties, so an item without
     * properties reuses the last values.
     */
    private int[] adjustValues = {-1800, 24300, -1800, 4050};
    static final PointPair[] guideRects = {new PointPair(0, 0, 21600, 21600)};

    ShapeDrawing(DrawingCanvas canvas, float offsetX, float offsetY, ShapeStyle8 style) {
        super(canvas, offsetX, offsetY, style);
    }

    @Override // com.belvovio.viewer.internal.shapes.FrameElement
    void drawShape() throws Exception {
        // The bounds are truncated to whole numbers before the rectangle and the geometry are
        // built.
        int left = (int) this.textItem.getLeft();
        int top = (int) this.textItem.getTop();
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        com.belvovio.viewer.internal.color.RectangleF2 rct = new com.belvovio.viewer.internal.color.RectangleF2(left, top, width, height);
        // The state saved here is restored after the text is drawn, so option 4 and the other
        // changes apply only to this shape.
        com.belvovio.viewer.internal.drawing2.GraphicsState gsTemp = this.canvas.saveState();
        this.canvas.setOption(4, true);
        Iterable properties = this.textItem.shapeData.properties;
        int adj0 = -1800;
        int adj1 = 24300;
        int adj2 = -1800;
        int adj3 = 4050;
        // Properties 327..330 override the default adjust values.
        if (this.textItem.shapeData.properties.size() > 0) {
            for (LayoutItem si : (Iterable<LayoutItem>) properties) {
                if (si.getId() == 327) {
                    adj0 = ValueConverter.toInt(si.getValue());
                }
                if (si.getId() == 328) {
                    adj1 = ValueConverter.toInt(si.getValue());
                }
                if (si.getId() == 329) {
                    adj2 = ValueConverter.toInt(si.getValue());
                }
                if (si.getId() == 330) {
                    adj3 = ValueConverter.toInt(si.getValue());
                }
            }
            this.adjustValues = new int[]{adj0, adj1, adj2, adj3};
        }
        ShapeGeometry7 sgd = new ShapeGeometry7(pathPoints, pathTypes, shapeProperties, this.adjustValues, guideRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, arcPoints);
        // An automatic fill is given a white foreground before its color is read for the geometry.
        if (this.textItem.getFillStyle().isAutomatic()) {
            this.textItem.getFillStyle().setForeColor(ArgbColor.white());
        }
        ShapeGeometry2 shapeGeometry = new ShapeGeometry2(178, left, top, width, height, this.textItem.getLineStyle().getColor(), this.textItem.getLineStyle().getWeight(), this.textItem.getFillStyle().getForeColor(), sgd);
        shapeGeometry.setClosed(this.textItem.isClosed());
        shapeGeometry.draw(this.canvas, this.textItem, rct);
        // The text is drawn after the shape, so it lies over it, and before the state is restored.
        super.drawText();
        this.canvas.restoreState(gsTemp);
    }
}
