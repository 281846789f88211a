/*
 * Builds a shape with no adjust values from the box's width and height. It draws an ellipse
 * filling the box, then a cross through the centre, then the same ellipse again in a subpath
 * started with the cross's arguments. Last comes a text rectangle centred in the box.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class NoAdjustShapeA extends PresetGeometry {
    public NoAdjustShapeA(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // cosOffset and sinOffset scale the half-width and half-height by the cosine and sine of
        // one angle. The text rectangle then spans cosOffset on either side of the horizontal
        // centre and sinOffset on either side of the vertical centre.
        double cosOffset = this.scaleByCos(this.getContext().getSize().getWidth() / 2.0D, 2700000.0D);
        double sinOffset = this.scaleBySin(this.getContext().getSize().getHeight() / 2.0D, 2700000.0D);
        double textLeft = this.addSubtract(this.getContext().getSize().getWidth() / 2.0D, 0.0D, cosOffset);
        double textRight = this.addSubtract(this.getContext().getSize().getWidth() / 2.0D, cosOffset, 0.0D);
        double textTop = this.addSubtract(this.getContext().getSize().getHeight() / 2.0D, 0.0D, sinOffset);
        double textBottom = this.addSubtract(this.getContext().getSize().getHeight() / 2.0D, sinOffset, 0.0D);
        ShapePath path = new ShapePath(this.getContext());
        // The path starts at the left mid-edge (0, h/2), and each arcTo continues from the current
        // point with radii h/2 and w/2. Each sweep is 5400000 and the start angles advance by that
        // amount, wrapping to 0 after 16200000, so four arcs make one full turn back to the start.
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, false);
        path.moveTo(0.0D, this.getContext().getSize().getHeight() / 2.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 1.08E7D,
                5400000.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 1.62E7D,
                5400000.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 0.0D,
                5400000.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 5400000.0D,
                5400000.0D);
        path.close();
        // The cross is two unclosed segments: one along the vertical centre line and one along the
        // horizontal centre line. The second moveTo lifts the pen so the segments are not joined.
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(this.getContext().getSize().getWidth() / 2.0D, 0.0D);
        path.lineTo(this.getContext().getSize().getWidth() / 2.0D, this.getContext().getSize().getHeight());
        path.moveTo(0.0D, this.getContext().getSize().getHeight() / 2.0D);
        path.lineTo(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight() / 2.0D);
        // The ellipse is traced again here so that the outline takes the cross's startPath
        // arguments rather than the first subpath's.
        path.startPath(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 5, false, true);
        path.moveTo(0.0D, this.getContext().getSize().getHeight() / 2.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 1.08E7D,
                5400000.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 1.62E7D,
                5400000.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 0.0D,
                5400000.0D);
        path.arcTo(this.getContext().getSize().getHeight() / 2.0D, this.getContext().getSize().getWidth() / 2.0D, 5400000.0D,
                5400000.0D);
        path.close();
        path.addRect(new RectangleBounds(textLeft, textTop, textRight, textBottom));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
    }
}
