/*
 * Computes every coordinate from the frame size alone. It derives an angle t on an ellipse with
 * radii w/2 and h/4, start points x1, y1 and x2, y2 for two arcs, and reduced radii for a second
 * closed curve. The first subpath runs arc, line, arc and closes. The second starts at (x3, h/4)
 * and sweeps -2.16E7, twice the 1.08E7 that t1, st2 and st12 are measured from. The text rectangle
 * covers the whole frame.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Geometry definition for a preset shape without adjustment values.
 *
 * <p>The outline is built from two elliptical arcs joined by a line, plus a
 * separate full ellipse near the top of the frame.
 */
public class LightningBoltShape extends PresetGeometry {

    /**
     * Initializes a new instance of the {@link LightningBoltShape} class.
     *
     * @param frame The shape frame properties used as the coordinate space.
     */
    public LightningBoltShape(ShapeProperties frame) {
        super(frame);
    }

    /**
     * Build geometry.
     */
    @Override
    public ShapePath buildGeometry() {
        double dd = scaleBy(MathUtils.minDouble(getFrame().getSize().getHeight(), getFrame().getSize().getWidth()), 1d, 20d);
        double x = addSubtract(getFrame().getSize().getWidth() / 2d, 0d, dd);
        double y = addSubtract(getFrame().getSize().getHeight() / 4d, 0d, dd);
        // t is derived once from the fixed 480000 angle, and t1, st2 and st12 are all formed from
        // t and 1.08E7, so changing 480000 moves both arcs together.
        double t = angleDegrees(scaleByCos(getFrame().getSize().getWidth() / 2d, 480000d), scaleBySin(getFrame().getSize().getHeight() / 4d, 480000d));
        double t2 = scaleBy(t, 2d, 1d);
        double t1 = addSubtract(10800000.0d, 0d, t);
        double st2 = addSubtract(10800000d, t2, 0d);
        double st12 = addSubtract(10800000d, 0d, t2);
        double xt1 = scaleBy(getFrame().getSize().getWidth() / 2d, 1d, 4d);
        double yt1 = scaleBy(getFrame().getSize().getHeight() / 4d, 1d, 4d);
        // dt1 and dt11 turn t1 into the offsets st1 and ct1 that place x1, y1 from w/2 and h/4.
        // d2, d2a, st2a and ct2a repeat this with the smaller radii xt1, yt1 and angle t to place
        // x2, y2.
        double dt1 = length3D(scaleByCos((getFrame().getSize().getHeight() / 4d), t1), scaleBySin((getFrame().getSize().getWidth() / 2d), t1), 0d);
        double dt11 = scaleBy((getFrame().getSize().getWidth() / 2d), (getFrame().getSize().getHeight() / 4d), dt1);
        double st1 = scaleByCos(dt11, t1);
        double ct1 = scaleBySin(dt11, t1);
        double x1 = addSubtract(getFrame().getSize().getWidth() / 2d, st1, 0d);
        double y1 = addSubtract(getFrame().getSize().getHeight() / 4d, ct1, 0d);
        double d2 = length3D(scaleByCos(yt1, t), scaleBySin(xt1, t), 0d);
        double d2a = scaleBy(xt1, yt1, d2);
        double st2a = scaleByCos(d2a, t);
        double ct2a = scaleBySin(d2a, t);
        double x2 = addSubtract(getFrame().getSize().getWidth() / 2d, st2a, 0d);
        double y2 = addSubtract(addSubtract(getFrame().getSize().getHeight(), 0d, yt1), ct2a, 0d);
        double x3 = addSubtract(getFrame().getSize().getWidth() / 2d, 0d, x);
        scaleBy(1.08E7d, 2d, 1d);
        ShapePath path = new ShapePath(getFrame());
        path.beginPath(getFrame().getSize().getWidth(), getFrame().getSize().getHeight(), 0, false, true);
        path.moveTo(x1, y1);
        // Each arc starts at the angle used to place its starting point (t1 for x1, y1 and t for
        // x2, y2), so each arc begins where the path already stands.
        path.arcTo(getFrame().getSize().getHeight() / 4d, getFrame().getSize().getWidth() / 2d, t1, st2);
        path.lineTo(x2, y2);
        path.arcTo(yt1, xt1, t, st12);
        path.close();
        path.moveTo(x3, getFrame().getSize().getHeight() / 4d);
        // Radii y and x come from h/4 and w/2, each combined with dd, which is derived from the
        // shorter side, so this closed curve's size follows both the frame and its shorter side.
        path.arcTo(y, x, 1.08E7d, -2.16E7d);
        path.close();
        path.addRect(new RectangleBounds(0d, 0d, getFrame().getSize().getWidth(), getFrame().getSize().getHeight()));
        return path;
    }

    /**
     * Define adjustments.
     */
    @Override
    protected void defineAdjustments(ShapeAdjustments.AdjustSink sink) {
    }
}
