/*
 * Builds a closed twenty-vertex star. Ten outer points come from fixed ratios of the hf-scaled
 * half-width and of the half-height. Ten inner points come from the same ratios applied to radii
 * shrunk by adj. The path alternates outer and inner points: the outer ring has points at the top
 * and bottom centre, and the inner ring has points at mid-height on the left and right. The text
 * box is the rectangle spanned by two opposite inner points.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DecagonPreset extends PresetGeometry {
    public DecagonPreset(ShapeProperties shapeProperties) {
        super(shapeProperties);
    }

    @Override
    public ShapePath buildGeometry() {
        // adj is kept within 0..50000. The value 50000 is also the divisor paired with adj when
        // the inner radii adjNormalize and vfNormalizevfNormalize are scaled.
        double adj = this.clampValue(0.0, this.getAdjustValues().getValue("adj"), 50000.0);
        // hf is not clamped. It scales only the horizontal half-width against 100000, and the
        // vertical offsets use half the height with no matching factor.
        double hf = this.scaleBy(this.getFrame().getSize().getWidth() / 2.0, this.getAdjustValues().getValue("hf"), 100000.0);
        double hfNormalize = this.scaleBy(hf, 95106.0, 100000.0);
        double hfNormalizeDecagon = this.scaleBy(hf, 58779.0, 100000.0);
        // l1 to l4 are the outer x positions from left to right. The larger hf ratio is taken from
        // and added to the centre x for the outer pair, and the smaller ratio is used for the
        // inner pair.
        double l1 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, hfNormalize);
        double l2 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, hfNormalizeDecagon);
        double l3 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, hfNormalizeDecagon, 0.0);
        double l4 = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, hfNormalize, 0.0);
        double vfNormalize = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 80902.0, 100000.0);
        double vf2Normalize = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, 30902.0, 100000.0);
        // t1 and t2 lie above mid-height and b1 and b2 lie below it. The larger ratio gives t1 and
        // b2, which are farther from the centre.
        double t1 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, vfNormalize);
        double t2 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, vf2Normalize);
        double b1 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, vf2Normalize, 0.0);
        double b2 = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, vfNormalize, 0.0);
        double adjNormalize = this.scaleBy(hf, adj, 50000.0);
        double vfNormalizevfNormalize = this.scaleBy(this.getFrame().getSize().getHeight() / 2.0, adj, 50000.0);
        // Horizontally, the inner ring uses the ratio pair that the outer ring uses vertically,
        // and vertically it uses the pair the outer ring uses horizontally. Combined with the
        // alternating path order, this puts each inner vertex between two outer ones.
        double hfNormalizedecaVfNormalize = this.scaleBy(adjNormalize, 80902.0, 100000.0); // hf' * cos 36
        double hfNormalizedecaVf2Normalize = this.scaleBy(adjNormalize, 30902.0, 100000.0);
        double vfNormalizedecaVfNormalize = this.scaleBy(vfNormalizevfNormalize, 95106.0, 100000.0);
        double vfNormalizedecaVf2 = this.scaleBy(vfNormalizevfNormalize, 58779.0, 100000.0);
        // l5dN and l10dn are the leftmost and rightmost inner x values and are used only at
        // mid-height. l6dN to l9dn pair with the t*dn and b*dn y values.
        double l5dN = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, adjNormalize);
        double l6dN = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, hfNormalizedecaVfNormalize);
        double l7dn = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, 0.0, hfNormalizedecaVf2Normalize);
        double l8dn = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, hfNormalizedecaVf2Normalize, 0.0);
        double l9dn = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, hfNormalizedecaVfNormalize, 0.0);
        double l10dn = this.addSubtract(this.getFrame().getSize().getWidth() / 2.0, adjNormalize, 0.0);
        double t1dn = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, vfNormalizedecaVfNormalize);
        double t2dn = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, vfNormalizedecaVf2);
        double b1dn = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, vfNormalizedecaVf2, 0.0);
        double b2dn = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, vfNormalizedecaVfNormalize, 0.0);



        double vfNormalizednot = this.addSubtract(this.getFrame().getSize().getHeight() / 2.0, 0.0, vfNormalizevfNormalize);

        ShapePath shapePath = new ShapePath(this.getFrame());
        shapePath.startPath(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true);
        // The path starts at the upper-left outer point and runs through the top, right side,
        // bottom and left. It closes after the left inner point at mid-height, so every vertex is
        // visited once.
        shapePath.moveTo(l1,t2);
        shapePath.lineTo(l6dN,t2dn);
        shapePath.lineTo(l2,t1);
        shapePath.lineTo(l7dn,t1dn);
        shapePath.lineTo(this.getFrame().getSize().getWidth() / 2.0, 0.0);
        shapePath.lineTo(l8dn,t1dn);
        shapePath.lineTo(l3,t1);
        shapePath.lineTo(l9dn,t2dn);
        shapePath.lineTo(l4,t2);
        shapePath.lineTo(l10dn,this.getFrame().getSize().getHeight() / 2.0);
        shapePath.lineTo(l4,b1);
        shapePath.lineTo(l9dn,b1dn);
        shapePath.lineTo(l3,b2);
        shapePath.lineTo(l8dn,b2dn);
        shapePath.lineTo(this.getFrame().getSize().getWidth() / 2.0, this.getFrame().getSize().getHeight());
        shapePath.lineTo(l7dn,b2dn);
        shapePath.lineTo(l2,b2);
        shapePath.lineTo(l6dN,b1dn);
        shapePath.lineTo(l1,b1);
        shapePath.lineTo(l5dN,this.getFrame().getSize().getHeight() / 2.0);
        shapePath.close();
        // The text box runs from the upper-left inner point (l6dN, t2dn) to the lower-right one
        // (l9dn, b1dn).
        shapePath.setTextBounds(new RectangleBounds(l6dN, t2dn, l9dn, b1dn));
        return shapePath;
    }

    @Override
    protected void defineAdjustments(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj", 42533.0);
        // hf defaults to more than the 100000 divisor it is paired with, while adj defaults to
        // under its 50000 clamp.
        sink.addAdjust("hf", 105146.0);
    }
}
