/*
 * Draws one preset shape from fixed geometry tables in a 21600 by 21600 coordinate space, taking
 * the frame from the text item's position and size. drawShape saves the canvas state and builds a
 * ShapeGeometry7 from the static tables plus a single adjustment value. It wraps that geometry in
 * a ShapeGeometry2 together with the item's line, fill, opacity, filled and closed settings, draws
 * it, draws the text and restores the canvas. The adjustments field is rewritten on every draw, so
 * it holds the value from the most recent call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class PresetShape2 extends FrameElement {
    static final Point2[] pathCoordinates = new Point2[] {new Point2(0, 0), new Point2(21600, 21600), new Point2(Integer.MIN_VALUE, Integer.MIN_VALUE), new Point2(-2147483647, -2147483647), new Point2(-2147483639, -2147483638), new Point2(-2147483637, -2147483636), new Point2(Integer.MIN_VALUE, Integer.MIN_VALUE), new Point2(-2147483647, -2147483647), new Point2(-2147483635, -2147483634), new Point2(-2147483633, -2147483632)};
    static final int[] adjustDefaults = new int[] {41730, 41988, 24576, 41988, 24576, 32768};
    static final Point2[] connectionSites = new Point2[] {new Point2(10800, 0), new Point2(3160, 3160), new Point2(0, 10800), new Point2(3160, 18440), new Point2(10800, 21600), new Point2(18440, 18440), new Point2(21600, 10800), new Point2(18440, 3160)};
    static final ConnectorSite[] guideFormulas = new ConnectorSite[] {new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(32768, 21600, 0, 327), new ConnectorSite(32768, 10800, 0, 327), new ConnectorSite(8193, 327, 1, 2), new ConnectorSite(41088, 1027, 0, 1026), new ConnectorSite(32768, 10800, 0, 1027), new ConnectorSite(16384, 10800, 1027, 0), new ConnectorSite(32768, 10800, 0, 1028), new ConnectorSite(16384, 10800, 1028, 0), new ConnectorSite(24705, 1029, 1031, 450), new ConnectorSite(24706, 1029, 1031, 450), new ConnectorSite(24705, 1029, 1032, 450), new ConnectorSite(24706, 1029, 1032, 450), new ConnectorSite(24705, 1030, 1032, 450), new ConnectorSite(24706, 1030, 1032, 450), new ConnectorSite(24705, 1030, 1031, 450), new ConnectorSite(24706, 1030, 1031, 450)};
    private int[] adjustments = new int[] {2700};
    static final PointPair[] handles = new PointPair[] {new PointPair(3200, 3200, 18400, 18400)};

    PresetShape2(DrawingCanvas device, float x, float y, Style style) {
        super(device, x, y, style);
    }

    @Override
    void drawShape() throws Exception {
        // The frame values are truncated to ints, so an x of 10.8 and a width of 50.9 give a clip
        // rectangle starting at 10 with width 50.
        int left = (int)this.textItem.getX();
        int top = (int)this.textItem.getY();
        int width = (int)this.textItem.getWidth();
        int height = (int)this.textItem.getHeight();
        RectangleF2 clippingRectangle = new RectangleF2(left, top, width, height);
        // The state is saved before the option is set, so the restore after the text is drawn
        // returns the canvas to how it was.
        GraphicsState savedState = this.canvas.save();
        this.canvas.setOption(4, true);
        // Only the first adjust value is used; with none, the default 2700 is put back, so a value
        // from an earlier draw does not carry over.
        if (this.textItem.shapeData.adjustValues.size() > 0) {
            int adjustment = UnitConverter.toInt(((LayoutItem)this.textItem.shapeData.adjustValues.get(0)).getValue());
            this.adjustments = new int[] {adjustment};
        } else {
            this.adjustments = new int[] {2700};
        }

        ShapeGeometry7 customGeometry = new ShapeGeometry7(pathCoordinates, adjustDefaults, guideFormulas, this.adjustments, handles, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionSites);
        // An empty fill is replaced with white on the text item itself, so the change persists
        // after this draw.
        if (this.textItem.getFillFormat().isEmpty()) {
            this.textItem.getFillFormat().setColor(ArgbColor.white());
        }

        ShapeGeometry2 layoutContext = new ShapeGeometry2(57, left, top, width, height, this.textItem.getLineFormat().getDashStyle(), this.textItem.getLineFormat().getWeight(), this.textItem.getFillFormat().getBrush(), customGeometry);
        layoutContext.setOpacity(this.textItem.getOpacity());
        layoutContext.setFilled(this.textItem.isFilled());
        layoutContext.setClosed(this.textItem.isClosed());
        layoutContext.draw(this.canvas, this.textItem, clippingRectangle);
        super.drawText();
        this.canvas.restore(savedState);
    }
}
