/*
 * Draws one preset shape. draw reads the item's bounds and up to three adjust values, then builds
 * a ShapeGeometry7 from the class's static tables plus those values. It paints that geometry
 * through a ShapeGeometry2 and then draws the item's text. The adjust values are kept in the
 * instance field adjustValues, so a draw whose adjustment list is empty reuses whatever an earlier
 * draw stored there. The canvas state is saved at the start of draw and restored as its last step,
 * so the rendering hint set there does not outlive the call.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.render.core.shapes.graphics.base.drawing.UnitConverter;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ShapeDrawing2 extends FrameElement {
    /**
     * These static tables are shared by every instance and are passed unchanged to ShapeGeometry7
     * on each draw, so editing one changes the outline of every shape this class draws.
     */
    static final Point2[] anglePairs = new Point2[]{new Point2(10800, 0), new Point2(2700, -2147483635), new Point2(10800, -2147483612), new Point2(18900, -2147483635)};
    /**
     * This field is not final, so the array reference is shared mutable state across all
     * instances; replacing it affects every later draw.
     */
    static PointPair[] defaultAdjustments = new PointPair[]{new PointPair(-2147483643, -2147483619, -2147483632, -2147483641)};
    static final ConnectorSite[] pathSegments = new ConnectorSite[]{new ConnectorSite(24576, 329, 1061, 0), new ConnectorSite(8193, 327, 1, 3), new ConnectorSite(24576, 1024, 1063, 0), new ConnectorSite(8193, 327, 2, 3), new ConnectorSite(40960, 1030, 0, 1072), new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(24576, 1053, 1061, 0), new ConnectorSite(24576, 1053, 328, 0), new ConnectorSite(8192, 327, 2700, 0), new ConnectorSite(24576, 1081, 328, 0), new ConnectorSite(40960, 1033, 0, 1082), new ConnectorSite(8192, 1063, 21600, 0), new ConnectorSite(57345, 1086, 1086, 1071), new ConnectorSite(24576, 1042, 1088, 0), new ConnectorSite(32768, 21600, 0, 1025), new ConnectorSite(32768, 21600, 0, 1027), new ConnectorSite(32768, 21600, 0, 327), new ConnectorSite(32768, 21600, 0, 1032), new ConnectorSite(24576, 1036, 1061, 0), new ConnectorSite(8192, 327, 900, 0), new ConnectorSite(24576, 1031, 1093, 0), new ConnectorSite(8192, 327, 1800, 0), new ConnectorSite(24576, 1048, 1100, 0), new ConnectorSite(8192, 327, 2700, 0), new ConnectorSite(24576, 1097, 328, 0), new ConnectorSite(24576, 1048, 1061, 0), new ConnectorSite(32768, 21600, 0, 1043), new ConnectorSite(32768, 21600, 0, 1045), new ConnectorSite(32768, 21600, 0, 1047), new ConnectorSite(57345, 1069, 1069, 1071), new ConnectorSite(8193, 1091, 2, 3), new ConnectorSite(24576, 1053, 1094, 0), new ConnectorSite(8193, 1092, 1, 3), new ConnectorSite(32768, 21600, 0, 1056), new ConnectorSite(32768, 21600, 0, 1054), new ConnectorSite(24576, 328, 1055, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(32768, 21600, 0, 1062), new ConnectorSite(24576, 328, 329, 0), new ConnectorSite(24577, 1064, 1065, 1), new ConnectorSite(16385, 10800, 1066, 1), new ConnectorSite(8192, 1067, 0, 1), new ConnectorSite(24577, 329, 1, 5400), new ConnectorSite(32768, 1, 0, 1068), new ConnectorSite(8193, 1025, 1, 10800), new ConnectorSite(32768, 1, 0, 1070), new ConnectorSite(8193, 327, 1, 10800), new ConnectorSite(32769, 1, 1, 329), new ConnectorSite(24577, 1073, 1074, 1), new ConnectorSite(24577, 1075, 1066, 1), new ConnectorSite(40960, 1069, 0, 1076), new ConnectorSite(32768, 10800, 0, 327), new ConnectorSite(32768, 1, 0, 1077), new ConnectorSite(8193, 1027, 1, 10800), new ConnectorSite(57345, 1079, 1079, 1071), new ConnectorSite(32768, 1, 0, 1080), new ConnectorSite(8193, 1032, 1, 10800), new ConnectorSite(24576, 1078, 1061, 0), new ConnectorSite(24577, 1083, 1084, 1), new ConnectorSite(24577, 1085, 1066, 1), new ConnectorSite(40960, 1079, 0, 1069), new ConnectorSite(32768, 10800, 0, 1032), new ConnectorSite(32768, 1, 0, 1087), new ConnectorSite(1, 2700, 1, 10800), new ConnectorSite(8193, 328, 1, 2), new ConnectorSite(32768, 1, 0, 1090), new ConnectorSite(8193, 1054, 1, 10800), new ConnectorSite(8192, 327, 5400, 0), new ConnectorSite(8192, 327, 21600, 0), new ConnectorSite(24577, 1073, 1, -12), new ConnectorSite(24577, 1073, 1095, 1), new ConnectorSite(40960, 1089, 0, 1069), new ConnectorSite(8193, 1043, 1, 10800), new ConnectorSite(57345, 1098, 1098, 1071), new ConnectorSite(32768, 1, 0, 1099), new ConnectorSite(8193, 1047, 1, 10800), new ConnectorSite(24577, 1101, 1066, -12), new ConnectorSite(32768, 10800, 0, 1047)};
    static final int[] pathCommands = new int[]{8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768};
    static final Point2[] guidePairs = new Point2[]{new Point2(0, -2147483648), new Point2(-2147483647, -2147483646), new Point2(-2147483645, -2147483644), new Point2(-2147483643, -2147483642), new Point2(-2147483643, -2147483641), new Point2(-2147483640, -2147483639), new Point2(-2147483643, -2147483638), new Point2(-2147483647, -2147483637), new Point2(0, 21600), new Point2(2700, -2147483635), new Point2(0, -2147483648), new Point2(21600, -2147483648), new Point2(-2147483634, -2147483646), new Point2(-2147483633, -2147483644), new Point2(-2147483632, -2147483642), new Point2(-2147483632, -2147483641), new Point2(-2147483631, -2147483639), new Point2(-2147483632, -2147483638), new Point2(-2147483634, -2147483637), new Point2(21600, 21600), new Point2(18900, -2147483635), new Point2(21600, -2147483648), new Point2(-2147483643, -2147483641), new Point2(-2147483629, -2147483628), new Point2(-2147483627, -2147483626), new Point2(-2147483625, -2147483624), new Point2(-2147483625, -2147483623), new Point2(-2147483643, -2147483641), new Point2(-2147483632, -2147483641), new Point2(-2147483622, -2147483628), new Point2(-2147483621, -2147483626), new Point2(-2147483620, -2147483624), new Point2(-2147483620, -2147483623), new Point2(-2147483632, -2147483641), new Point2(-2147483643, -2147483619), new Point2(-2147483618, -2147483617), new Point2(-2147483616, 0), new Point2(10800, 0), new Point2(-2147483615, 0), new Point2(-2147483614, -2147483617), new Point2(-2147483632, -2147483619), new Point2(-2147483632, -2147483641), new Point2(-2147483614, -2147483613), new Point2(-2147483615, -2147483612), new Point2(10800, -2147483612), new Point2(-2147483616, -2147483612), new Point2(-2147483618, -2147483613), new Point2(-2147483643, -2147483641), new Point2(-2147483643, -2147483619)};
    /**
     * Starts at the same three defaults draw uses (5400, 16200, 2700) and is replaced only when
     * the adjustment list is non-empty; a later draw with an empty list keeps the last stored
     * values.
     */
    private int[] adjustValues = new int[]{5400, 16200, 2700};

    ShapeDrawing2(DrawingCanvas canvas, float x, float y, Style style) {
        super(canvas, x, y, style);
    }

    @Override
    void draw() throws Exception {
        // The int casts drop the fraction, e.g. a left of 12.9 becomes 12, so the shape and the
        // bounds rectangle both use the same whole-unit area.
        int left = (int) textItem.getLeft();
        int top = (int) textItem.getTop();
        int width = (int) textItem.getWidth();
        int height = (int) textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(left, top, width, height);
        // The state is saved before the hint is changed and restored only after the text is drawn,
        // so both the shape and the text render with the hint.
        GraphicsState savedState = canvas.saveState();
        canvas.setRenderingHint(4, true);
        // These are local defaults that every switch branch below assigns again, so any slot the
        // list does not name falls back to these values.
        int adjust1 = 5400;
        int adjust2 = 16200;
        int adjust3 = 2700;
        // Ids 327, 328 and 329 mark the first, second and third adjust value
        if (this.textItem.shapeGeometry.adjustmentList.size() > 0) {
            switch (this.textItem.shapeGeometry.adjustmentList.size()) {
                // A single entry fills one slot by its id; any id other than 327 or 328 lands in
                // the third slot, so an entry with id 500 would still set adjust3.
                case 1:
                    if (((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getId() == 327) {
                        adjust1 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getValue());
                        adjust2 = 16200;
                        adjust3 = 2700;
                    } else if (((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getId() == 328) {
                        adjust1 = 5400;
                        adjust2 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getValue());
                        adjust3 = 2700;
                    } else {
                        adjust1 = 5400;
                        adjust2 = 16200;
                        adjust3 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getValue());
                    }
                    break;
                // A pair in ascending id order is matched directly. Any other pair is placed by id,
                // and the remaining slots keep their defaults.
                case 2:
                    if (((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getId() == 327 && ((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(1)).getId() == 328) {
                        adjust1 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getValue());
                        adjust2 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(1)).getValue());
                        adjust3 = 2700;
                    } else if (((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getId() == 327 && ((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(1)).getId() == 329) {
                        adjust1 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getValue());
                        adjust2 = 16200;
                        adjust3 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(1)).getValue());
                    } else if (((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getId() == 328 && ((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(1)).getId() == 329) {
                        adjust1 = 5400;
                        adjust2 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getValue());
                        adjust3 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(1)).getValue());
                    } else {
                        adjust1 = 5400;
                        adjust2 = 16200;
                        adjust3 = 2700;
                        // For example, the pair (329, 327) sets adjust1 from the second entry and
                        // adjust3 from the first. Ids outside 327 to 329 are ignored, and if both
                        // entries share an id, the later entry wins.
                        for (int i = 0; i < 2; i++) {
                            LayoutItem item = (LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(i);
                            if (item.getId() == 327) adjust1 = UnitConverter.toInt(item.getValue());
                            else if (item.getId() == 328) adjust2 = UnitConverter.toInt(item.getValue());
                            else if (item.getId() == 329) adjust3 = UnitConverter.toInt(item.getValue());
                        }
                    }
                    break;
                // Three entries are taken by position, not by id, so their order in the list
                // decides which slot each value fills.
                case 3:
                    adjust1 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(0)).getValue());
                    adjust2 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(1)).getValue());
                    adjust3 = UnitConverter.toInt(((LayoutItem) this.textItem.shapeGeometry.adjustmentList.get(2)).getValue());
                    break;
                // With four or more entries, all of them are ignored and the defaults are stored.
                default:
                    adjust1 = 5400;
                    adjust2 = 16200;
                    adjust3 = 2700;
            }

            // A new array is built each time, so an array stored by an earlier draw is replaced
            // rather than changed in place.
            this.adjustValues = new int[]{adjust1, adjust2, adjust3};
        }

        // The geometry is rebuilt on every draw from the static tables and the current
        // adjustValues.
        ShapeGeometry7 geometry = new ShapeGeometry7(guidePairs, pathCommands, pathSegments, this.adjustValues, defaultAdjustments, 21600, 21600, 10800, 10800, anglePairs);
        // An empty fill is set to white on the item itself, so the change persists after this call
        // and later draws see a non-empty fill.
        if (this.textItem.getFill().isEmpty()) {
            this.textItem.getFill().setColor(ArgbColor.white());
        }

        // Line colour and width come from the item's line, and the fill colour may be the white
        // set just above.
        ShapeGeometry2 shape = new ShapeGeometry2(108, left, top, width, height, this.textItem.getLine().getColor(), this.textItem.getLine().getWidth(), this.textItem.getFill().getColor(), geometry);
        // Opacity is set before drawing so that it applies to this paint.
        shape.setOpacity(this.textItem.getOpacity());
        shape.draw(this.canvas, this.textItem, bounds);
        // The text is drawn after the shape and before the state is restored, so it appears over
        // the shape's fill.
        super.drawText();
        canvas.restoreState(savedState);
    }
}
