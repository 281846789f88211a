/*
 * Builds a closed eight-pointed star outline inside the frame from sixteen vertices. Four tips sit
 * at the midpoints of the frame's edges. Four diagonal tips sit at (x1|x2, y1|y2). Eight inner
 * vertices lie between them on the x3..x6 and y3..y6 grid. The single adjust value "adj" controls
 * how far those inner vertices sit from the centre, and their extreme corners become the path's
 * bounds.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class CrossShape2 extends PresetGeometry {
    public CrossShape2(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // The 50000 upper limit of the clamp is also the divisor used for radiusX and radiusY, so
        // the clamped value maps directly onto a share of the half width and half height.
        double adjust = this.clampValue((double)0.0F, this.getAdjustValues().getValue("adj"), (double)50000.0F);
        // diagonalX and diagonalY use the same angle argument for scaleByCos and scaleBySin. x1/x2
        // and y1/y2 then place them on both sides of the centre to form the four diagonal tips.
        double diagonalX = this.scaleByCos(this.getFrame().getSize().getWidth() / (double)2.0F, (double)2700000.0F);
        double x1 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, (double)0.0F, diagonalX);
        double x2 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, diagonalX, (double)0.0F);
        double diagonalY = this.scaleBySin(this.getFrame().getSize().getHeight() / (double)2.0F, (double)2700000.0F);
        double y1 = this.addSubtract(this.getFrame().getSize().getHeight() / (double)2.0F, (double)0.0F, diagonalY);
        double y2 = this.addSubtract(this.getFrame().getSize().getHeight() / (double)2.0F, diagonalY, (double)0.0F);
        double radiusX = this.scaleBy(this.getFrame().getSize().getWidth() / (double)2.0F, adjust, (double)50000.0F);
        double radiusY = this.scaleBy(this.getFrame().getSize().getHeight() / (double)2.0F, adjust, (double)50000.0F);
        double outerX = this.scaleBy(radiusX, (double)92388.0F, (double)100000.0F);
        double innerX = this.scaleBy(radiusX, (double)38268.0F, (double)100000.0F);
        double outerY = this.scaleBy(radiusY, (double)92388.0F, (double)100000.0F);
        double innerY = this.scaleBy(radiusY, (double)38268.0F, (double)100000.0F);
        // x3..x6 run left to right: the centre with outerX subtracted, innerX subtracted, innerX
        // added, then outerX added. y3..y6 follow the same order top to bottom. With a frame 200
        // wide, the centre is 100 and every x value is 100 shifted by one of the two radii.
        double x3 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, (double)0.0F, outerX);
        double x4 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, (double)0.0F, innerX);
        double x5 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, innerX, (double)0.0F);
        double x6 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, outerX, (double)0.0F);
        double y3 = this.addSubtract(this.getFrame().getSize().getHeight() / (double)2.0F, (double)0.0F, outerY);
        double y4 = this.addSubtract(this.getFrame().getSize().getHeight() / (double)2.0F, (double)0.0F, innerY);
        double y5 = this.addSubtract(this.getFrame().getSize().getHeight() / (double)2.0F, innerY, (double)0.0F);
        double y6 = this.addSubtract(this.getFrame().getSize().getHeight() / (double)2.0F, outerY, (double)0.0F);
        this.addSubtract(this.getFrame().getSize().getHeight() / (double)2.0F, (double)0.0F, radiusY);
        ShapePath path = new ShapePath(this.getFrame());
        path.begin(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // The walk alternates between a tip and an inner vertex. It goes through the top, right
        // and bottom midpoints, and close() joins (x3, y5) back to the left midpoint.
        path.moveTo((double)0.0F, this.getFrame().getSize().getHeight() / (double)2.0F);
        path.lineTo(x3, y4);
        path.lineTo(x1, y1);
        path.lineTo(x4, y3);
        path.lineTo(this.getFrame().getSize().getWidth() / (double)2.0F, (double)0.0F);
        path.lineTo(x5, y3);
        path.lineTo(x2, y1);
        path.lineTo(x6, y4);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight() / (double)2.0F);
        path.lineTo(x6, y5);
        path.lineTo(x2, y2);
        path.lineTo(x5, y6);
        path.lineTo(this.getFrame().getSize().getWidth() / (double)2.0F, this.getFrame().getSize().getHeight());
        path.lineTo(x4, y6);
        path.lineTo(x1, y2);
        path.lineTo(x3, y5);
        path.close();
        // The bounds span the outermost inner vertices, so they shrink or grow with adj.
        path.addBounds(new RectangleBounds(x3, y3, x6, y6));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", (double)37500.0F);
    }
}
