/*
 * Draws one preset shape whose outline comes from fixed static tables plus three adjustable stop
 * values. drawShape reads the text item's bounds as ints and takes the three values from the
 * item's adjust values (ids 327, 328, 329), or else from the defaults 5400, 5400 and 18900. It
 * stores them in tabStops and builds a ShapeGeometry7 from the tables and those values. It then
 * wraps that geometry with the item's bounds, line and fill in a ShapeGeometry2 and draws it, then
 * draws the item's text, all between saving and restoring the canvas state.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.NumberConverter;
import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;

class PageRenderer3 extends ShapeRenderer4
{
    /**
     * Four fixed points handed unchanged as the last argument of ShapeGeometry7; the array is
     * shared by every instance, so changing an element here changes every drawing of this shape.
     */
    static final Point2[] stopPoints = new Point2[] { new Point2(10800, -2147483552), new Point2(2700, -2147483560), new Point2(10800, 21600), new Point2(18900, -2147483560) };

    /**
     * Single entry passed as ShapeGeometry7's fifth argument; unlike the other tables this field
     * is not final, so reassigning it would swap it for all instances at once.
     */
    static PointPair[] defaultStyles = new PointPair[] { new PointPair(-2147483643, -2147483564, -2147483632, -2147483555) };

    /**
     * Current three stop values, passed as ShapeGeometry7's fourth argument. They start at the
     * same defaults drawShape uses and are replaced only when the item has adjust values, so a
     * later call for an item without any reuses whatever the last call on this instance stored.
     */
    private int[] tabStops = new int[] { 5400, 5400, 18900 };
    /**
     * Table of four-int entries handed unchanged as ShapeGeometry7's third argument, next to
     * stopOffsets and stopFlags; this class only reads it.
     */
    static final ConnectorSite[] glyphMetrics =
    new ConnectorSite[] {
     new ConnectorSite(24576, 1103, 1061, 0),
     new ConnectorSite(8193, 327, 1, 3),
     new ConnectorSite(24576, 1024, 1063, 0),
     new ConnectorSite(8193, 327, 2, 3),
     new ConnectorSite(40960, 1030, 0, 1072),
     new ConnectorSite(8192, 327, 0, 0),
     new ConnectorSite(24576, 1053, 1061, 0),
     new ConnectorSite(24576, 1053, 1102, 0),
     new ConnectorSite(8192, 327, 2700, 0),
     new ConnectorSite(24576, 1081, 1102, 0),
     new ConnectorSite(40960, 1033, 0, 1082),
    new ConnectorSite(8192, 1063, 21600, 0),
    new ConnectorSite(57345, 1086, 1086, 1071),
    new ConnectorSite(24576, 1042, 1088, 0),
    new ConnectorSite(32768, 21600, 0, 1025),
    new ConnectorSite(32768, 21600, 0, 1027),
    new ConnectorSite(32768, 21600, 0, 327),
    new ConnectorSite(32768, 21600, 0, 1032),
    new ConnectorSite(24576, 1036, 1061, 0),
    new ConnectorSite(8192, 327, 900, 0),
    new ConnectorSite(24576, 1031, 1093, 0),
    new ConnectorSite(8192, 327, 1800, 0),
    new ConnectorSite(24576, 1048, 1100, 0),
    new ConnectorSite(8192, 327, 2700, 0),
    new ConnectorSite(24576, 1097, 1102, 0),
    new ConnectorSite(24576, 1048, 1061, 0),
    new ConnectorSite(32768, 21600, 0, 1043),
    new ConnectorSite(32768, 21600, 0, 1045),
    new ConnectorSite(32768, 21600, 0, 1047),
 new ConnectorSite(57345, 1069, 1069, 1071),
      new ConnectorSite(8193, 1091, 2, 3),
 new ConnectorSite(24576, 1053, 1094, 0),
           new ConnectorSite(8193, 1092, 1, 3),
 new ConnectorSite(32768, 21600, 0, 1056),
 new ConnectorSite(32768, 21600, 0, 1054),
     new ConnectorSite(24576, 1102, 1055, 0),
      new ConnectorSite(8192, 1102, 0, 0),
  new ConnectorSite(32768, 21600, 0, 1062),
 new ConnectorSite(24576, 1102, 1103, 0),
new ConnectorSite(24577, 1064, 1065, 1),
      new ConnectorSite(16385, 10800, 1066, 1),
       new ConnectorSite(8192, 1067, 0, 1),
       new ConnectorSite(24577, 1103, 1, 5400),
     new ConnectorSite(32768, 1, 0, 1068),
      new ConnectorSite(8193, 1025, 1, 10800),
     new ConnectorSite(32768, 1, 0, 1070),
     new ConnectorSite(8193, 327, 1, 10800),
      new ConnectorSite(32769, 1, 1, 1103),
         new ConnectorSite(24577, 1073, 1074, 1),
         new ConnectorSite(24577, 1075, 1066, 1),
        new ConnectorSite(40960, 1069, 0, 1076),
        new ConnectorSite(32768, 10800, 0, 327),
        new ConnectorSite(32768, 1, 0, 1077),
         new ConnectorSite(8193, 1027, 1, 10800),
       new ConnectorSite(57345, 1079, 1079, 1071),
        new ConnectorSite(32768, 1, 0, 1080),
         new ConnectorSite(8193, 1032, 1, 10800),
         new ConnectorSite(24576, 1078, 1061, 0),
         new ConnectorSite(24577, 1083, 1084, 1),
         new ConnectorSite(24577, 1085, 1066, 1),
         new ConnectorSite(40960, 1079, 0, 1069),
        new ConnectorSite(32768, 10800, 0, 1032),
         new ConnectorSite(32768, 1, 0, 1087),
        new ConnectorSite(1, 2700, 1, 10800),
         new ConnectorSite(8193, 1102, 1, 2),
        new ConnectorSite(32768, 1, 0, 1090),
         new ConnectorSite(8193, 1054, 1, 10800),
        new ConnectorSite(8192, 327, 5400, 0),
        new ConnectorSite(8192, 327, 21600, 0),
         new ConnectorSite(24577, 1073, 1, -12),
         new ConnectorSite(24577, 1073, 1095, 1),
         new ConnectorSite(40960, 1089, 0, 1069),
         new ConnectorSite(8193, 1043, 1, 10800),
     new ConnectorSite(57345, 1098, 1098, 1071),
       new ConnectorSite(32768, 1, 0, 1099),
 new ConnectorSite(8193, 1047, 1, 10800),
       new ConnectorSite(24577, 1101, 1066, -12),
 new ConnectorSite(32768, 10800, 0, 1047),
    new ConnectorSite(32768, 21600, 0, 328),
    new ConnectorSite(32768, 21600, 0, 329),
    new ConnectorSite(32768, 21600, 0, 1024),
    new ConnectorSite(32768, 21600, 0, 1026),
    new ConnectorSite(32768, 21600, 0, 1028),
    new ConnectorSite(32768, 21600, 0, 1030),
    new ConnectorSite(32768, 21600, 0, 1031),
    new ConnectorSite(32768, 21600, 0, 1033),
    new ConnectorSite(32768, 21600, 0, 1034),
    new ConnectorSite(32768, 21600, 0, 1035),
    new ConnectorSite(32768, 21600, 0, 1037),
    new ConnectorSite(32768, 21600, 0, 1044),
    new ConnectorSite(32768, 21600, 0, 1046),
    new ConnectorSite(32768, 21600, 0, 1048),
    new ConnectorSite(32768, 21600, 0, 1049),
    new ConnectorSite(32768, 21600, 0, 1053),
    new ConnectorSite(32768, 21600, 0, 1055),
    new ConnectorSite(32768, 21600, 0, 1059),
    new ConnectorSite(32768, 21600, 0, 1060) };

    /**
     * Flat int table passed as ShapeGeometry7's second argument; it is only read here.
     */
    static final int[] stopFlags = new int[]{ 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768 };

    /**
     * Point table passed as ShapeGeometry7's first argument; some of its pairs also appear in
     * defaultStyles and stopPoints, such as (10800, -2147483552).
     */
    static final Point2[] stopOffsets =
    new Point2[] {
              new Point2(0, -2147483568),
               new Point2(-2147483647, -2147483567),
               new Point2(-2147483645, -2147483566),
               new Point2(-2147483643, -2147483565),
               new Point2(-2147483643, -2147483564),
            new Point2(-2147483640, -2147483563),
            new Point2(-2147483643, -2147483562),
         new Point2(-2147483647, -2147483561),
          new Point2(0, 0),
              new Point2(2700, -2147483560),
           new Point2(0, -2147483568),
             new Point2(21600, -2147483568),
    new Point2(-2147483634, -2147483567),
    new Point2(-2147483633, -2147483566),
    new Point2(-2147483632, -2147483565),
    new Point2(-2147483632, -2147483564),
        new Point2(-2147483631, -2147483563),
               new Point2(-2147483632, -2147483562),
 new Point2(-2147483634, -2147483561),
              new Point2(21600, 0),
               new Point2(18900, -2147483560),
           new Point2(21600, -2147483568),
             new Point2(-2147483643, -2147483564),
           new Point2(-2147483629, -2147483559),
    new Point2(-2147483627, -2147483558),
    new Point2(-2147483625, -2147483557),
    new Point2(-2147483625, -2147483556),
       new Point2(-2147483643, -2147483564),
           new Point2(-2147483632, -2147483564),
             new Point2(-2147483622, -2147483559),
           new Point2(-2147483621, -2147483558),
             new Point2(-2147483620, -2147483557),
             new Point2(-2147483620, -2147483556),
                      new Point2(-2147483632, -2147483564),
  new Point2(-2147483643, -2147483555),
 new Point2(-2147483618, -2147483554),
   new Point2(-2147483616, 21600),
                   new Point2(10800, 21600),
                new Point2(-2147483615, 21600),
               new Point2(-2147483614, -2147483554),
 new Point2(-2147483632, -2147483555),
 new Point2(-2147483632, -2147483564),
    new Point2(-2147483614, -2147483553),
    new Point2(-2147483615, -2147483552),
    new Point2(10800, -2147483552),
           new Point2(-2147483616, -2147483552),
    new Point2(-2147483618, -2147483553),
    new Point2(-2147483643, -2147483564),
 new Point2(-2147483643, -2147483555) };

    /**
     * Passes canvas, offsets and style straight to ShapeRenderer4; the text item that drawShape
     * reads is not set here.
     */
    PageRenderer3(final DrawingCanvas canvas, final float offsetX, final float offsetY, final ShapeStyle8 shapeStyle8) {
        super(canvas, offsetX, offsetY, shapeStyle8);
    }

    @Override
    void drawShape() throws Exception {
        // The casts truncate the bounds, so a left of 12.9 becomes 12; the same ints feed both
        // rectangleF and the ShapeGeometry2 below.
        final int n = (int)this.textItem.getLeft();
        final int n2 = (int)this.textItem.getTop();
        final int n3 = (int)this.textItem.getWidth();
        final int n4 = (int)this.textItem.getHeight();
        final RectangleF2 rectangleF = new RectangleF2(n, n2, n3, n4);
        // State is saved before the rendering flag is set, so the restore at the end also undoes
        // the flag and anything drawText changes.
        final GraphicsState savedState = this.canvas.saveState();
        this.canvas.setRenderingFlag(4, true);
        // Defaults for the three stops, kept whenever the adjust values do not supply one.
        int n5 = 5400;
        int n6 = 5400;
        int n7 = 18900;
        // Adjust values of the shape (ids 327..329) replace the default stops
        if (this.textItem.shapeProperties.adjustValues.size() > 0) {
            switch (this.textItem.shapeProperties.adjustValues.size()) {
                case 1: {
                    // A single value fills the stop its id names, and any id other than 327 or 328
                    // falls to the third stop; a lone id 328 with value 3000 gives 5400, 3000,
                    // 18900.
                    if (((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getId() == 327) {
                        n5 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getValue());
                        n6 = 5400;
                        n7 = 18900;
                        break;
                    }
                    if (((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getId() == 328) {
                        n5 = 5400;
                        n6 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getValue());
                        n7 = 18900;
                        break;
                    }
                    n5 = 5400;
                    n6 = 5400;
                    n7 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getValue());
                    break;
                }
                // With two values, the ordered id pairs (327, 328), (327, 329) and (328, 329) are
                // matched first; any other pair is placed by id. A stop whose id is absent keeps
                // its default.
                case 2: {
                    if (((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(1)).getId() == 328) {
                        n5 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getValue());
                        n6 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(1)).getValue());
                        n7 = 18900;
                        break;
                    }
                    if (((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getId() == 327 && ((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(1)).getId() == 329) {
                        n5 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getValue());
                        n6 = 5400;
                        n7 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(1)).getValue());
                        break;
                    }
                    if (((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getId() == 328 && ((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(1)).getId() == 329) {
                        n5 = 5400;
                        n6 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getValue());
                        n7 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(1)).getValue());
                        break;
                    }
                    n5 = 5400;
                    n6 = 5400;
                    n7 = 18900;
                    // Visits both entries in list order: ids outside 327..329 are skipped, and a
                    // repeated id keeps the later value, so (329: 20000, 327: 1000) gives 1000,
                    // 5400, 20000.
                    for (int i = 0; i < 2; i++) {
                        final ShapeProperty prop = (ShapeProperty) this.textItem.shapeProperties.adjustValues.get(i);
                        if (prop.getId() == 327) n5 = NumberConverter.toInt(prop.getValue());
                        else if (prop.getId() == 328) n6 = NumberConverter.toInt(prop.getValue());
                        else if (prop.getId() == 329) n7 = NumberConverter.toInt(prop.getValue());
                    }
                    break;
                }
                case 3: {
                    // Three values are taken by position without checking ids, so the first entry
                    // always becomes the first stop even if its id is 329.
                    n5 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(0)).getValue());
                    n6 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(1)).getValue());
                    n7 = NumberConverter.toInt(((ShapeProperty) this.textItem.shapeProperties.adjustValues.get(2)).getValue());
                    break;
                }
                // Four or more values are all ignored and the defaults are stored, overwriting any
                // stops an earlier call left on this instance.
                default: {
                    n5 = 5400;
                    n6 = 5400;
                    n7 = 18900;
                    break;
                }
            }
            // Reached only for a non-empty list; an empty one leaves tabStops as the previous call
            // left it.
            this.tabStops = new int[] { n5, n6, n7 };
        }
        // The geometry is rebuilt on every call from the shared tables, the current tabStops and
        // the literal 21600 and 10800 arguments.
        final ShapeGeometry7 geometry = new ShapeGeometry7(PageRenderer3.stopOffsets, PageRenderer3.stopFlags, PageRenderer3.glyphMetrics, this.tabStops, PageRenderer3.defaultStyles, 21600, 21600, 10800, 10800, PageRenderer3.stopPoints);
        // A default fill is changed on the item itself, so the white color stays on the item after
        // this call.
        if (this.textItem.getFill().isDefault()) {
            this.textItem.getFill().setColor(ArgbColor.white());
        }
        // The geometry gets the integer bounds and the item's current line color, line width and
        // fill color, read after the fill step above.
        final ShapeGeometry2 shapeGeometry2 = new ShapeGeometry2(107, n, n2, n3, n4, this.textItem.getLine().getColor(), this.textItem.getLine().getWidth(), this.textItem.getFill().getColor(), geometry);
        shapeGeometry2.setOpacity(this.textItem.getOpacity());
        // Drawing receives the same rectangle built from the truncated bounds.
        shapeGeometry2.draw(this.canvas, this.textItem, rectangleF);
        // Text is drawn after the geometry and before the restore, so it still runs with the
        // rendering flag set at the start.
        super.drawText();
        this.canvas.restoreState(savedState);
    }

}
