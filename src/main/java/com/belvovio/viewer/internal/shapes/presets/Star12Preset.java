/*
 * Draws a fixed jagged outline of eleven points with no adjust values. The points are given in a
 * 21600 by 21600 space passed to addArc. The rectangle is taken from the real context size.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class Star12Preset extends PresetGeometry {
    public Star12Preset(ShapeProperties context) {
        super(context);
    }

    @Override
    protected void applyDefaults(AdjustSink defs) {
    }

    @Override
    public ShapePath buildPath() {
        scaleBy(getContext().getSize().getWidth(), 5022.0, 21600.0);
        scaleBy(getContext().getSize().getWidth(), 8472.0, 21600.0);
        // The rectangle's left, top, right and bottom come from the width or height times a fixed
        // count over 21600: 8757, 7437, 13917 and 14277 respectively.
        double left = scaleBy(getContext().getSize().getWidth(), 8757.0, 21600.0);
        scaleBy(getContext().getSize().getWidth(), 10012.0, 21600.0);
        scaleBy(getContext().getSize().getWidth(), 12860.0, 21600.0);
        double right = scaleBy(getContext().getSize().getWidth(), 13917.0, 21600.0);
        scaleBy(getContext().getSize().getWidth(), 16577.0, 21600.0);
        scaleBy(getContext().getSize().getHeight(), 3890.0, 21600.0);
        scaleBy(getContext().getSize().getHeight(), 6080.0, 21600.0);
        double formula23 = scaleBy(getContext().getSize().getHeight(), 7437.0, 21600.0);
        scaleBy(getContext().getSize().getHeight(), 9705.0, 21600.0);
        scaleBy(getContext().getSize().getHeight(), 12007.0, 21600.0);
        double bottom = scaleBy(getContext().getSize().getHeight(), 14277.0, 21600.0);
        scaleBy(getContext().getSize().getHeight(), 14915.0, 21600.0);

        ShapePath path = new ShapePath(getContext());
        path.addArc(21600.0, 21600.0, 0, false, true);
        // The outline runs from (8472, 0) zigzagging down to the corner (21600, 21600) and back up
        // to (0, 3890), where close joins it to the start.
        path.moveTo(8472.0, 0.0);
        path.lineTo(12860.0, 6080.0);
        path.lineTo(11050.0, 6797.0);
        path.lineTo(16577.0, 12007.0);
        path.lineTo(14767.0, 12877.0);
        path.lineTo(21600.0, 21600.0);
        path.lineTo(10012.0, 14915.0);
        path.lineTo(12222.0, 13987.0);
        path.lineTo(5022.0, 9705.0);
        path.lineTo(7602.0, 8382.0);
        path.lineTo(0, 3890.0);

        path.close();
        path.addRectangle(new RectangleBounds(left, formula23, right, bottom));
        return path;
    }
}
