/*
 * Builds a closed twelve-point outline around the box centre from two adjust values, adj and hf,
 * and the context size, then attaches a rectangle. buildPath first derives horizontal offsets from
 * half the width and vertical offsets from half the height. It then mirrors each offset to both
 * sides of the centre with paired addSubtract calls. The outline runs from the left side up to the
 * top apex at (width/2, 0), down the right side to the bottom apex at (width/2, height), and back
 * up the left before closing.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class AdjHfPreset extends PresetGeometry {
    public AdjHfPreset(ShapeProperties context) {
        super(context);
    }

    @Override
    protected void applyDefaults(AdjustSink defs) {
        // Defaults are registered here; adj is clamped again in buildPath before use, while hf is
        // read unclamped.
        defs.addAdjust("adj", 28868.0);
        defs.addAdjust("hf", 115470.0);
    }

    @Override
    public ShapePath buildPath() {
        // adj is pinned to 0..50000, and both the horizontal inset formula10 and the vertical
        // topDelta are derived from it.
        double adj1 = clampValue(0.0, getAdjustValues().getValue("adj"), 50000.0);
        // midValue depends on half the width and on hf over 100000, so hf alone sets the
        // horizontal reach of left and right.
        double midValue = scaleBy(getContext().getSize().getWidth() / 2.0, getAdjustValues().getValue("hf"), 100000.0);
        double formula8 = scaleByCos(midValue, 1800000.0);
        double left = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, formula8);
        double right = addSubtract(getContext().getSize().getWidth() / 2.0, formula8, 0.0);
        // midheight is the lower mirror of the height/4 y used for the upper left and right
        // points.
        double midheight = addSubtract(getContext().getSize().getHeight() / 2.0, getContext().getSize().getHeight() / 4.0, 0.0);

        double formula10 = scaleBy(midValue, adj1, 50000.0);

        double topDelta = scaleBy(getContext().getSize().getHeight() / 2.0, adj1, 50000.0);
        // bottomDelta is derived from formula10 by the ratio 1/2, so end11 and end12 sit between
        // the end10/end13 pair and the centre line.
        double bottomDelta = scaleBy(formula10, 1.0, 2.0);
        double end10 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, formula10);
        double end11 = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, bottomDelta);
        double end12 = addSubtract(getContext().getSize().getWidth() / 2.0, bottomDelta, 0.0);
        double end13 = addSubtract(getContext().getSize().getWidth() / 2.0, formula10, 0.0);

        double part1 = scaleBySin(topDelta, 3600000.0);
        double top = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, part1);
        double bottom = addSubtract(getContext().getSize().getHeight() / 2.0, part1, 0.0);
        double part3 = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, topDelta);

        ShapePath path = new ShapePath(getContext());
        path.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(left, getContext().getSize().getHeight() / 4.0);
        path.lineTo(end11, top);
        path.lineTo(getContext().getSize().getWidth() / 2.0, 0.0);
        path.lineTo(end12, top);
        path.lineTo(right, getContext().getSize().getHeight() / 4.0);
        path.lineTo(end13, getContext().getSize().getHeight() / 2.0);
        path.lineTo(right, midheight);
        path.lineTo(end12, bottom);
        path.lineTo(getContext().getSize().getWidth() / 2.0, getContext().getSize().getHeight());
        path.lineTo(end11, bottom);
        path.lineTo(left, midheight);
        path.lineTo(end10, getContext().getSize().getHeight() / 2.0);

        path.close();
        // The rectangle spans end10..end13 and top..bottom, so it follows adj and not hf.
        path.addRectangle(new RectangleBounds(end10, top, end13, bottom));
        return path;
    }
}
