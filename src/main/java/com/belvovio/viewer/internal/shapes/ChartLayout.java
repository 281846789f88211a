/*
 * Draws a fixed shape whose outline comes from the static vertex, segment, connector-site, handle
 * and point-pair tables, with three adjust values that the text item's data items may override.
 * draw reads the text item's bounds, saves the canvas state and turns mode 4 on. It then resolves
 * the adjust values, builds a ShapeGeometry7 and a ShapeGeometry2 from them, and draws the shape
 * followed by its text. The saved state is restored last, so the mode change does not carry over
 * into later drawing on the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.graphics.GraphicsState;
import java.util.ArrayList;

class ChartLayout extends FrameElement {
    static final Point2[] VERTICES = new Point2[]{new Point2(0, 0), new Point2(-2147483643, 43200), new Point2(0, 21600), new Point2(-2147483633, -2147483635), new Point2(-2147483642, 0), new Point2(-2147483634, 43200), new Point2(-2147483633, -2147483635), new Point2(-2147483642, 21600), new Point2(0, 21600), new Point2(0, 0), new Point2(-2147483643, 43200), new Point2(-2147483639, 0), new Point2(-2147483637, -2147483646), new Point2(-2147483631, -2147483646), new Point2(-2147483629, 21600), new Point2(-2147483630, -2147483646), new Point2(-2147483632, -2147483646), new Point2(-2147483642, 0), new Point2(-2147483634, 43200), new Point2(-2147483632, -2147483646), new Point2(-2147483640, 0), new Point2(-2147483639, 0)};
    static final int[] SEGMENT_INFO = new int[]{42244, 41732, 1, 24576, 32770, 42244, 4, 41732, 1, 24576, 32768};
    static final Point2[] HANDLE_POINTS = new Point2[]{new Point2(-2147483633, 0), new Point2(-2147483626, 21600), new Point2(-2147483631, -2147483646), new Point2(-2147483629, 21600), new Point2(-2147483630, -2147483646)};
    static final ConnectorSite[] CONNECTOR_SITES = new ConnectorSite[]{new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0), new ConnectorSite(8192, 329, 0, 0), new ConnectorSite(32768, 21600, 0, 328), new ConnectorSite(32768, 21600, 0, 329), new ConnectorSite(24576, 327, 1027, 0), new ConnectorSite(57344, 328, 328, 1031), new ConnectorSite(8192, 327, 21600, 0), new ConnectorSite(24576, 1033, 1030, 0), new ConnectorSite(8193, 1029, 1, 2), new ConnectorSite(40975, 1028, 21600, 1033), new ConnectorSite(24576, 1034, 1033, 0), new ConnectorSite(24591, 1030, 1029, 21600), new ConnectorSite(32768, 21600, 0, 1036), new ConnectorSite(24576, 1029, 1030, 0), new ConnectorSite(8193, 1038, 1, 2), new ConnectorSite(24576, 1035, 1030, 0), new ConnectorSite(40960, 1035, 0, 1027), new ConnectorSite(24576, 1040, 1027, 0), new ConnectorSite(24576, 1039, 1033, 0), new ConnectorSite(8193, 327, 2, 7), new ConnectorSite(40960, 328, 0, 1044), new ConnectorSite(8193, 1030, 1, 2)};
    /**
     * Defaults are 13000, 19400 and 14400. The field is replaced only when items exist, so a draw
     * with no items reuses whatever an earlier draw stored.
     */
    private int[] adjustValues = new int[]{13000, 19400, 14400};
    static final PointPair[] POINT_PAIRS = new PointPair[]{new PointPair(-2147483628, 2900, -2147483627, 18700)};

    ChartLayout(DrawingCanvas canvas, float f, float g, Style box) {
        super(canvas, f, g, box);
    }

    @Override
    void draw() throws Exception {
        // The int casts truncate the text item's bounds to whole units before the rectangle is
        // built.
        int x = (int) this.textItem.getX();
        int y = (int) this.textItem.getY();
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        GraphicsState savedState = this.canvas.saveState();
        this.canvas.setMode(4, true);
        int first = 0;
        int second = 0;
        int third = 0;
        ArrayList items = this.textItem.data.items;
        // Given adjust values (kinds 327, 328, 329) replace the matching defaults.
        if (items.size() > 0) {
            // With one item, its kind picks the slot it fills; for example, a single kind-328 item
            // converting to 15000 gives {13000, 15000, 14400}. Any kind other than 327 or 328
            // fills the third slot.
            switch (items.size()) {
                case 1:
                    if (((LayoutItem) items.get(0)).getKind() == 327) {
                        first = UnitConverter.convert(((LayoutItem) items.get(0)).getValue());
                        second = 19400;
                        third = 14400;
                    } else if (((LayoutItem) items.get(0)).getKind() == 328) {
                        first = 13000;
                        second = UnitConverter.convert(((LayoutItem) items.get(0)).getValue());
                        third = 14400;
                    } else {
                        first = 13000;
                        second = 19400;
                        third = UnitConverter.convert(((LayoutItem) items.get(0)).getValue());
                    }
                    break;
                // Two items are matched only in ascending kind order (327/328, 327/329 or
                // 328/329), and the unnamed slot takes its default.
                case 2:
                    if (((LayoutItem) items.get(0)).getKind() == 327 && ((LayoutItem) items.get(1)).getKind() == 328) {
                        first = UnitConverter.convert(((LayoutItem) items.get(0)).getValue());
                        second = UnitConverter.convert(((LayoutItem) items.get(1)).getValue());
                        third = 14400;
                    } else if (((LayoutItem) items.get(0)).getKind() == 327 && ((LayoutItem) items.get(1)).getKind() == 329) {
                        first = UnitConverter.convert(((LayoutItem) items.get(0)).getValue());
                        second = 19400;
                        third = UnitConverter.convert(((LayoutItem) items.get(1)).getValue());
                    } else if (((LayoutItem) items.get(0)).getKind() == 328 && ((LayoutItem) items.get(1)).getKind() == 329) {
                        first = 13000;
                        second = UnitConverter.convert(((LayoutItem) items.get(0)).getValue());
                        third = UnitConverter.convert(((LayoutItem) items.get(1)).getValue());
                    }
                    break;
                // Three items are taken by position, without checking their kinds.
                case 3:
                    first = UnitConverter.convert(((LayoutItem) items.get(0)).getValue());
                    second = UnitConverter.convert(((LayoutItem) items.get(1)).getValue());
                    third = UnitConverter.convert(((LayoutItem) items.get(2)).getValue());
                    break;
                // More than three items are ignored, and all three defaults apply.
                default:
                    first = 13000;
                    second = 19400;
                    third = 14400;
            }

            // Reached only when the list has at least one item; an empty list leaves adjustValues
            // untouched.
            this.adjustValues = new int[]{first, second, third};
        }

        ShapeGeometry7 geometry = new ShapeGeometry7(VERTICES, SEGMENT_INFO, CONNECTOR_SITES, this.adjustValues, POINT_PAIRS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, HANDLE_POINTS);
        // An empty text format is given white text before ShapeGeometry2 reads its font info
        // below.
        if (this.textItem.getTextFormat().isEmpty()) {
            this.textItem.getTextFormat().setColor(ArgbColor.white());
        }

        ShapeGeometry2 shape = new ShapeGeometry2(105, x, y, width, height, this.textItem.getPosition().getLeftOffset(), this.textItem.getPosition().getTopOffset(), this.textItem.getTextFormat().getFontInfo(), geometry);
        shape.setOpacity(this.textItem.getOpacity());
        // The shape is painted before drawText, so the text lands on top of it.
        shape.draw(this.canvas, this.textItem, bounds);
        super.drawText();
        this.canvas.restoreState(savedState);
    }
}
