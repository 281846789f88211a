/*
 * Draws one preset shape for a text item. It reads the item's bounds and up to four adjust values
 * from its properties, builds a geometry from static point, type, guide and text-rectangle tables
 * in a 21600 by 21600 space, then draws that geometry with the item's line, fill and rotation
 * before drawing the text. Canvas state is saved before drawing and restored after the text, and
 * the adjust array persists in a field between calls.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.render.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class PresetShapeRenderer6 extends FrameElement {
     /**
      * The first five points walk the corners of the 0 to 21600 square and return to the start.
      */
     static final Point2[] outerPathPoints = {
         new Point2(0, 0), 
         new Point2(21600, 0),
         new Point2(21600, 21600),
         new Point2(0, 21600),
         new Point2(0, 0), 
         new Point2(Integer.MIN_VALUE, -2147483647),
         new Point2(-2147483646, -2147483645),
    };


    static final int[] pathTypes = {
        4, 24576, 32784, 1, 43520, 32768
    };
    
    /**
     * The first four points are the midpoints of the square's sides, which form a diamond inside
     * the outer square.
     */
    static final Point2[] innerPathPoints = {
        new Point2(10800, 0), 
        new Point2(0, 10800),
        new Point2(10800, 21600),
        new Point2(21600, 10800),
        new Point2(Integer.MIN_VALUE, -2147483647), 
    };


    
    /**
     * Guide ids run from 327 to 334, but render reads overrides only for 327 to 330.
     */
    static final ConnectorSite[] guides = {
        new ConnectorSite(8192, 327, 0, 0),
        new ConnectorSite(8192, 328, 0, 0),
        new ConnectorSite(8192, 329, 0, 0),
        new ConnectorSite(8192, 330, 0, 0),
        new ConnectorSite(8192, 331, 0, 0),
        new ConnectorSite(8192, 332, 0, 0),
        new ConnectorSite(8192, 333, 0, 0),
        new ConnectorSite(8192, 334, 0, 0)
    };


    /**
     * These match the defaults of the locals in render. The array is replaced only when the item
     * has at least one property entry, so an item with none keeps the array from the previous
     * call.
     */
    private int[] adjustValues = new int[] {
        -1800, 24300, -1800, 4050,
    };

    static final PointPair[] textRectangles = {
        new PointPair(0, 0, 21600, 21600)
    };
    

    PresetShapeRenderer6(DrawingCanvas canvas, float x, float y, Style textItem) {
        super(canvas, x, y, textItem);
    }

    @Override
    void render() throws Exception {
        // Casting truncates fractions, so a left of 10.7 becomes 10.
        int left = (int)textItem.getLeft();
        int top = (int)textItem.getTop();
        int width = (int)textItem.getWidth();
        int height = (int)textItem.getHeight();
        
        RectangleF2 shapeBounds = new RectangleF2(left, top, width, height);
        
        GraphicsState savedState = canvas.save();
        
        canvas.setOption(4, true);
        
        int adj1 = -1800;
        int adj2 = 24300;
        int adj3 = -1800;
        int adj4 = 4050;
        
        // Items with ids 327-330 override the default adjust values.
        Iterable items = textItem.properties.entries;
        // When an id repeats, the last entry wins, and entries with other ids are skipped. For
        // example, a single entry with id 328 and value 20000 yields {-1800, 20000, -1800, 4050}.
        if (textItem.properties.entries.size() > 0) {
            for (LayoutItem item : (Iterable<LayoutItem>)items) {
                if (item.getId() == 327) {
                    adj1 = UnitConverter.toInt(item.getValue());
                }
    
                if (item.getId() == 328) {
                    adj2 = UnitConverter.toInt(item.getValue());
                }
    
                if (item.getId() == 329) {
                    adj3 = UnitConverter.toInt(item.getValue());
                }
    
                if (item.getId() == 330) {
                    adj4 = UnitConverter.toInt(item.getValue());
                }
            }
    
            adjustValues = new int[] {adj1, adj2, adj3, adj4};
        }
        
        ShapeGeometry7 geometryShape = new ShapeGeometry7(outerPathPoints, pathTypes, guides, adjustValues, textRectangles, 21600, 21600, 
            Integer.MIN_VALUE, Integer.MIN_VALUE, innerPathPoints);
        
            // An empty fill is set to white before its color is passed to the path below.
            if (textItem.getFill().isEmpty()) {
            textItem.getFill().setColor(ArgbColor.white());
        }

        ShapeGeometry2 geometryPath = new ShapeGeometry2(179, left, top, width, height, textItem.getLine().getColor(), textItem.getLine().getWidth(), 
            textItem.getFill().getColor(), geometryShape);
        
        geometryPath.setRotation(textItem.getRotation());
        geometryPath.draw(canvas, textItem, shapeBounds);
        
        super.drawText();
        
        canvas.restore(savedState);
    }
}
