/*
 * Draws one preset shape for a text item. It reads up to three adjust values from the item's
 * layout shape and combines them with the fixed point, rule and path tables into a ShapeGeometry7.
 * It then paints that geometry through ShapeGeometry2 and renders the item's text. The canvas
 * state is saved before any drawing and restored only after the text is rendered. The sizes array
 * is instance state: when the item carries no adjust values, the values stored by this object's
 * previous draw are reused, and these are the defaults only on first use.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ChartBuilder extends FrameElement {
    /**
     * Fixed coordinate table passed unchanged as the first argument of ShapeGeometry7; being
     * static, it is shared by every ChartBuilder.
     */
    static final com.belvovio.viewer.internal.color.Point2[] axisPositions = new com.belvovio.viewer.internal.color.Point2[] {
    new Point2(0, 0),
        new Point2(43200, -2147483643),
        new Point2(21600, 0),
        new Point2(-2147483635, -2147483633),
        new Point2(0, -2147483642),
        new Point2(43200, -2147483634),
        new Point2(-2147483635, -2147483633),
        new Point2(21600, -2147483642),
        new Point2(21600, 0),
        new Point2(0, 0),
        new Point2(43200, -2147483643),
        new Point2(0, -2147483639),
        new Point2(-2147483646, -2147483637),
        new Point2(-2147483646, -2147483631),
        new Point2(21600, -2147483629),
        new Point2(-2147483646, -2147483630),
        new Point2(-2147483646, -2147483632),
        new Point2(0, -2147483642),
        new Point2(43200, -2147483634),
        new Point2(-2147483646, -2147483632),
        new Point2(0, -2147483640),
        new Point2(0, -2147483639)};
    static final int[] defaults = new int[] {41732, 42244, 1, 24576, 32770, 41732, 4, 42244, 1, 24576, 32768};
    /**
     * The first three entries carry the ids 327, 328 and 329, the same ids that draw matches
     * against the layout items when picking adjust values.
     */
    static final ConnectorSite[] layoutRules = new ConnectorSite[] {new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(32768, 21600, 0, 328), new ConnectorSite(32768, 21600, 0, 329), new ConnectorSite(24576, 327, 1027, 0), new ConnectorSite(57344, 328, 328, 1031), new ConnectorSite(8192, 327, 21600, 0), new ConnectorSite(24576, 1033, 1030, 0), new ConnectorSite(8193, 1029, 1, 2), new ConnectorSite(40975, 1028, 21600, 1033), new ConnectorSite(24576, 1034, 1033, 0), new ConnectorSite(24591, 1030, 1029, 21600), new ConnectorSite(32768, 21600, 0, 1036), new ConnectorSite(24576, 1029, 1030, 0), new ConnectorSite(8193, 1038, 1, 2), new ConnectorSite(24576, 1035, 1030, 0), new ConnectorSite(40960, 1035, 0, 1027), new ConnectorSite(24576, 1040, 1027, 0), new ConnectorSite(24576, 1039, 1033, 0), new ConnectorSite(8193, 327, 2, 7), new ConnectorSite(40960, 328, 0, 1044), new ConnectorSite(8193, 1030, 1, 2)};
    /**
     * Current adjust values in id order 327, 328, 329. Draw replaces the whole array whenever the
     * layout shape has items, and otherwise hands the last stored values to ShapeGeometry7.
     */
    private int[] sizes = new int[] {13000, 19400, 14400};
    static final PointPair[] ruleSets = new PointPair[] {new PointPair(2900, -2147483628, 18700, -2147483627)};
    /**
     * Like axisPositions, ruleSets and altPositions go to ShapeGeometry7 unchanged, together with
     * the fixed 21600 by 21600 extents.
     */
    static final com.belvovio.viewer.internal.color.Point2[] altPositions = new com.belvovio.viewer.internal.color.Point2[] {new Point2(0, -2147483633), new Point2(-2147483646, -2147483630), new Point2(21600, -2147483629), new Point2(-2147483646, -2147483631), new Point2(21600, -2147483626)};

    ChartBuilder(DrawingCanvas graphics, float offsetX, float offsetY, Style style) {
        super(graphics, offsetX, offsetY, style);
    }

    @Override
    void draw() throws Exception {
        // The item's float bounds are truncated to int before they feed both the clip bounds and
        // the painted shape, so a box starting at 10.7 is drawn from 10.
        int x = (int)super.textItem.getX();
        int y = (int)super.textItem.getY();
        int width = (int)super.textItem.getWidth();
        int height = (int)super.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        // Saved here and restored as the very last step, after the text, so the rendering option
        // set next stays in force for both the shape and the text.
        GraphicsState savedState = super.canvas.save();
        super.canvas.setRenderingOption(4, true);
        // These start equal to the initial sizes field, so any slot with no matching item keeps
        // its default.
        int adjust1 = 13000;
        int adjust2 = 19400;
        int adjust3 = 14400;
        // Adjust values given on the shape replace the defaults, matched by their ids.
        if (super.textItem.layoutShape.items.size() > 0) {
            switch(super.textItem.layoutShape.items.size()) {
                case 1:
                    // A single item that is neither 327 nor 328 always lands in the third slot,
                    // whatever its id is.
                    if (((LayoutItem)super.textItem.layoutShape.items.get(0)).getId() == 327) {
                        adjust1 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(0)).getValue());
                        adjust2 = 19400;
                        adjust3 = 14400;
                    } else if (((LayoutItem)super.textItem.layoutShape.items.get(0)).getId() == 328) {
                        adjust1 = 13000;
                        adjust2 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(0)).getValue());
                        adjust3 = 14400;
                    } else {
                        adjust1 = 13000;
                        adjust2 = 19400;
                        adjust3 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(0)).getValue());
                    }
                    break;
                case 2:
                    // The pairs 327/328, 327/329 and 328/329 are matched in that order; any other
                    // pair is placed by id, and the remaining slots keep their defaults.
                    if (((LayoutItem)super.textItem.layoutShape.items.get(0)).getId() == 327 && ((LayoutItem)super.textItem.layoutShape.items.get(1)).getId() == 328) {
                        adjust1 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(0)).getValue());
                        adjust2 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(1)).getValue());
                        adjust3 = 14400;
                    } else if (((LayoutItem)super.textItem.layoutShape.items.get(0)).getId() == 327 && ((LayoutItem)super.textItem.layoutShape.items.get(1)).getId() == 329) {
                        adjust1 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(0)).getValue());
                        adjust2 = 19400;
                        adjust3 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(1)).getValue());
                    } else if (((LayoutItem)super.textItem.layoutShape.items.get(0)).getId() == 328 && ((LayoutItem)super.textItem.layoutShape.items.get(1)).getId() == 329) {
                        adjust1 = 13000;
                        adjust2 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(0)).getValue());
                        adjust3 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(1)).getValue());
                    } else {
                        adjust1 = 13000;
                        adjust2 = 19400;
                        adjust3 = 14400;
                        // Ids outside 327 to 329 are skipped here. If both items share an id the
                        // second wins; for example two items with id 329 leave adjust3 holding the
                        // second value.
                        for (int i = 0; i < 2; i++) {
                            LayoutItem item = (LayoutItem)super.textItem.layoutShape.items.get(i);
                            if (item.getId() == 327) adjust1 = UnitConverter.toInt(item.getValue());
                            else if (item.getId() == 328) adjust2 = UnitConverter.toInt(item.getValue());
                            else if (item.getId() == 329) adjust3 = UnitConverter.toInt(item.getValue());
                        }
                    }
                    break;
                // Three items are taken by position, not by id: the first always becomes adjust1
                // even if its id is 329.
                case 3:
                    adjust1 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(0)).getValue());
                    adjust2 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(1)).getValue());
                    adjust3 = UnitConverter.toInt(((LayoutItem)super.textItem.layoutShape.items.get(2)).getValue());
                    break;
                // Four or more items are ignored and all three slots fall back to defaults, though
                // sizes is still replaced below.
                default:
                    adjust1 = 13000;
                    adjust2 = 19400;
                    adjust3 = 14400;
            }

            this.sizes = new int[]{adjust1, adjust2, adjust3};
        }

        ShapeGeometry7 geometry = new ShapeGeometry7(axisPositions, defaults, layoutRules, this.sizes, ruleSets, 21600, 21600, -2147483648, -2147483648, altPositions);
        // The automatic fill is set to white on the item itself before its color is read below, so
        // the item keeps white for later use as well.
        if (super.textItem.getFill().isAutomatic()) {
            super.textItem.getFill().setColor(ArgbColor.white());
        }

        // Line color, line weight and the fill color, possibly just set to white, come from the
        // item; the geometry built above supplies the outline.
        ShapeGeometry2 shape = new ShapeGeometry2(102, x, y, width, height, super.textItem.getLine().getColor(), super.textItem.getLine().getWeight(), super.textItem.getFill().getColor(), geometry);
        // Rotation is applied to the shape before it draws, so the painted outline follows the
        // item's rotation; the text is rendered afterwards by the separate renderText call.
        shape.setRotation(super.textItem.getRotation());
        shape.draw(super.canvas, super.textItem, bounds);
        super.renderText();
        super.canvas.restore((GraphicsState)savedState);
    }
}
