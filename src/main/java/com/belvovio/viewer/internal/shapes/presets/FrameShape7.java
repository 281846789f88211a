package com.belvovio.viewer.internal.shapes.presets;

/**
 * Geometry definition for a preset shape with four adjustment values.
 *
 * <p>adj1 and adj3 are fractions of the height, adj2 and adj4 fractions of the width.
 * The shape is a filled rectangle covering the frame, a vertical line at the adj2 offset
 * and a line from (adj2, adj1) to (adj4, adj3).
 */
public class FrameShape7 extends PresetGeometry {

    /**
     * Initializes a new instance of the {@link FrameShape7} class.
     *
     * @param frame The shape frame properties used as the coordinate space.
     */
    public FrameShape7(ShapeProperties frame) {
        super(frame);
    }

    /**
     * Build geometry.
     */
    @Override
    public ShapePath buildGeometry() {
        // Adjust values are only scaled, never clamped, so values outside 0..100000 put points
        // outside the frame. The defaults do this: w=120 with adj2=-8333 gives l ≈ -10.
        double t = scaleBy(getFrame().getSize().getHeight(), getValues().get("adj1"), 100000d);
        double l = scaleBy(getFrame().getSize().getWidth(), getValues().get("adj2"), 100000d);
        double b = scaleBy(getFrame().getSize().getHeight(), getValues().get("adj3"), 100000d);
        double r = scaleBy(getFrame().getSize().getWidth(), getValues().get("adj4"), 100000d);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(0d, 0d);
        path.lineTo(getFrame().getSize().getWidth(), 0d);
        path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight());
        path.lineTo(0d, getFrame().getSize().getHeight());
        path.close();
        // This sub-path is a single open vertical line at x = l across the full height.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(l, 0d);
        path.lineTo(l, getFrame().getSize().getHeight());
        // A new sub-path keeps the diagonal separate from the vertical line. With h=160 and the
        // defaults, it runs from t=30 down to b=180, below the frame.
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo(l, t);
        path.lineTo(r, b);
        // The rectangle covers the whole frame regardless of the adjust values.
        path.addRect(new RectangleBounds(0d, 0d, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        return path;
    }

    /**
     * Define adjustments.
     */
    @Override
    protected void defineAdjustments(ShapeAdjustments.AdjustSink sink) {
        sink.addAdjust("adj1", 18750d);
        sink.addAdjust("adj2", -8333d);
        sink.addAdjust("adj3", 112500d);
        sink.addAdjust("adj4", -38333d);
    }
}
