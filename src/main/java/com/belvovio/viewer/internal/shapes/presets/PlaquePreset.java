/*
 * Builds a closed rectangle outline that is centred in the box, and attaches the same rectangle.
 * Its vertical size follows adj1, pinned to 0..100000. Its horizontal size comes from the fixed
 * factor 73490, so only the height responds to the adjust value.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class PlaquePreset extends PresetGeometry {
    public PlaquePreset(ShapeProperties context) {
        super(context);
    }

    @Override
    protected void applyDefaults(AdjustSink defs) {
        defs.addAdjust("adj1", 23520.0);
    }

    @Override
    public ShapePath buildPath() {
        double adjust = clampValue(0.0, getAdjustValues().getValue("adj1"), 100000.0);
        // delta is taken against 200000 and applied both above and below half the height, so top
        // and bottom stay symmetric.
        double delta = scaleBy(getContext().getSize().getHeight(), adjust, 200000.0);
        // The horizontal half-size delta2 ignores every adjust value and depends only on the
        // width.
        double delta2 = scaleBy(getContext().getSize().getWidth(), 73490.0, 200000.0);
        double top = addSubtract(getContext().getSize().getHeight() / 2.0, 0.0, delta);
        double bottom = addSubtract(getContext().getSize().getHeight() / 2.0, delta, 0.0);
        double left = addSubtract(getContext().getSize().getWidth() / 2.0, 0.0, delta2);
        double right = addSubtract(getContext().getSize().getWidth() / 2.0, delta2, 0.0);

        ShapePath path = new ShapePath(getContext());
        path.addArc(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);

        path.close();
        // The rectangle uses the same four coordinates as the outline, so the two always coincide.
        path.addRectangle(new RectangleBounds(left, top, right, bottom));
        return path;
    }
}
