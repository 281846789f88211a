package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Point2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.system.UnitConverter;

/**
 * Draws a preset shape by combining static geometry tables with one per-item adjustment value.
 * renderShape reads the item's bounds as ints and saves the canvas state. It takes the adjustment
 * value from the first content item, or uses 5400 when there are no content items. It then builds
 * a ShapeGeometry7 from the tables and that value and wraps it in a ShapeGeometry2 with the item's
 * style and fill settings. Finally it draws the shape, then the base frame, and restores the
 * canvas state.
 */
class PresetShapeRenderer3 extends FrameElement {
    /**
     * This and the other static tables are filled once in the static block and handed to every
     * ShapeGeometry7 that any instance builds.
     */
    static final Point2[] handleRanges;
    static final int[] handleFlags;
    static final Point2[] handleCenters;
    static final ConnectorSite[] presetGuides;
    /**
     * A one-element array holding the adjustment value of the current render; renderShape replaces
     * it on each call.
     */
    private int[] adjustValues;
    static final PointPair[] connectionSites;

    PresetShapeRenderer3(
            DrawingCanvas canvas, float resolution, float dpi, ShapeStyle8 style) {
        super(canvas, resolution, dpi, style);
        // Matches the fallback used in renderShape when the item has no content items.
        this.adjustValues = new int[] {5400};
    }

    @Override
    void renderShape() throws Exception {
        // The casts truncate toward zero. For example, a left of 10.7 becomes 10, so the layout
        // and the shape use whole-number bounds.
        int x = (int) this.textItem.getLeft();
        int y = (int) this.textItem.getTop();
        int width = (int) this.textItem.getWidth();
        int height = (int) this.textItem.getHeight();
        RectangleF2 layout = new RectangleF2(x, y, width, height);
        // The saved state is restored only after both the shape and the base drawing, so the mode
        // set here applies to both and is then undone.
        GraphicsState state = canvas.saveState();
        canvas.setMode(4, true);
        int pathType = 0;
        // Only the first content item is read, and it is cast to AdjustValue; a content item of
        // another type makes this throw ClassCastException.
        if (this.textItem.content.items.size() > 0) {
            pathType = UnitConverter.toInt(((AdjustValue) this.textItem.content.items.get(0)).getValue());
            this.adjustValues = new int[] {pathType};
        } else {
            this.adjustValues = new int[] {5400};
        }

        // A new geometry is built on every render, so a changed adjustment value on the item takes
        // effect the next time the shape is drawn.
        ShapeGeometry7 geometry = new ShapeGeometry7(handleRanges, handleFlags, presetGuides, this.adjustValues, connectionSites, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, handleCenters);
        // When fill info is not set, its colour defaults to white before the shape reads the paint
        // mode.
        if (!this.textItem.getFillInfo().isSet()) {
            this.textItem.getFillInfo().setColor(ArgbColor.white());
        }

        // The paint mode is read here from the fill info, so the white default above must be
        // applied first to be visible to the shape.
        ShapeGeometry2 shape192 = new ShapeGeometry2(183, x, y, width, height, this.textItem.getStyleInfo().getFillColor(), this.textItem.getStyleInfo().getStrokeWidth(), this.textItem.getFillInfo().getPaintMode(), geometry);
        // The closed flag must be set before draw is called, since draw uses the configured
        // geometry.
        shape192.setClosed(this.textItem.isClosed());
        shape192.draw(canvas, this.textItem, layout);
        // Runs after the shape has been drawn, so the base frame drawing lands on top of it.
        super.draw();
        canvas.restoreState(state);
    }

    static {
        handleRanges = new Point2[] {new Point2(0, 10800), new Point2(-2147483644, -2147483640), new Point2(-2147483644, -2147483639), new Point2(-2147483638, -2147483637), new Point2(-2147483636, -2147483635), new Point2(-2147483634, -2147483633), new Point2(-2147483632, -2147483631), new Point2(-2147483630, -2147483629), new Point2(-2147483628, -2147483627), new Point2(-2147483626, -2147483625), new Point2(-2147483624, -2147483623), new Point2(-2147483622, -2147483621), new Point2(-2147483620, -2147483619), new Point2(-2147483618, -2147483617), new Point2(-2147483616, -2147483615), new Point2(-2147483614, -2147483613), new Point2(-2147483612, -2147483611), new Point2(-2147483610, -2147483609), new Point2(-2147483608, -2147483607), new Point2(-2147483606, -2147483605), new Point2(-2147483604, -2147483603), new Point2(-2147483602, -2147483601), new Point2(-2147483600, -2147483599), new Point2(-2147483598, -2147483597), new Point2(-2147483648, -2147483648), new Point2(-2147483647, -2147483647)};
        handleFlags = new int[] {2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 41730, 24576, 32768};
        handleCenters = new Point2[] {new Point2(10800, 0), new Point2(0, 10800), new Point2(10800, 21600), new Point2(21600, 10800)};
        presetGuides = new ConnectorSite[] {new ConnectorSite(8192, 327, 0, 0), new ConnectorSite(32768, 21600, 0, 327), new ConnectorSite(8192, 327, 0, 2700), new ConnectorSite(8193, 1026, 5080, 7425), new ConnectorSite(8192, 1027, 2540, 0), new ConnectorSite(32768, 10125, 0, 327), new ConnectorSite(8193, 1029, 2120, 7425), new ConnectorSite(8192, 1030, 210, 0), new ConnectorSite(16384, 10800, 1031, 0), new ConnectorSite(32768, 10800, 0, 1031), new ConnectorSite(129, 0, 10800, 450), new ConnectorSite(130, 0, 10800, 450), new ConnectorSite(24705, 1028, 1032, 450), new ConnectorSite(24706, 1028, 1032, 450), new ConnectorSite(24705, 1028, 1033, 450), new ConnectorSite(24706, 1028, 1033, 450), new ConnectorSite(129, 0, 10800, 900), new ConnectorSite(130, 0, 10800, 900), new ConnectorSite(24705, 1028, 1032, 900), new ConnectorSite(24706, 1028, 1032, 900), new ConnectorSite(24705, 1028, 1033, 900), new ConnectorSite(24706, 1028, 1033, 900), new ConnectorSite(129, 0, 10800, 1350), new ConnectorSite(130, 0, 10800, 1350), new ConnectorSite(24705, 1028, 1032, 1350), new ConnectorSite(24706, 1028, 1032, 1350), new ConnectorSite(24705, 1028, 1033, 1350), new ConnectorSite(24706, 1028, 1033, 1350), new ConnectorSite(129, 0, 10800, 1800), new ConnectorSite(130, 0, 10800, 1800), new ConnectorSite(24705, 1028, 1032, 1800), new ConnectorSite(24706, 1028, 1032, 1800), new ConnectorSite(24705, 1028, 1033, 1800), new ConnectorSite(24706, 1028, 1033, 1800), new ConnectorSite(129, 0, 10800, 2250), new ConnectorSite(130, 0, 10800, 2250), new ConnectorSite(24705, 1028, 1032, 2250), new ConnectorSite(24706, 1028, 1032, 2250), new ConnectorSite(24705, 1028, 1033, 2250), new ConnectorSite(24706, 1028, 1033, 2250), new ConnectorSite(129, 0, 10800, 2700), new ConnectorSite(130, 0, 10800, 2700), new ConnectorSite(24705, 1028, 1032, 2700), new ConnectorSite(24706, 1028, 1032, 2700), new ConnectorSite(24705, 1028, 1033, 2700), new ConnectorSite(24706, 1028, 1033, 2700), new ConnectorSite(129, 0, 10800, 3150), new ConnectorSite(130, 0, 10800, 3150), new ConnectorSite(24705, 1028, 1032, 3150), new ConnectorSite(24706, 1028, 1032, 3150), new ConnectorSite(24705, 1028, 1033, 3150), new ConnectorSite(24706, 1028, 1033, 3150), new ConnectorSite(8321, 327, 10800, 450), new ConnectorSite(8321, 327, 10800, 2250)};
        connectionSites = new PointPair[] {new PointPair(new Point2(-2147483596, -2147483596), new Point2(-2147483595, -2147483595))};
    }
}
