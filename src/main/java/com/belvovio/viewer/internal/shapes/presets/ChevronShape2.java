package com.belvovio.viewer.internal.shapes.presets;

/**
 * Geometry definition for the diamond preset shape.
 *
 * <p>It has no adjustment values; the outline joins the midpoints of the frame edges.
 */
public class ChevronShape2 extends PresetGeometry {

    /**
     * Initializes a new instance of the {@link ChevronShape2} class.
     *
     * @param frame The shape frame properties used as the coordinate space.
     */
    public ChevronShape2(ShapeProperties frame) {
        super(frame);
    }

    /**
     * Build geometry.
     */
    @Override
    public ShapePath buildGeometry() {
        // x and y are the three-quarter points. The rectangle therefore covers the middle half of
        // the frame; for w=200 it spans 50..150.
        double x = scaleBy(getFrame().getSize().getWidth(), 3d, 4d);
        double y = scaleBy(getFrame().getSize().getHeight(), 3d, 4d);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        // The outline visits the midpoints of the left, top, right and bottom edges in that order.
        path.moveTo(0d, getFrame().getSize().getHeight() / 2d);
        path.lineTo(getFrame().getSize().getWidth() / 2d, 0d);
        path.lineTo(getFrame().getSize().getWidth(), getFrame().getSize().getHeight() / 2d);
        path.lineTo(getFrame().getSize().getWidth() / 2d, getFrame().getSize().getHeight());
        path.close();
        path.addRect(new RectangleBounds(getFrame().getSize().getWidth() / 4d, getFrame().getSize().getHeight() / 4d, x, y));
        return path;
    }

    /**
     * Define adjustments.
     */
    @Override
    protected void defineAdjustments(ShapeAdjustments.AdjustSink sink) {
    }
}
