/*
 * Appends one elliptical arc step to a drawing path. The radii and angles stored through the
 * setters are evaluated against the geometry context's box. The ellipse centre is worked back from
 * the current pen position and the start angle. An arc segment is then added, or a straight line
 * when one radius is degenerate. The context's position is moved to the end of what was drawn, and
 * the same four values can be written back out as an a:arcTo element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ArcSegment;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;

final class ArcToGeometry implements PathCommand, Cloneable {
    private SizeValue heightRadius;
    private NumericText startAngle;
    private NumericText swingAngle;
    private SizeValue widthRadius;

    @Override
    public final PathCommand copy() {
        // Shallow clone first, then separate copies of both radii; the two angle values stay
        // shared with the original.
        ArcToGeometry arcTo = (ArcToGeometry) this.memberwiseClone();
        if (this.heightRadius != null) arcTo.heightRadius = this.heightRadius.copy();
        if (this.widthRadius != null) arcTo.widthRadius = this.widthRadius.copy();
        return arcTo;
    }

    @Override
    public final void drawArc(final GeometryContext geom, final ListData path) {
        // All four fields must be set before drawing. If both evaluated radii are below 1, nothing
        // is added and the position is left unchanged.
        double hR = this.heightRadius.evaluate(geom.getBox());
        double wR = this.widthRadius.evaluate(geom.getBox());
        if (hR < 1.0 && wR < 1.0) return;
        double startAngle = this.startAngle.toDouble(geom.getBox());
        double swingAngle = this.swingAngle.toDouble(geom.getBox());
        // The current position is a packed point: x is the float whose bits sit in the low 32
        // bits, and y is read through GeometryMath.getY.
        long cp = geom.getPosition();
        double hRtwip = geom.getExtent(this.heightRadius, false);
        double wRtwip = geom.getExtent(this.widthRadius, true);
        // The centre is found by stepping back from the current point along the parametric start
        // angle, so the arc begins exactly at the current position.
        double startAngleRad = computeAngle(wR, hR, startAngle);
        double cx = MathUtil.normalize(Float.intBitsToFloat((int) cp) - (wRtwip * Math.cos(startAngleRad)));
        double cy = MathUtil.normalize(GeometryMath.getY(cp) - (hRtwip * Math.sin(startAngleRad)));
        // A degenerate radius turns the arc into a straight line to its end point.
        if (hR < 1.0 || wR < 1.0) {
            // The end point uses the same centre with the start angle plus the swing.
            double endAngleRad = computeAngle(wR, hR, startAngle + swingAngle);
            double ex = cx + (wRtwip * Math.cos(endAngleRad));
            double ey = cy + (hRtwip * Math.sin(endAngleRad));
            long ep = GeometryMath.makePoint((float) ex, (float) ey);
            path.addLine(cp, ep);
            geom.setPosition(ep);
            return;
        }
        // Bounding box of the whole ellipse: the corner is the centre minus the extents, and the
        // size is twice the extents.
        BoundsRect rect = new BoundsRect((float) (cx - wRtwip), (float) (cy - hRtwip), (float) (wRtwip * 2.0), (float) (hRtwip * 2.0));
        // The segment gets the converted angles and diameters from the evaluated radii, while the
        // rectangle uses the extents; the new position is the segment's own end point.
        ArcSegment arc = new ArcSegment(rect, DoubleComparer.convertAngle(startAngle), DoubleComparer.convertAngle(swingAngle),
                wR * 2.0, hR * 2.0);
        path.addArc(arc);
        geom.setPosition(arc.getEndPoint());
    }

    // Maps an angle onto the parametric angle of the ellipse with the given radii.
    private static double computeAngle(final double wR, final double hR, final double angle) {
        // Sine and cosine are divided by their radius, and a radius below 1 uses a factor of 1.
        // Example: wR = 2, hR = 1 and angle π/4 give atan2(0.707, 0.354) ≈ 1.107 rad.
        double sinDelta = hR < 1.0 ? 1.0 : (1.0 / hR);
        double cosDelta = wR < 1.0 ? 1.0 : (1.0 / wR);
        return Math.atan2(sinDelta * Math.sin(angle), cosDelta * Math.cos(angle));
    }

    @Override
    public final void writeXml(final AttributeWriter writer) {
        // Names and values alternate in the array; the text form of each field is written, so all
        // four must be non-null.
        writer.writeElement("a:arcTo", new Object[] {"hR", this.heightRadius.getText(), "wR", this.widthRadius.getText(), "stAng", this.startAngle.getText(), "swAng", this.swingAngle.getText()});
    }

    final void setHeightRadius(final SizeValue value) { this.heightRadius = value; }

    final void setWidthRadius(final SizeValue value) { this.widthRadius = value; }

    final void setStartAngle(final NumericText value) { this.startAngle = value; }

    final void setSwingAngle(final NumericText value) { this.swingAngle = value; }

    private Object memberwiseClone() {
        try {
            // Cannot fail, since the class implements Cloneable; the checked exception is
            // rewrapped only to fit the signature.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
