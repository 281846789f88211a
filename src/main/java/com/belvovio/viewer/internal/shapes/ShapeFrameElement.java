/*
 * Draws a frame element as a shape described by fixed static tables plus three adjustment values.
 * draw takes integer bounds, fill, line style, opacity and the filled and closed flags from
 * textItem. It also reads the adjustments from the shape's properties and hands everything to a
 * ShapeGeometry2 wrapped around a ShapeGeometry7, which draws onto the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.runtime.UnitConverter;

import java.util.ArrayList;

class ShapeFrameElement extends FrameElement
{
    static final Point2[] GUIDE_POINTS;
    static final int[] PATH_FLAGS;
    static final ConnectorSite[] CONNECTOR_SITES;
    static final Point2[] EMPTY_POINTS;
    /**
     * Starts as three zeros and persists between draw calls; it is replaced only when the shape
     * has at least one property.
     */
    private int[] adjustments;
    
    ShapeFrameElement(final DrawingCanvas canvas, final float x, final float y, final Style style) {
        super(canvas, x, y, style);
        this.adjustments = new int[] { 0, 0, 0 };
    }
    
    @Override
    void draw() throws Exception {
        // Bounds are truncated to int, so a left of 10.9 becomes 10 and the drawn rectangle uses
        // the truncated values.
        final int left = (int)this.textItem.getLeft();
        final int top = (int)this.textItem.getTop();
        final int width = (int)this.textItem.getWidth();
        final int height = (int)this.textItem.getHeight();
        final RectangleF2 rectangleF = new RectangleF2(left, top, width, height);
        final ArrayList properties = this.textItem.shapeData.properties;
        int adjust1 = 0;
        int adjust2 = 0;
        int adjust3 = 0;
        if (properties.size() > 0) {
            // Properties with ids 327, 328 and 329 fill the three slots in that order; a later
            // duplicate id overwrites an earlier one, and an id that is absent leaves its slot at
            // 0.
            for (final LayoutItem layoutItem : (ArrayList<LayoutItem>)properties) {
                if (layoutItem.getId() == 327) {
                    adjust1 = UnitConverter.toInt(layoutItem.getValue());
                }
                if (layoutItem.getId() == 328) {
                    adjust2 = UnitConverter.toInt(layoutItem.getValue());
                }
                if (layoutItem.getId() == 329) {
                    adjust3 = UnitConverter.toInt(layoutItem.getValue());
                }
            }
            this.adjustments = new int[] { adjust1, adjust2, adjust3 };
        }
        // The static tables are passed on every call, so every instance draws from the same arrays
        // and differs only in adjustments and bounds.
        final ShapeGeometry7 shapeGeometry7 = new ShapeGeometry7(ShapeFrameElement.GUIDE_POINTS, ShapeFrameElement.PATH_FLAGS, ShapeFrameElement.CONNECTOR_SITES, this.adjustments, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ShapeFrameElement.EMPTY_POINTS);
        final ShapeGeometry2 shapeGeometry2 = new ShapeGeometry2(40, left, top, width, height, this.textItem.getFill().getColor(), this.textItem.getFill().getKind(), this.textItem.getLine().getStyle(), shapeGeometry7);
        shapeGeometry2.setOpacity(this.textItem.getOpacity());
        shapeGeometry2.setFilled(this.textItem.isFilled());
        shapeGeometry2.setClosed(this.textItem.isClosed());
        shapeGeometry2.draw(this.canvas, this.textItem, rectangleF);
    }
    
    static {
        // Built once when the class loads; the ids 327, 328 and 329 also appear as operands in
        // several CONNECTOR_SITES entries, and EMPTY_POINTS is a zero-length array passed in place
        // of a point list.
        GUIDE_POINTS = new Point2[] { new Point2(0, 0), new Point2(Integer.MIN_VALUE, 0), new Point2(-2147483647, -2147483646), new Point2(-2147483647, -2147483645), new Point2(-2147483647, -2147483644), new Point2(-2147483643, -2147483642), new Point2(-2147483641, -2147483642), new Point2(-2147483640, -2147483642), new Point2(-2147483639, -2147483638), new Point2(-2147483639, -2147483637), new Point2(-2147483639, -2147483636), new Point2(-2147483635, 21600), new Point2(21600, 21600) };
        PATH_FLAGS = new int[] { 8196, 32768 };
        CONNECTOR_SITES = new ConnectorSite[] { new ConnectorSite(8193, 327, 1, 2), new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8193, 328, 1, 4), new ConnectorSite(8193, 328, 1, 2), new ConnectorSite(8193, 328, 3, 4), new ConnectorSite(24578, 1031, 327, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(24578, 327, 329, 0), new ConnectorSite(24578, 1031, 329, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(24578, 328, 1035, 0), new ConnectorSite(8194, 328, 21600, 0), new ConnectorSite(8194, 1035, 21600, 0), new ConnectorSite(8194, 329, 21600, 0) };
        EMPTY_POINTS = new Point2[0];
    }
}
