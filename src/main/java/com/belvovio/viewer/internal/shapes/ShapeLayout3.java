/*
 * Draws a framed shape whose geometry comes from fixed static tables plus eight adjustable values,
 * and then draws its text. The constructor sets default adjustments. render reads the text item's
 * bounds and saves the canvas state. It lets child properties of types 327 to 334 override the
 * adjustments, then builds a ShapeGeometry7 from the static tables and a ShapeGeometry2 around it.
 * It draws that shape, draws the text through the parent class and restores the canvas state. The
 * adjustments array is the only state carried from one render call to the next.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.util.UnitConverter;
import com.belvovio.viewer.internal.core.model.shapes.common.util.geometry.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ShapeLayout3 extends FrameElement
{
    /**
     * Every table below is shared by all instances and built once in the static block.
     */
    static final Point2[] defaultPoints;
    static final int[] defaultFlags;
    static final Point2[] defaultArcPoints;
    static final ConnectorSite[] defaultSegments;
    /**
     * Always eight values, in the order of property types 327 to 334, and passed unchanged to
     * ShapeGeometry7.
     */
    private int[] adjustments;
    static final PointPair[] defaultRects;
    
    ShapeLayout3(final DrawingCanvas drawingCanvas, final float left, final float top, final ShapeStyle8 style) {
        super(drawingCanvas, left, top, style);
        // Same values as the local defaults in render, so a node with no child properties draws
        // exactly like one whose children set nothing.
        this.adjustments = new int[] { 23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050 };
    }
    
    @Override
    void render() throws Exception {
        final int x = (int)this.textItem.getX();
        final int y = (int)this.textItem.getY();
        final int width = (int)this.textItem.getWidth();
        final int height = (int)this.textItem.getHeight();
        final RectangleF2 bounds = new RectangleF2(x, y, width, height);
        // The state is saved before flag 4 is set, so the restoreState call at the end also undoes
        // the flag after the shape and text are drawn.
        final GraphicsState savedState = this.canvas.saveState();
        this.canvas.setFlag(4, true);
        final Iterable properties = this.textItem.node.children;
        // The locals restart from the defaults on each call, so a property missing now falls back
        // to its default and not to a value read in an earlier render.
        int adjust1 = 23400;
        int adjust2 = 24400;
        int adjust3 = 25200;
        int adjust4 = 21600;
        int adjust5 = 25200;
        int adjust6 = 4050;
        int adjust7 = 23400;
        int adjust8 = 4050;
        // Only a node with children rebuilds the array; otherwise the previous array is kept.
        // Example: a single child of type 329 with value "20000" gives 23400, 24400, 20000, 21600,
        // 25200, 4050, 23400, 4050.
        if (this.textItem.node.children.size() > 0) {
            // Each test overwrites its local, so when a type appears twice the later child wins;
            // children of other types are ignored.
            for (final ShapeProperty shapeProperty : (Iterable<ShapeProperty>) properties) {
                if (shapeProperty.getType() == 327) {
                    adjust1 = UnitConverter.parseInt(shapeProperty.getValue());
                }
                if (shapeProperty.getType() == 328) {
                    adjust2 = UnitConverter.parseInt(shapeProperty.getValue());
                }
                if (shapeProperty.getType() == 329) {
                    adjust3 = UnitConverter.parseInt(shapeProperty.getValue());
                }
                if (shapeProperty.getType() == 330) {
                    adjust4 = UnitConverter.parseInt(shapeProperty.getValue());
                }
                if (shapeProperty.getType() == 331) {
                    adjust5 = UnitConverter.parseInt(shapeProperty.getValue());
                }
                if (shapeProperty.getType() == 332) {
                    adjust6 = UnitConverter.parseInt(shapeProperty.getValue());
                }
                if (shapeProperty.getType() == 333) {
                    adjust7 = UnitConverter.parseInt(shapeProperty.getValue());
                }
                if (shapeProperty.getType() == 334) {
                    adjust8 = UnitConverter.parseInt(shapeProperty.getValue());
                }
            }
            this.adjustments = new int[] { adjust1, adjust2, adjust3, adjust4, adjust5, adjust6, adjust7, adjust8 };
        }
        // The points in the tables span 0 to 21600, matching the 21600 width and height passed
        // here.
        final ShapeGeometry7 geometry = new ShapeGeometry7(ShapeLayout3.defaultPoints, ShapeLayout3.defaultFlags, ShapeLayout3.defaultSegments, this.adjustments, ShapeLayout3.defaultRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ShapeLayout3.defaultArcPoints);
        // Any existing fill colour is replaced by white, while a shape without fill is left
        // without one.
        if (this.textItem.getFill().hasFill()) {
            this.textItem.getFill().setColor(ArgbColor.white());
        }
        // Border scale and fill opacity come from the text item, so the shape follows its styling
        // while its geometry comes from the tables.
        final ShapeGeometry2 shape = new ShapeGeometry2(43, x, y, width, height, this.textItem.getBorder().getScaleX(), this.textItem.getBorder().getScaleY(), this.textItem.getFill().getFillOpacity(), geometry);
        shape.setOpacity(this.textItem.getOpacity());
        shape.draw(this.canvas, this.textItem, bounds);
        // Text is drawn after the shape so it lies on top, and before the restore so it is still
        // drawn with flag 4 set.
        super.drawText();
        this.canvas.restoreState(savedState);
    }
    
    static {
        // The first five points run around the corners of the 0 to 21600 square and end back at
        // the origin.
        defaultPoints = new Point2[] { new Point2(0, 0), new Point2(21600, 0), new Point2(21600, 21600), new Point2(0, 21600), new Point2(0, 0), new Point2(Integer.MIN_VALUE, -2147483647), new Point2(-2147483646, -2147483645), new Point2(-2147483644, -2147483643), new Point2(-2147483642, -2147483641) };
        defaultFlags = new int[] { 4, 24576, 32784, 3, 43520, 32768 };
        defaultArcPoints = new Point2[] { new Point2(10800, 0), new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800), new Point2(Integer.MIN_VALUE, -2147483647) };
        // Each of the eight entries carries one of the property types 327 to 334 that render
        // reads.
        defaultSegments = new ConnectorSite[] { new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0), new ConnectorSite(8192, 334, 0, 0) };
        // One rectangle covering the whole 0 to 21600 square.
        defaultRects = new PointPair[] { new PointPair(0, 0, 21600, 21600) };
    }
}
