/*
 * Draws a shape from fixed static tables of outline points, point types, connector entries and
 * ranges, combined with one adjustable pair of values per instance. render truncates the text
 * item's bounds to whole units and saves the canvas state. It replaces the pair's defaults, 1350
 * and 25920, from properties 327 and 328 when the layout has any. It then builds a ShapeGeometry7
 * from the tables and the pair, and has ShapeGeometry2 draw it with the item's stroke, fill and
 * opacity. The text is drawn last, and the saved state is restored.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.convert.UnitConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class ShapeLayoutBuilder extends ShapeRenderer4 {
    /**
     * Static and shared by every instance; render passes it unchanged, together with arcTypes,
     * into each ShapeGeometry7 it builds.
     */
    static final Point2[] arcPoints = new Point2[]{new Point2(1930, 7160), new Point2(1530, 4490), new Point2(3400, 1970), new Point2(5270, 1970), new Point2(5860, 1950), new Point2(6470, 2210), new Point2(6970, 2600), new Point2(7450, 1390), new Point2(8340, 650), new Point2(9340, 650), new Point2(10004, 690), new Point2(10710, 1050), new Point2(11210, 1700), new Point2(11570, 630), new Point2(12330, 0), new Point2(13150, 0), new Point2(13840, 0), new Point2(14470, 460), new Point2(14870, 1160), new Point2(15330, 440), new Point2(16020, 0), new Point2(16740, 0), new Point2(17910, 0), new Point2(18900, 1130), new Point2(19110, 2710), new Point2(20240, 3150), new Point2(21060, 4580), new Point2(21060, 6220), new Point2(21060, 6720), new Point2(21000, 7200), new Point2(20830, 7660), new Point2(21310, 8460), new Point2(21600, 9450), new Point2(21600, 10460), new Point2(21600, 12750), new Point2(20310, 14680), new Point2(18650, 15010), new Point2(18650, 17200), new Point2(17370, 18920), new Point2(15770, 18920), new Point2(15220, 18920), new Point2(14700, 18710), new Point2(14240, 18310), new Point2(13820, 20240), new Point2(12490, 21600), new Point2(11000, 21600), new Point2(9890, 21600), new Point2(8840, 20790), new Point2(8210, 19510), new Point2(7620, 20000), new Point2(7930, 20290), new Point2(6240, 20290), new Point2(4850, 20290), new Point2(3570, 19280), new Point2(2900, 17640), new Point2(1300, 17600), new Point2(480, 16300), new Point2(480, 14660), new Point2(480, 13900), new Point2(690, 13210), new Point2(1070, 12640), new Point2(380, 12160), new Point2(0, 11210), new Point2(0, 10120), new Point2(0, 8590), new Point2(840, 7330), new Point2(1930, 7160), new Point2(1930, 7160), new Point2(1950, 7410), new Point2(2040, 7690), new Point2(2090, 7920), new Point2(6970, 2600), new Point2(7200, 2790), new Point2(7480, 3050), new Point2(7670, 3310), new Point2(11210, 1700), new Point2(11130, 1910), new Point2(11080, 2160), new Point2(11030, 2400), new Point2(14870, 1160), new Point2(14720, 1400), new Point2(14640, 1720), new Point2(14540, 2010), new Point2(19110, 2710), new Point2(19130, 2890), new Point2(19230, 3290), new Point2(19190, 3380), new Point2(20830, 7660), new Point2(20660, 8170), new Point2(20430, 8620), new Point2(20110, 8990), new Point2(18660, 15010), new Point2(18740, 14200), new Point2(18280, 12200), new Point2(17000, 11450), new Point2(14240, 18310), new Point2(14320, 17980), new Point2(14350, 17680), new Point2(14370, 17360), new Point2(8220, 19510), new Point2(8060, 19250), new Point2(7960, 18950), new Point2(7860, 18640), new Point2(2900, 17640), new Point2(3090, 17600), new Point2(3280, 17540), new Point2(3460, 17450), new Point2(1070, 12640), new Point2(1400, 12900), new Point2(1780, 13130), new Point2(2330, 13040), new Point2(Integer.MIN_VALUE, -2147483647), new Point2(-2147483646, -2147483645), new Point2(-2147483644, -2147483643), new Point2(-2147483642, -2147483641), new Point2(-2147483640, -2147483639), new Point2(-2147483638, -2147483637)};
    static final int[] arcTypes = new int[]{8214, 24576, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 8193, 32768, 46338, 24576, 32768, 46338, 24576, 32768, 46338, 24576, 32768};
    static final Point2[] rangeBounds = new Point2[]{new Point2(10800, 1220), new Point2(50, 10800), new Point2(10800, 21600), new Point2(21600, 10800), new Point2(-2147483624, -2147483623)};
    static final ConnectorSite[] pathSegments = new ConnectorSite[]{new ConnectorSite(16384, 9000, 1036, 0), new ConnectorSite(16384, 9000, 1037, 0), new ConnectorSite(16384, 12600, 1036, 0), new ConnectorSite(16384, 12600, 1037, 0), new ConnectorSite(16384, 9600, 1038, 0), new ConnectorSite(16384, 9600, 1039, 0), new ConnectorSite(16384, 12000, 1038, 0), new ConnectorSite(16384, 12000, 1039, 0), new ConnectorSite(8192, 327, 0, 600), new ConnectorSite(8192, 328, 0, 600), new ConnectorSite(8192, 327, 600, 0), new ConnectorSite(8192, 328, 600, 0), new ConnectorSite(57355, 1040, 1046, 1047), new ConnectorSite(57356, 1040, 1046, 1047), new ConnectorSite(57355, 1041, 1046, 1047), new ConnectorSite(57356, 1041, 1046, 1047), new ConnectorSite(8192, 1043, 12600, 0), new ConnectorSite(8192, 1042, 15600, 0), new ConnectorSite(8193, 1043, 2, 0), new ConnectorSite(8193, 1044, 1, 3), new ConnectorSite(8192, 1045, 0, 17400), new ConnectorSite(24704, 1046, 1047, 0), new ConnectorSite(8192, 327, 0, 10800), new ConnectorSite(8192, 328, 0, 10800), new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(8192, 328, 0, 0)};
    /**
     * Starts at the same defaults that render uses, and is replaced only when the layout holds at
     * least one property. The replacement then persists on this instance.
     */
    private int[] angleRange = new int[]{1350, 25920};
    static final PointPair[] segmentRanges = new PointPair[]{new PointPair(new Point2(3000, 3320), new Point2(17110, 17330))};

    ShapeLayoutBuilder(DrawingCanvas canvas, float offsetX, float offsetY, ShapeStyle8 style) {
        super(canvas, offsetX, offsetY, style);
    }

    @Override
    void render() throws Exception {
        // Casting to int drops fractions, so an x of 10.7 becomes 10 for both the drawn shape and
        // the bounds rectangle.
        int x = (int) this.textItem.getX();
        int y = (int) this.textItem.getY();
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        RectangleF2 bounds = new RectangleF2((float) x, (float) y, (float) width, (float) height);
        GraphicsState state = this.canvas.saveState();
        // This is set after saveState so that the restoreState call at the end undoes it.
        this.canvas.setMode(4, true);
        int first = 1350;
        int second = 25920;
        // Properties 327 and 328 replace the default values 1350 and 25920
        if (this.textItem.layout.items.size() > 0) {
            switch (this.textItem.layout.items.size()) {
                case 1:
                    if (((ShapeProperty) this.textItem.layout.items.get(0)).getId() == 327) {
                        first = UnitConverter.toInt(((ShapeProperty) this.textItem.layout.items.get(0)).getValue());
                        second = 25920;
                    } else if (((ShapeProperty) this.textItem.layout.items.get(0)).getId() == 328) {
                        first = 1350;
                        second = UnitConverter.toInt(((ShapeProperty) this.textItem.layout.items.get(0)).getValue());
                    }
                    break;
                case 2:
                    if (((ShapeProperty) this.textItem.layout.items.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.layout.items.get(1)).getId() == 328) {
                        first = UnitConverter.toInt(((ShapeProperty) this.textItem.layout.items.get(0)).getValue());
                        second = UnitConverter.toInt(((ShapeProperty) this.textItem.layout.items.get(1)).getValue());
                    } else if (((ShapeProperty) this.textItem.layout.items.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.layout.items.get(1)).getId() == 329) {
                        first = UnitConverter.toInt(((ShapeProperty) this.textItem.layout.items.get(0)).getValue());
                        second = 25920;
                    } else if (((ShapeProperty) this.textItem.layout.items.get(0)).getId() == 328 && ((ShapeProperty) this.textItem.layout.items.get(1)).getId() == 329) {
                        first = 1350;
                        // For the pair 328 with 329, the value comes from index 0, which holds the
                        // 328 property.
                        second = UnitConverter.toInt(((ShapeProperty) this.textItem.layout.items.get(0)).getValue());
                    }
                    break;
                default:
                    first = 1350;
                    second = 25920;
            }

            // This runs whenever the layout is non-empty, even if no id matched and both values
            // are still the defaults.
            this.angleRange = new int[]{first, second};
        }

        // A new geometry is built on every render from the shared tables and this instance's
        // current pair.
        ShapeGeometry7 geometry = new ShapeGeometry7(arcPoints, arcTypes, pathSegments, this.angleRange, segmentRanges, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, rangeBounds);
        // A shape without fill has its fill colour set to white through the item's fill object
        // before drawing.
        if (this.textItem.getFill().isNone()) {
            this.textItem.getFill().setColor(ArgbColor.white());
        }

        // Stroke width, stroke style and fill mode all come from the text item, and the geometry
        // fixes the outline within the truncated bounds.
        ShapeGeometry2 shape = new ShapeGeometry2(106, x, y, width, height, this.textItem.getLine().getStrokeWidth(), this.textItem.getLine().getStrokeStyle(), this.textItem.getFill().getFillMode(), geometry);
        shape.setOpacity(this.textItem.getOpacity());
        shape.draw(this.canvas, this.textItem, bounds);
        // The text is drawn after the shape so it appears on top. It is drawn before restoreState,
        // so it still uses the mode set above.
        super.drawText();
        this.canvas.restoreState(state);
    }
}
