/*
 * Draws one preset shape into the canvas. It reads the frame's bounds from textItem, saves the
 * canvas state and turns on smoothing, then works out three adjust values from the shape's
 * adjustments or from the defaults 13000, 19400 and 7200. Those values and the static tables build
 * a ShapeGeometry7, which a ShapeGeometry2 draws with the item's line and fill. The text is then
 * drawn over the shape and the canvas state is restored. Every instance shares the tables; only
 * defaultSizes changes per instance.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.drawing.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;

/**
 * Renders preset shape type 104 from its geometry tables, taking up to three
 * adjust values (property ids 327 to 329) from the shape.
 */
class PageLayoutTask extends FrameElement {
    /**
     * Passes the canvas, offsets and style straight to FrameElement.
     */
    PageLayoutTask(DrawingCanvas backend, float offsetX, float offsetY, ShapeStyle8 stack) {
        super(backend, offsetX, offsetY, stack);
    }

    /**
     * First table given to ShapeGeometry7 on every draw; it holds 22 points and is passed
     * unchanged.
     */
    static final Point2[] offsetPairs = new Point2[]{
            new Point2(
                    0, -21600
            ),
            new Point2(
                    -2147483643, 21600
            ),
            new Point2(
                    0, 0
            ),
            new Point2(
                    -2147483639, 21600
            ),
            new Point2(
                    -2147483640, 21600
            ),
            new Point2(
                    -2147483642, -21600
            ),
            new Point2(
                    -2147483634, 21600
            ),
            new Point2(
                    -2147483640, 21600
            ),
            new Point2(
                    -2147483642, 0
            ),
            new Point2(
                    0, 0
            ),
            new Point2(
                    0, -21600
            ),
            new Point2(
                    -2147483643, 21600
            ),
            new Point2(
                    -2147483633, -2147483636
            ),
            new Point2(
                    -2147483637, -2147483646
            ),
            new Point2(
                    -2147483631, -2147483646
            ),
            new Point2(
                    -2147483629, 0
            ),
            new Point2(
                    -2147483630, -2147483646
            ),
            new Point2(
                    -2147483632, -2147483646
            ),
            new Point2(
                    -2147483642, -21600
            ),
            new Point2(
                    -2147483634, 21600
            ),
            new Point2(
                    -2147483632, -2147483646
            ),
            new Point2(
                    -2147483633, -2147483636
            ),
    };
    /**
     * Int table passed second to ShapeGeometry7, alongside offsetPairs.
     */
    static final int[] codes = new int[]{
            41732, 1, 42244, 1, 24576, 32770, 41732, 4, 42244, 24576, 32768
    };
    /**
     * Point table passed as the last argument to ShapeGeometry7.
     */
    static final Point2[] altOffsetPairs = new Point2[]{
            new Point2(
                    -2147483629, 0
            ),
            new Point2(
                    -2147483631, -2147483646
            ),
            new Point2(
                    -2147483626, 0
            ),
            new Point2(
                    -2147483633, 21600
            ),
            new Point2(
                    -2147483630, -2147483646
            ),
    };
    /**
     * Entry table passed third to ShapeGeometry7. Several entries name 327 to 329, the same ids
     * that drawShape looks for in the adjustments.
     */
    static final ConnectorSite[] entries = new ConnectorSite[]{
            new ConnectorSite(
                    8192, 327, 0, 0
            ),
            new ConnectorSite(
                    8192, 328, 0, 0
            ),
            new ConnectorSite(
                    8192, 329, 0, 0
            ),
            new ConnectorSite(
                    32768, 21600, 0, 328
            ),
            new ConnectorSite(
                    8192, 329, 0, 0
            ),
            new ConnectorSite(
                    24576, 327, 1027, 0
            ),
            new ConnectorSite(
                    57344, 328, 328, 1031
            ),
            new ConnectorSite(
                    8192, 327, 21600, 0
            ),
            new ConnectorSite(
                    24576, 1033, 1030, 0
            ),
            new ConnectorSite(
                    8193, 1029, 1, 2
            ),
            new ConnectorSite(
                    40975, 1028, 21600, 1033
            ),
            new ConnectorSite(
                    24576, 1034, 1033, 0
            ),
            new ConnectorSite(
                    24591, 1030, 1029, 21600
            ),
            new ConnectorSite(
                    32768, 21600, 0, 1036
            ),
            new ConnectorSite(
                    24576, 1029, 1030, 0
            ),
            new ConnectorSite(
                    8193, 1038, 1, 2
            ),
            new ConnectorSite(
                    24576, 1035, 1030, 0
            ),
            new ConnectorSite(
                    40960, 1035, 0, 1027
            ),
            new ConnectorSite(
                    24576, 1040, 1027, 0
            ),
            new ConnectorSite(
                    24576, 1039, 1033, 0
            ),
            new ConnectorSite(
                    8193, 327, 2, 7
            ),
            new ConnectorSite(
                    40960, 328, 0, 1044
            ),
            new ConnectorSite(
                    8193, 1030, 1, 2
            ),
    };
    /**
     * Adjust values handed to ShapeGeometry7. drawShape replaces this instance field whenever the
     * shape has adjustments, so a later draw without adjustments reuses the last values set.
     */
    private int[] defaultSizes = new int[]{
            13000, 19400, 7200
    };
    /**
     * A single pair passed as the fifth argument to ShapeGeometry7.
     */
    static final PointPair[] defaultEntries = new PointPair[]{
            new PointPair(
                    -2147483628, 2900, -2147483627, 18700
            ),
    };

    /**
     * Saves the canvas state first and restores it last, after the text, so the smoothing setting
     * covers both the shape and the text.
     */
    @Override
    void drawShape() throws Exception {
        // The int cast drops the fraction, so a left of 10.7 becomes 10.
        int left = (int) textItem.getLeft();
        int top = (int) textItem.getTop();
        int width = (int) textItem.getWidth();
        int height = (int) textItem.getHeight();

        RectangleF2 rect = new RectangleF2(left, top, width, height);

        com.belvovio.viewer.internal.shapes.drawing.core.geometry.state.GraphicsState savedState = canvas.saveState();
        canvas.setSmoothingMode(4, true);
        int adjust1, adjust2, adjust3;
        adjust1 = adjust2 = adjust3 = 0;
        // An empty adjustment list leaves defaultSizes untouched.
        if (textItem.shapeData.adjustments.size() > 0) {
            switch (textItem.shapeData.adjustments.size()) {
                // A single adjustment fills the slot named by its id. Any id other than 327 or 328
                // goes to the third slot, and the other two slots keep their defaults.
                case 1:
                    if (((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getId() == 327) {
                        adjust1 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getValue());
                        adjust2 = 19400;
                        adjust3 = 7200;
                    } else if (((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getId() == 328) {
                        adjust1 = 13000;
                        adjust2 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getValue());
                        adjust3 = 7200;
                    } else {
                        adjust1 = 13000;
                        adjust2 = 19400;
                        adjust3 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getValue());
                    }
                    break;
                // Two adjustments are matched by the ids of both entries in list order; any other
                // pair is placed by id, and the remaining slots take the default values.
                case 2:
                    if (((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.shapeData.adjustments.get(1)).getId() == 328) {
                        adjust1 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getValue());
                        adjust2 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(1)).getValue());
                        adjust3 = 7200;
                    } else if (((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.shapeData.adjustments.get(1)).getId() == 329) {
                        adjust1 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getValue());
                        adjust2 = 19400;
                        adjust3 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(1)).getValue());
                    } else if (((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getId() == 328 && ((ShapeProperty) this.textItem.shapeData.adjustments.get(1)).getId() == 329) {
                        adjust1 = 13000;
                        adjust2 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getValue());
                        adjust3 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(1)).getValue());
                    } else {
                        adjust1 = 13000;
                        adjust2 = 19400;
                        adjust3 = 7200;
                        // The loop ignores ids outside 327 to 329, and when both entries share an
                        // id the second one wins. For example, ids 329 then 327 set adjust3 and
                        // adjust1 from the shape and leave adjust2 at 19400.
                        for (int i = 0; i < 2; i++) {
                            ShapeProperty prop = (ShapeProperty) this.textItem.shapeData.adjustments.get(i);
                            if (prop.getId() == 327) adjust1 = UnitConverter.toInt(prop.getValue());
                            else if (prop.getId() == 328) adjust2 = UnitConverter.toInt(prop.getValue());
                            else if (prop.getId() == 329) adjust3 = UnitConverter.toInt(prop.getValue());
                        }
                    }
                    break;
                // Three adjustments are taken by position, whatever their ids.
                case 3:
                    adjust1 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(0)).getValue());
                    adjust2 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(1)).getValue());
                    adjust3 = UnitConverter.toInt(((ShapeProperty) this.textItem.shapeData.adjustments.get(2)).getValue());
                    break;
                // Four or more adjustments are all ignored, and the defaults are used.
                default:
                    adjust1 = 13000;
                    adjust2 = 19400;
                    adjust3 = 7200;
                    break;
            }
            // This field is the only way the three values reach ShapeGeometry7 below.
            this.defaultSizes = new int[]{adjust1, adjust2, adjust3};
        }

        // Built fresh on each draw from the static tables and the current defaultSizes.
        ShapeGeometry7 geometry = new ShapeGeometry7(offsetPairs, codes, entries, this.defaultSizes, defaultEntries, 21600, 21600, -2147483648, -2147483648, altOffsetPairs);

        // An empty fill gets the default color on the item's fill object, before that color is
        // read on the next line.
        if (this.textItem.getFill().isEmpty()) this.textItem.getFill().setColor(ArgbColor.getDefault());

        // The shape takes the integer bounds, the item's line color and width, and the fill color,
        // which may have just been set.
        ShapeGeometry2 shape = new ShapeGeometry2(104, left, top, width, height, this.textItem.getLine().getLineColor(), this.textItem.getLine().getLineWidth(), this.textItem.getFill().getColor(), geometry);

        shape.adjustBounds(textItem.getBoundsAdjustment());
        shape.draw(canvas, this.textItem, rect);
        // Text is drawn after the shape so that it lies on top, and before restoreState so that it
        // uses the same smoothing setting.
        super.drawText();
        canvas.restoreState(savedState);
    }
}
