/*
 * Draws preset shape 103 inside the text item's bounds. render reads up to three adjust values,
 * matched by id 327, 328 or 329, into adj1 to adj3. It builds a ShapeGeometry7 from the static
 * tables plus those values and passes it to a ShapeGeometry2, which adjusts for the item's
 * transform and draws; the shape's text is drawn afterwards. The canvas state is saved at the
 * start of render and restored at its end.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Renders preset shape 103 from its geometry tables and the shape's adjust values.
 */
class PageLayoutRenderer2 extends ShapeRenderer4 {
    /**
     * This is the last ShapeGeometry7 argument; like the other static tables, it is shared by
     * every instance and is not modified here.
     */
    static final com.belvovio.viewer.internal.color.Point2[] coordinateTable = new com.belvovio.viewer.internal.color.Point2[]{new com.belvovio.viewer.internal.color.Point2(0, -2147483626), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483631), new com.belvovio.viewer.internal.color.Point2(0, -2147483629), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483630), new com.belvovio.viewer.internal.color.Point2(21600, -2147483633)};
    /**
     * A single entry, passed as the fifth ShapeGeometry7 argument.
     */
    static final PointPair[] pageMargins = new PointPair[]{new PointPair(2900, -2147483628, 18700, -2147483627)};
    /**
     * Adjust values handed to the geometry, starting at the defaults. render replaces this array
     * only when the shape has adjust values; with an empty list it is left as is, so an instance
     * that rendered values earlier keeps them.
     */
    private int[] defaultSizes = new int[]{13000, 19400, 7200};
    /**
     * Passed as the third ShapeGeometry7 argument.
     */
    static final ConnectorSite[] borderStyles = new ConnectorSite[]{new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(32768, 21600, 0, 328), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(24576, 327, 1027, 0), new ConnectorSite(57344, 328, 328, 1031), new ConnectorSite(8192, 327, 21600, 0), new ConnectorSite(24576, 1033, 1030, 0), new ConnectorSite(8193, 1029, 1, 2), new ConnectorSite(40975, 1028, 21600, 1033), new ConnectorSite(24576, 1034, 1033, 0), new ConnectorSite(24591, 1030, 1029, 21600), new ConnectorSite(32768, 21600, 0, 1036), new ConnectorSite(24576, 1029, 1030, 0), new ConnectorSite(8193, 1038, 1, 2), new ConnectorSite(24576, 1035, 1030, 0), new ConnectorSite(40960, 1035, 0, 1027), new ConnectorSite(24576, 1040, 1027, 0), new ConnectorSite(24576, 1039, 1033, 0), new ConnectorSite(8193, 327, 2, 7), new ConnectorSite(40960, 328, 0, 1044), new ConnectorSite(8193, 1030, 1, 2)};
    /**
     * Passed as the second ShapeGeometry7 argument.
     */
    static final int[] cellIndices = new int[]{42244, 1, 41732, 1, 24576, 32770, 42244, 4, 41732, 24576, 32768};
    /**
     * Passed as the first ShapeGeometry7 argument.
     */
    static final com.belvovio.viewer.internal.color.Point2[] offsetTable = new com.belvovio.viewer.internal.color.Point2[]{new com.belvovio.viewer.internal.color.Point2(-21600, 0), new com.belvovio.viewer.internal.color.Point2(21600, -2147483643), new com.belvovio.viewer.internal.color.Point2(0, 0), new com.belvovio.viewer.internal.color.Point2(21600, -2147483639), new com.belvovio.viewer.internal.color.Point2(21600, -2147483640), new com.belvovio.viewer.internal.color.Point2(-21600, -2147483642), new com.belvovio.viewer.internal.color.Point2(21600, -2147483634), new com.belvovio.viewer.internal.color.Point2(21600, -2147483640), new com.belvovio.viewer.internal.color.Point2(0, -2147483642), new com.belvovio.viewer.internal.color.Point2(0, 0), new com.belvovio.viewer.internal.color.Point2(-21600, 0), new com.belvovio.viewer.internal.color.Point2(21600, -2147483643), new com.belvovio.viewer.internal.color.Point2(-2147483636, -2147483633), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483637), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483631), new com.belvovio.viewer.internal.color.Point2(0, -2147483629), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483630), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483632), new com.belvovio.viewer.internal.color.Point2(-21600, -2147483642), new com.belvovio.viewer.internal.color.Point2(21600, -2147483634), new com.belvovio.viewer.internal.color.Point2(-2147483646, -2147483632), new com.belvovio.viewer.internal.color.Point2(-2147483636, -2147483633)};

    PageLayoutRenderer2(DrawingCanvas canvas, float x, float y, ShapeStyle8 textItem) {
        super(canvas, x, y, textItem);
    }

    @Override
    void render() throws Exception {
        // Bounds are truncated to int before building the rectangle that is later passed to draw.
        int left = (int) textItem.getLeft();
        int top = (int) textItem.getTop();
        int width = (int) textItem.getWidth();
        int height = (int) textItem.getHeight();
        com.belvovio.viewer.internal.color.RectangleF2 rect = new com.belvovio.viewer.internal.color.RectangleF2(left, top, width, height);
        // Saved here so that restore at the end undoes the render hint and any other canvas
        // changes made while drawing.
        com.belvovio.viewer.internal.drawing2.GraphicsState state = canvas.save();
        canvas.setRenderHint(4, true);
        int adj1 = 13000, adj2 = 19400, adj3 = 7200;
        // Adjust values missing from the shape keep the defaults 13000, 19400 and 7200
        if (textItem.geometryData.adjustValues.size() > 0) {
            switch (textItem.geometryData.adjustValues.size()) {
                case 1: {
                    // A single value is placed by its id: 327 goes to adj1, 328 to adj2, and any
                    // other id, not only 329, to adj3; for example, a lone id 400 with value 5000
                    // gives 13000, 19400 and 5000.
                    if (((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getId() == 327) {
                        adj1 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getValue());
                        adj2 = 19400;
                        adj3 = 7200;
                    } else if (((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getId() == 328) {
                        adj1 = 13000;
                        adj2 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getValue());
                        adj3 = 7200;
                    } else {
                        adj1 = 13000;
                        adj2 = 19400;
                        adj3 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getValue());
                    }
                    break;
                }
                // Two values are placed by their id pair in the orders 327/328, 327/329 and
                // 328/329; any other pair is placed by id, and the remaining values take the
                // defaults.
                case 2: {
                    if (((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getId() == 327 && ((ShapeProperty) textItem.geometryData.adjustValues.get(1)).getId() == 328) {
                        adj1 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getValue());
                        adj2 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(1)).getValue());
                        adj3 = 7200;
                    } else if (((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getId() == 327 && ((ShapeProperty) textItem.geometryData.adjustValues.get(1)).getId() == 329) {
                        adj1 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getValue());
                        adj2 = 19400;
                        adj3 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(1)).getValue());
                    } else if (((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getId() == 328 && ((ShapeProperty) textItem.geometryData.adjustValues.get(1)).getId() == 329) {
                        adj1 = 13000;
                        adj2 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getValue());
                        adj3 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(1)).getValue());
                    } else {
                        adj1 = 13000;
                        adj2 = 19400;
                        adj3 = 7200;
                        // Ids outside 327–329 are skipped here. For example, ids 329 then 327 give
                        // adj1 from the second value, adj2 as 19400 and adj3 from the first value.
                        for (int i = 0; i < 2; i++) {
                            ShapeProperty prop = (ShapeProperty) textItem.geometryData.adjustValues.get(i);
                            if (prop.getId() == 327) adj1 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(prop.getValue());
                            else if (prop.getId() == 328) adj2 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(prop.getValue());
                            else if (prop.getId() == 329) adj3 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(prop.getValue());
                        }
                    }
                    break;
                }
                case 3: {
                    // With exactly three values the ids are ignored and the values are taken by
                    // position.
                    adj1 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(0)).getValue());
                    adj2 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(1)).getValue());
                    adj3 = com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter.toInt32(((ShapeProperty) textItem.geometryData.adjustValues.get(2)).getValue());
                    break;
                }
                // With four or more values, all of them are ignored and the defaults are used.
                default: {
                    adj1 = 13000;
                    adj2 = 19400;
                    adj3 = 7200;
                    break;
                }
            }
            // Reached only for a non-empty list; the three locals then become the new defaultSizes
            // array.
            defaultSizes = new int[]{adj1, adj2, adj3};
        }

        // A new geometry is built on each render from the shared tables and the current
        // defaultSizes.
        ShapeGeometry7 geometry = new ShapeGeometry7(offsetTable, cellIndices, borderStyles, defaultSizes, pageMargins, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, coordinateTable);
        // This writes white into the shape's own fill format, so the change remains after render
        // returns.
        if (textItem.getFillFormat().isUnset())
            textItem.getFillFormat().setColor(ArgbColor.white());
        // The line color and weight and the fill color, which may just have been set to white, are
        // read after the fill check.
        ShapeGeometry2 shape = new ShapeGeometry2(103, left, top, width, height, textItem.getLineFormat().getColor(), textItem.getLineFormat().getWeight(), textItem.getFillFormat().getColor(), geometry);
        shape.adjustBounds(textItem.getTransform());
        shape.draw(canvas, textItem, rect);
        // Text is drawn after the shape and before restore, so the render hint is still set while
        // it draws.
        super.drawText();
        canvas.restore(state);
    }
}
