/*
 * Builds three sub-paths from two adjust values, all sharing the width-based steps width/32 and
 * width/8. The first is a closed outline: a central panel between x1 and x2 rising to the top,
 * with side bands from y3 down to the bottom whose outer ends are notched at (width/8, midY) and
 * (tipX, midY). The second holds two small closed pieces near the panel's lower corners. The third
 * retraces the outline and then adds four open vertical strokes. The rectangle spanned by the
 * panel becomes the bounds.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class DualAdjustShape extends PresetGeometry {
    public DualAdjustShape(ShapeProperties properties) {
        super(properties);
    }

    @Override
    public ShapePath buildPath() {
        // adj1 is limited to 0..33333 and drives every vertical measure. adj2 is limited to
        // 25000..75000 and sets the panel width.
        double adjust1 = this.clampValue((double)0.0F, this.getAdjustValues().getValue("adj1"), (double)33333.0F);
        double adjust2 = this.clampValue((double)25000.0F, this.getAdjustValues().getValue("adj2"), (double)75000.0F);
        // For a frame 320 wide, width/8 is 40 and width/32 is 10. That puts tipX at 280 and the
        // left notch point at x 40.
        double tipX = this.addSubtract(this.getFrame().getSize().getWidth(), (double)0.0F, this.getFrame().getSize().getWidth() / (double)8.0F);
        // halfCenter scales the width by adj2 over 200000. x1 and x2 place it on each side of the
        // centre, so the panel is centred.
        double halfCenter = this.scaleBy(this.getFrame().getSize().getWidth(), adjust2, (double)200000.0F);
        double x1 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, (double)0.0F, halfCenter);
        double x2 = this.addSubtract(this.getFrame().getSize().getWidth() / (double)2.0F, halfCenter, (double)0.0F);
        // x3/x4 move x1/x2 inward by width/32, and x5/x6 by width/8. x7/x8 then step back outward
        // from x5/x6 by width/32, which leaves room for the arcs.
        double x3 = this.addSubtract(x1, this.getFrame().getSize().getWidth() / (double)32.0F, (double)0.0F);
        double x4 = this.addSubtract(x2, (double)0.0F, this.getFrame().getSize().getWidth() / (double)32.0F);
        double x5 = this.addSubtract(x1, this.getFrame().getSize().getWidth() / (double)8.0F, (double)0.0F);
        double x6 = this.addSubtract(x2, (double)0.0F, this.getFrame().getSize().getWidth() / (double)8.0F);
        double x7 = this.addSubtract(x5, (double)0.0F, this.getFrame().getSize().getWidth() / (double)32.0F);
        double x8 = this.addSubtract(x6, this.getFrame().getSize().getWidth() / (double)32.0F, (double)0.0F);
        // halfBand, band and radius all scale the height by adj1 and differ only in their
        // divisors: 200000, 100000 and 400000.
        double halfBand = this.scaleBy(this.getFrame().getSize().getHeight(), adjust1, (double)200000.0F);
        double y1 = this.addSubtract(this.getFrame().getSize().getHeight(), (double)0.0F, halfBand);
        double band = this.scaleBy(this.getFrame().getSize().getHeight(), adjust1, (double)100000.0F);
        double y2 = this.addSubtract(this.getFrame().getSize().getHeight(), (double)0.0F, band);
        double y3 = this.addSubtract((double)0.0F, band, (double)0.0F);
        // midY is built from y3 and the full height with a divisor of 2. The notch vertices at
        // both ends use it.
        double midY = this.addDivide(y3, this.getFrame().getSize().getHeight(), (double)2.0F);
        double radius = this.scaleBy(this.getFrame().getSize().getHeight(), adjust1, (double)400000.0F);
        double y4 = this.addSubtract(this.getFrame().getSize().getHeight(), (double)0.0F, radius);
        double y5 = this.addSubtract(y1, (double)0.0F, radius);
        ShapePath path = new ShapePath(this.getFrame());
        path.begin(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, false);
        path.moveTo((double)0.0F, this.getFrame().getSize().getHeight());
        path.lineTo(x7, this.getFrame().getSize().getHeight());
        // Every arc takes radius as its first radius and width/32 as its second, so arc depth
        // follows adj1 and arc width follows the frame width.
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)5400000.0F, (double)-10800000.0F);
        path.lineTo(x3, y1);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)5400000.0F, (double)10800000.0F);
        path.lineTo(x4, y2);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)16200000.0F, (double)10800000.0F);
        path.lineTo(x8, y1);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)16200000.0F, (double)-10800000.0F);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        // Right-hand notch: the outline goes in to (tipX, midY) and back out to the right edge at
        // y3.
        path.lineTo(tipX, midY);
        path.lineTo(this.getFrame().getSize().getWidth(), y3);
        path.lineTo(x2, y3);
        path.lineTo(x2, radius);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)0.0F, (double)-5400000.0F);
        path.lineTo(x3, (double)0.0F);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)16200000.0F, (double)-5400000.0F);
        path.lineTo(x1, y3);
        path.lineTo((double)0.0F, y3);
        path.lineTo(this.getFrame().getSize().getWidth() / (double)8.0F, midY);
        path.close();
        // Second sub-path: two closed pieces, the left one between x3 and x5 and the right one
        // between x4 and x6, each bounded by y4, y1 and y2.
        path.begin(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 2, false, false);
        path.moveTo(x5, y4);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)0.0F, (double)-5400000.0F);
        path.lineTo(x3, y1);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)5400000.0F, (double)10800000.0F);
        path.lineTo(x5, y2);
        path.close();
        path.moveTo(x6, y4);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)10800000.0F, (double)5400000.0F);
        path.lineTo(x4, y1);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)5400000.0F, (double)-10800000.0F);
        path.lineTo(x6, y2);
        path.close();
        // Third sub-path: starts from the bottom-left corner and retraces the outline through both
        // notches and the panel top, then closes.
        path.begin(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 5, false, true);
        path.moveTo((double)0.0F, this.getFrame().getSize().getHeight());
        path.lineTo(this.getFrame().getSize().getWidth() / (double)8.0F, midY);
        path.lineTo((double)0.0F, y3);
        path.lineTo(x1, y3);
        path.lineTo(x1, radius);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)10800000.0F, (double)5400000.0F);
        path.lineTo(x4, (double)0.0F);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)16200000.0F, (double)5400000.0F);
        path.lineTo(x2, y3);
        path.lineTo(x2, y3);
        path.lineTo(this.getFrame().getSize().getWidth(), y3);
        path.lineTo(tipX, midY);
        path.lineTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
        path.lineTo(x8, this.getFrame().getSize().getHeight());
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)5400000.0F, (double)10800000.0F);
        path.lineTo(x4, y1);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)5400000.0F, (double)-10800000.0F);
        path.lineTo(x3, y2);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)16200000.0F, (double)-10800000.0F);
        path.lineTo(x7, y1);
        path.arcTo(radius, this.getFrame().getSize().getWidth() / (double)32.0F, (double)16200000.0F, (double)10800000.0F);
        path.close();
        // After the close, four move/line pairs draw open vertical strokes: at x5 and x6 between
        // y2 and y4, and at x1 and x2 between y3 and y5.
        path.moveTo(x5, y2);
        path.lineTo(x5, y4);
        path.moveTo(x6, y4);
        path.lineTo(x6, y2);
        path.moveTo(x1, y5);
        path.lineTo(x1, y3);
        path.moveTo(x2, y3);
        path.lineTo(x2, y5);
        // Bounds are the panel from the top down to y2.
        path.addBounds(new RectangleBounds(x1, (double)0.0F, x2, y2));
        return path;
    }

    @Override
    protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
        sink.addAdjust("adj1", (double)16667.0F);
        sink.addAdjust("adj2", (double)50000.0F);
    }
}
