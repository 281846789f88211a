/*
 * Builds a preset outline from a single adjust value "adj", an angle in 60000ths of a degree.
 * getGeometryPaths clamps it and uses the signs of its offsets from 90°, 180° and 270° to choose
 * start and swing angles. From these it places two points on the ellipse that fills the frame and
 * emits three subpaths: one from each point, and one through the left and right midpoints.
 * createCopy and deepClone both produce a new instance that carries over only "adj".
 */
package com.belvovio.viewer.internal.shapes.presets;

/** \brief Preset shape drawn as two elliptical arcs and a horizontal line through the centre; 'adj' sets the arc angle. */
public class BevelShape2 extends BarLayout {
    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
        // 1.08E7 is 10800000, which is 180° in 60000ths of a degree.
        sink.addAdjust("adj", 1.08E7d);
    }
    @Override
    public PresetShape createCopy() {
        BevelShape2 c = new BevelShape2();
        // Only the "adj" entry is carried into the copy.
        c.getAdjustValues().put("adj", this.getAdjustValues().getAdjustValue("adj"));
        return c;
    }
    @Override
    public int getKind() {
        return 12;
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        // Keeps the angle between zero and 21599999, one unit short of a full 360° turn.
        double shd = clampValue(0.0, this.getAdjustValues().getAdjustValue("adj"), 2.1599999E7);
        // x1, x2 and x3 are shd minus 90°, 180° and 270°. A positive value means shd is past that
        // mark, which selects the quadrant in the nested choices below.
        double x1 = addSubtract(5400000.0, 0.0d, shd);
        double x2 = addSubtract(10800000.0, 0.0d, shd);
        double x3 = addSubtract(16200000.0, 0.0d, shd);
        // At the default shd of 10800000, x1 is -5400000, x2 is 0 and x3 is 5400000. Only x3 is
        // positive, so startAngle becomes shd, 10800000. oppositeAngle is then 21600000 - 10800000
        // = 10800000.
        double startAngle = selectByPositive(shd, selectByPositive(x1, addSubtract(21600000.0, 0.0d, shd), selectByPositive(x2, 10800000.0, selectByPositive(x3, shd, 0.0))), 0.0);
        double oppositeAngle = selectByPositive(startAngle, addSubtract(21600000.0, 0.0d, startAngle), 0.0);
        // At the default, only x3 is positive, so swingAngle is 0 - 2*5400000 = -10800000. At shd
        // = 3600000, x1 is 1800000 and positive, so swingAngle is 2*1800000 = 3600000 and
        // startAngle is 21600000 - 3600000 = 18000000. A zero shd gives a swing of 10800000.
        double swingAngle = selectByPositive(shd, selectByPositive(x1, scaleBy(x1, 2.0, 1.0), selectByPositive(x2, 10800000.0, selectByPositive(x3, addSubtract(0.0d, 0.0d, scaleBy(x3, 2.0, 1.0)), addSubtract(0.0d, 0.0d, 10800000.0)))), 10800000.0);
        double negSwingAngle = addSubtract(0.0d, 0.0d, swingAngle);
        // Once shd is past 180° (x2 > 0), the start and swing pairs used for the two subpaths
        // trade places.
        double y1 = selectByPositive(x2, oppositeAngle, startAngle);
        double y2 = selectByPositive(x2, startAngle, oppositeAngle);
        double y3 = selectByPositive(x2, swingAngle, negSwingAngle);
        double y4 = selectByPositive(x2, negSwingAngle, swingAngle);

        // Sine and cosine terms for angle y1, scaled by the half-width and half-height. projectX
        // and projectY combine them into offsets from the frame centre.
        double sinValue1 = scaleBySin(this.getFrame().getSize().getWidth() / 2, y1);
        double cosValue1 = scaleByCos(this.getFrame().getSize().getHeight() / 2, y1);

        double sx1 = projectX(this.getFrame().getSize().getWidth() / 2, cosValue1, sinValue1);
        double sy1 = projectY(this.getFrame().getSize().getHeight() / 2, cosValue1, sinValue1);

        // Shifting by the centre turns the offset into frame coordinates for the first subpath's
        // point.
        double x5 = addSubtract(this.getFrame().getSize().getWidth() / 2, sx1, 0.0);
        double y5 = addSubtract(this.getFrame().getSize().getHeight() / 2, sy1, 0.0);

        double sinValue2 = scaleBySin(this.getFrame().getSize().getWidth() / 2, y2);
        double cosValue2 = scaleByCos(this.getFrame().getSize().getHeight() / 2, y2);

        double sx2 = projectX(this.getFrame().getSize().getWidth() / 2, cosValue2, sinValue2);
        double sy2 = projectY(this.getFrame().getSize().getHeight() / 2, cosValue2, sinValue2);

        double x7 = addSubtract(this.getFrame().getSize().getWidth() / 2, sx2, 0.0);
        double y7 = addSubtract(this.getFrame().getSize().getHeight() / 2, sy2, 0.0);

        double sinValue3 = scaleBySin(this.getFrame().getSize().getWidth() / 2, this.getAdjustValues().getAdjustValue("adj"));
        double cosValue3 = scaleByCos(this.getFrame().getSize().getHeight() / 2, this.getAdjustValues().getAdjustValue("adj"));

        double sx3 = projectX(this.getFrame().getSize().getWidth() / 2, cosValue3, sinValue3);
        double sy3 = projectY(this.getFrame().getSize().getHeight() / 2, cosValue3, sinValue3);

        addSubtract(this.getFrame().getSize().getWidth() / 2, sx3, 0.0);
        addSubtract(this.getFrame().getSize().getHeight() / 2, sy3, 0.0);

        ShapeGeometry2 path = new ShapeGeometry2(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false,true);
        path.newPath();
        path.lineTo(x5, y5);
        // Takes the vertical and horizontal radii, then the start angle and swing chosen above.
        path.addRect(this.getFrame().getSize().getHeight() / 2, this.getFrame().getSize().getWidth() / 2, y1, y3);
        path.newPath();
        // The middle subpath touches the left-edge midpoint and the right-edge midpoint.
        path.lineTo(0.0, this.getFrame().getSize().getHeight() / 2);
        path.moveTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight() / 2);
        path.newPath();
        path.lineTo(x7, y7);
        path.addRect(this.getFrame().getSize().getHeight() / 2, this.getFrame().getSize().getWidth() / 2, y2, y4);

        return path;
    }
    @Override
    public Object deepClone() {
		// Cloning reuses createCopy, so it also copies only "adj".
		return createCopy();
    }
}
