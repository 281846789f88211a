/*
 * Draws a rectangle-style shape and then its text. render takes the item's bounds, saves the
 * canvas state, reads up to six text insets from the item's properties, builds the geometry from
 * the static path tables in a 21600 by 21600 coordinate space, fills it white when no fill is set,
 * draws it, draws the text through the base class, and restores the canvas. The static tables are
 * shared by every instance, while the insets live per instance and keep the last values read.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.core.system.drawing.drawing2d.GraphicsState;

class ShapeDefaults extends FrameElement {
    ShapeDefaults(DrawingCanvas grfx, float x, float y, ShapeStyle8 item) {
        super(grfx, x, y, item);
    }

    @Override
    void render() throws Exception {
        // Casting to int drops any fractional part of the bounds before they are used for both the
        // clip rectangle and the shape.
        int x = (int)this.textItem.getX();
        int y = (int)this.textItem.getY();
        int w = (int)this.textItem.getWidth();
        int h = (int)this.textItem.getHeight();
        RectangleF2 rc = new RectangleF2(x, y, w, h);
        // Every change made below, including option 4, is undone by the restore at the end of
        // render; if drawing throws, that restore is skipped.
        GraphicsState gst = this.canvas.save();
        this.canvas.setOption(4, true);
        Iterable<LayoutItem> data = textItem.properties.entries;
        // Local defaults equal the field initializer, so a property list without ids 327 to 332
        // still yields the same six insets.
        int lIns = -10080;
        int tIns = 24300;
        int rIns = -3600;
        int bIns = 4050;
        int hIns = -1800;
        int vIns = 4050;
        // The insets array is only replaced when at least one property exists; with no properties
        // it keeps whatever an earlier render stored.
        if (textItem.properties.entries.size() > 0) {
        	for (LayoutItem entity : data) {
                 if (entity.getId() == 327) {
                     lIns = UnitConverter.toInt(entity.getValue());
                 }
                 if (entity.getId() == 328) {
                	 tIns = UnitConverter.toInt(entity.getValue());
                 }
                 if (entity.getId() == 329) {
                	 rIns = UnitConverter.toInt(entity.getValue());
                 }
                 if (entity.getId() == 330) {
                	 bIns = UnitConverter.toInt(entity.getValue());
                 }
                 if (entity.getId() == 331) {
                	 hIns = UnitConverter.toInt(entity.getValue());
                 }
                 if (entity.getId() == 332) {
                	 vIns = UnitConverter.toInt(entity.getValue());
                 }
             }
        	textInsets = new int[]{
                    lIns,
                    tIns,
                    rIns,
                    bIns,
                    hIns,
                    vIns
            };
        }

        // Both 21600 values set the coordinate space in which the path, text path and text
        // rectangle tables are expressed; the first five path points trace the square's four
        // corners and back to the origin.
        ShapeGeometry7 gdi = new ShapeGeometry7(pathPoints, pathTypes, connectorSites, textInsets, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, textPathPoints);
        // Setting white on the item's own fill format changes the item, so the fill stays white on
        // later renders too.
        if (textItem.getFillFormat().isEmpty()) {
            textItem.getFillFormat().setColor(ArgbColor.white());
        }
        ShapeGeometry2 shape = new ShapeGeometry2(48, x, y, w, h, textItem.getLineFormat().getColor(), textItem.getLineFormat().getWeight(), textItem.getFillFormat().getColor(), gdi);
        shape.setClosed(textItem.isClosed());
        shape.draw(this.canvas, this.textItem, rc);
        // Text is drawn after the shape so it appears on top of the fill.
        super.drawText();
        this.canvas.restore(gst);
    }

    private int[] textInsets        = new int[] { -10080, 24300, -3600, 4050, -1800, 4050 };
    static final Point2[] pathPoints     = new Point2[] { new Point2(0, 0), new Point2(21600, 0), new Point2(21600, 21600), new Point2(0, 21600), new Point2(0, 0), new Point2(Integer.MIN_VALUE, -2147483647), new Point2(-2147483646, -2147483645), new Point2(-2147483644, -2147483643) };
    static final int[]    pathTypes      = new int[] { 4, 24576, 32768, 2, 43520, 32768 };
    /**
     * The first four points are the midpoints of the square's sides.
     */
    static final Point2[] textPathPoints = new Point2[] { new Point2(10800, 0), new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800), new Point2(Integer.MIN_VALUE, -2147483647) };
    static final ConnectorSite[] connectorSites = new ConnectorSite[] { new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(8192, 330, 0, 0), new ConnectorSite(8192, 331, 0, 0), new ConnectorSite(8192, 332, 0, 0), new ConnectorSite(8192, 333, 0, 0), new ConnectorSite(8192, 334, 0, 0) };
    static final PointPair[] textRects = new PointPair[] { new PointPair(0, 0, 21600, 21600) };
}
