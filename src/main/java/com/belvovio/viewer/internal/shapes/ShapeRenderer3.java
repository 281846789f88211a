/*
 * Draws one shape on the canvas, then its text. Geometry comes from static vertex, flag and
 * connector tables on a 21600-by-21600 grid. Four frame bounds can be overridden by layout items
 * of types 327 to 330, and the canvas state saved before drawing is restored at the end.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.model.shapes.platform.util.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ShapeRenderer3 extends FrameElement {
    static final PointPair[] CLIP_RECTS = {new PointPair(0, 0, 21600, 21600)};
    static final Point2[] VERTICES_CLIP = {new Point2(0, 0), new Point2(21600, 0), new Point2(21600, 21600), new Point2(0, 21600), new Point2(0, 0), new Point2(Integer.MIN_VALUE, -2147483647), new Point2(-2147483646, -2147483645)};
    static final int[] FLAGS_TABLE = {4, 24576, 32768, 1, 43520, 32768};
    static final Point2[] VERTICES_SHIFTED = {new Point2(10800, 0), new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800), new Point2(Integer.MIN_VALUE, -2147483647)};
    static final ConnectorSite[] PEN_RECORDS = {new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0), new ConnectorSite(8192, 334, 0, 0)};
    /**
     * Frame bounds in the order x1, x2, y1, y2. When a render finds no layout items, it reuses the
     * value left by the previous render that had some, or these defaults.
     */
    private int[] frameBounds = {-1800, 24300, -1800, 4050};

    ShapeRenderer3(DrawingCanvas canvas, float shapeId, float x, ShapeStyle8 comment) {
        super(canvas, shapeId, x, comment);
    }

    @Override // com.belvovio.viewer.internal.cells.model.shapes.FrameElement
    void render() throws Exception {
        // The text item's float position and size are truncated to ints before building both the
        // geometry and the clip bounds.
        int x = (int) this.textItem.getLeft();
        int y = (int) this.textItem.getTop();
        int w = (int) this.textItem.getWidth();
        int h = (int) this.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, w, h);
        GraphicsState saved = this.canvas.getGraphicsState();
        this.canvas.setFlag(4, true);
        Iterable layoutItems = this.textItem.layout.items;
        int frameX1 = -1800;
        int frameX2 = 24300;
        int frameY1 = -1800;
        int frameY2 = 4050;
        // Each matching item overrides one bound, and a later item of the same type wins. Items
        // with none of the four types reset the bounds to the defaults.
        if (this.textItem.layout.items.size() > 0) {
            for (LayoutItem item : (Iterable<LayoutItem>) layoutItems) {
                if (item.getType() == 327) {
                    frameX1 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getType() == 328) {
                    frameX2 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getType() == 329) {
                    frameY1 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getType() == 330) {
                    frameY2 = UnitConverter.toUnits(item.getValue());
                }
            }
            this.frameBounds = new int[]{frameX1, frameX2, frameY1, frameY2};
        }
        ShapeGeometry7 geometry = new ShapeGeometry7(VERTICES_CLIP, FLAGS_TABLE, PEN_RECORDS, this.frameBounds, CLIP_RECTS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, VERTICES_SHIFTED);
        // An empty fill is set to white before ShapeGeometry2 reads the fill options, so the shape
        // is never drawn without a fill.
        if (this.textItem.getFillInfo().isEmpty()) {
            this.textItem.getFillInfo().setFill(ArgbColor.white());
        }
        ShapeGeometry2 shapeGeometry = new ShapeGeometry2(180, x, y, w, h, this.textItem.getStyleSource().getOptions(), this.textItem.getStyleSource().getLineWidth(), this.textItem.getFillInfo().getFillOptions(), geometry);
        shapeGeometry.setOpacity(this.textItem.getOpacity());
        shapeGeometry.draw(this.canvas, this.textItem, bounds);
        super.drawText();
        // Restores the state captured before setFlag(4, true), after both the shape and the text
        // are drawn.
        this.canvas.restoreState(saved);
    }
}
