/*
 * Draws a preset shape for a ShapeStyle8 item from fixed geometry tables: path points and flags,
 * eight connector sites, a text box and a second point list, with 21600 given as both geometry
 * sizes. Six adjustment values go with them; these start from defaults and can be replaced by item
 * properties 327 to 332, converted with UnitConverter.toUnits. A ShapeGeometry2 built from the
 * item's stroke and fill then draws the geometry over the item's bounds. The frame's text is drawn
 * after it, all inside one saved graphics state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.office.shapes.base.system.UnitConverter;
import com.belvovio.viewer.internal.core.office.shapes.base.system.drawing.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class PresetShapeRenderer4 extends FrameElement {
    static final Point2[] rectPathPoints = {
            new Point2(0, 0), new Point2(21600, 0), new Point2(21600, 21600),
            new Point2(0, 21600), new Point2(0, 0), new Point2(Integer.MIN_VALUE, -2147483647),
            new Point2(-2147483646, -2147483645), new Point2(-2147483644, -2147483643),
            new Point2(-2147483644, 0), new Point2(-2147483644, 21600)
    };

    static final int[] rectPathFlags = {4, 24576, 32768, 2, 43520, 32768, 1, 43520, 32803};

    static final Point2[] trianglePathPoints = { new Point2(10800, 0),
            new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800), new Point2(Integer.MIN_VALUE, -2147483647) };

   static final ConnectorSite[] guideRefs = { new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0),
          new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0),
          new ConnectorSite(8192, 334, 0, 0) };

    /**
     * Defaults match the locals below. The field is replaced on each draw that sees any layout
     * items, even if none of them carries ids 327 to 332, and is kept unchanged otherwise.
     */
    private int[] adjustments = new int[] { -10080, 24300, -3600, 4050, -1800, 4050 };

    static final PointPair[] textBoxes = { new PointPair(0, 0, 21600, 21600) };

    PresetShapeRenderer4(DrawingCanvas canvas, float currentX, float currentY, ShapeStyle8 textItem) {
        super(canvas, currentX, currentY, textItem);
    }

    @Override
    void drawShape() throws Exception {
        // The casts truncate toward zero, so a left of 10.7 becomes 10 and a width of 99.9 becomes
        // 99.
        int currentX = (int) this.textItem.getLeft();
        int currentY = (int) this.textItem.getTop();
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(currentX, currentY, width, height);
        int adjustment1 = -10080;
        int adjustment2 = 24300;
        int adjustment3 = -3600;
        int adjustment4 = 4050;
        int adjustment5 = -1800;
        int adjustment6 = 4050;
        GraphicsState savedState = this.canvas.saveState();
        this.canvas.setRenderHint(4, true);
        // Properties 327..332 override the default adjustment values
        if (textItem.layout.items.size() > 0) {
            // An id seen twice keeps the value of its last occurrence. Ids 333 and 334, though
            // present among the connector sites, are not read here.
            for (ShapeProperty item : (Iterable<ShapeProperty>) textItem.layout.items) {
                if (item.getId() == 327) {
                    adjustment1 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getId() == 328) {
                    adjustment2 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getId() == 329) {
                    adjustment3 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getId() == 330) {
                    adjustment4 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getId() == 331) {
                    adjustment5 = UnitConverter.toUnits(item.getValue());
                }
                if (item.getId() == 332) {
                    adjustment6 = UnitConverter.toUnits(item.getValue());
                }
            }
            adjustments = new int[] { adjustment1, adjustment2, adjustment3, adjustment4, adjustment5, adjustment6 };
        }

        // The adjustments field, not the locals, is passed in, so when the item has no layout
        // items, values left by an earlier draw on this instance are reused.
        ShapeGeometry7 pen = new ShapeGeometry7(rectPathPoints, rectPathFlags, guideRefs, this.adjustments, textBoxes, 21600, 21600, -2147483648, -2147483648, trianglePathPoints);
        // An empty fill is set to white on the item itself, so the change outlives this draw.
        if (this.textItem.getFill().isEmpty()) {
            this.textItem.getFill().setColor(ArgbColor.white());
        }

        ShapeGeometry2 shape = new ShapeGeometry2(51, currentX, currentY, width, height, this.textItem.getStroke().getColorSpace(),
                this.textItem.getStroke().getLineWidth(), this.textItem.getFill().getFillMode(), pen);
        shape.adjustBounds(this.textItem.getAdjustments());
        shape.draw(this.canvas, this.textItem, bounds);

        // Text is drawn after the shape and before the state is restored.
        super.drawText();
        this.canvas.restoreState(savedState);
    }
}
